/*
 * Gson model of a booking or scan check reply. It carries party counts, booking status and
 * verification, tour name and time slot, the various booking and validity dates, amount and bill
 * number, server date and time, and a message to show. Fields are declared in among their
 * accessors, and all of them are read by @SerializedName except type, which maps by its own name.
 * getTimeslotwise is the only accessor with logic: it turns a missing value into 0. All other
 * accessors return the stored value as is, including null.
 */
package com.obmebex.scanner.setters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SetterResponse {

    /**
     * Boxed counts: Adult, Children and Infant are each null when the reply leaves them out.
     */
    @SerializedName("Adult")
    @Expose
    private Integer adult;


    @SerializedName("Children")
    @Expose
    private Integer children;

    /**
     * Null when absent; check for null before unboxing.
     */
    @SerializedName("ExistsCount")
    @Expose
    private Integer existsCount;
    @SerializedName("BookingStatus")
    @Expose
    private String bookingStatus;
    @SerializedName("Infant")
    @Expose
    private Integer infant;

    /**
     * Boxed verification flag; null when the reply has no "IsVerified".
     */
    @SerializedName("IsVerified")
    @Expose
    private Integer isVerified;

    /**
     * The time slot comes as text and is not parsed here.
     */
    @SerializedName("TimeSlot")
    @Expose
    private String timeSlot;

    @SerializedName("TourName")
    @Expose
    private String tourName;


    @SerializedName("TourStartTime")
    @Expose
    private String tourStartTime;
    @SerializedName("TravelDate")
    @Expose
    private String travelDate;


    /**
     * The key "bookingdate" is lowercase and must match exactly, because Gson names are
     * case-sensitive.
     */
    @SerializedName("bookingdate")
    @Expose
    private String bookingdate;

    /**
     * Stored as a String, but getValidTill returns it typed as Object, so callers need a cast or
     * toString.
     */
    @SerializedName("ValidTill")
    @Expose
    private String validTill;

    /**
     * Has no annotation, so it maps to a JSON key named "type".
     */
    private String type;

    /**
     * Kept boxed so a missing key can be told apart from 0; only the getter collapses null to 0.
     */
    @SerializedName("timeslotwise")
    @Expose
    private Integer timeslotwise;

    /**
     * Read from the lowercase key "bookingid".
     */
    @SerializedName("bookingid")
    @Expose
    private Integer bookingid;

    /**
     * Server date and time arrive as separate strings.
     */
    @SerializedName("ServerDate")
    @Expose
    private String serverDate;

    @SerializedName("ServerTime")
    @Expose
    private String serverTime;

    /**
     * The bill number is kept as text.
     */
    @SerializedName("BillNo")
    @Expose
    private String billNo;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    /**
     * Returns the field declared just below; it is null when the reply has no "IsBookingdatewise".
     */
    public Integer getIsBookingdatewise() {
        return isBookingdatewise;
    }

    public void setIsBookingdatewise(Integer isBookingdatewise) {
        this.isBookingdatewise = isBookingdatewise;
    }

    @SerializedName("IsBookingdatewise")
    @Expose
    private Integer isBookingdatewise;

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    /**
     * Integer, so the JSON value must be a whole number, whereas SetterRecentActivity reads
     * TotalAmount as a Double.
     */
    @SerializedName("Amount")
    @Expose

    private Integer amount;


    /**
     * A from/till pair kept apart from the single ValidTill field; both are raw strings.
     */
    @SerializedName("ValidFromDate")
    @Expose
    private String validFromDate;
    @SerializedName("ValidTillDate")
    @Expose
    private String validTillDate;

    public String getValidFromDate() {
        return validFromDate;
    }

    public void setValidFromDate(String validFromDate) {
        this.validFromDate = validFromDate;
    }

    public String getValidTillDate() {
        return validTillDate;
    }

    public void setValidTillDate(String validTillDate) {
        this.validTillDate = validTillDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** A reply without the field reads as 0, not slot-wise. */
    public int getTimeslotwise() {
        // For example, a stored 1 returns 1, and a stored null returns 0 instead of throwing on
        // unboxing.
        return timeslotwise == null ? 0 : timeslotwise;
    }

    /**
     * A call with an Integer argument picks this overload and may store null, which the getter
     * then reads as 0.
     */
    public void setTimeslotwise(Integer timeslotwise) {
        this.timeslotwise = timeslotwise;
    }

    /**
     * A call with an int argument picks this overload; Java boxes the value into the same field.
     */
    public void setTimeslotwise(int timeslotwise) {
        this.timeslotwise = timeslotwise;
    }


    public Integer getBookingid() {
        return bookingid;
    }

    public void setBookingid(Integer bookingid) {
        this.bookingid = bookingid;
    }


    public String getServerDate() {
        return serverDate;
    }

    public void setServerDate(String serverDate) {
        this.serverDate = serverDate;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public Integer getAdult() {
        return adult;
    }

    public void setAdult(Integer adult) {
        this.adult = adult;
    }

    public Integer getChildren() {
        return children;
    }

    public void setChildren(Integer children) {
        this.children = children;
    }

    public Integer getInfant() {
        return infant;
    }

    public void setInfant(Integer infant) {
        this.infant = infant;
    }

    public String getTourStartTime() {
        return tourStartTime;
    }

    public void setTourStartTime(String tourStartTime) {
        this.tourStartTime = tourStartTime;
    }

    public String getTourName() {
        return tourName;
    }

    public void setTourName(String tourName) {
        this.tourName = tourName;
    }

    public String getTravelDate() {
        return travelDate;
    }

    public void setTravelDate(String travelDate) {
        this.travelDate = travelDate;
    }

    public String getBookingdate() {
        return bookingdate;
    }

    public void setBookingdate(String bookingdate) {
        this.bookingdate = bookingdate;
    }

    public String getTimeSlot() {
        return timeSlot;
    }

    public void setTimeSlot(String timeSlot) {
        this.timeSlot = timeSlot;
    }

    /**
     * The declared return type is Object even though the field is a String.
     */
    public Object getValidTill() {
        return validTill;
    }

    public void setValidTill(String validTill) {
        this.validTill = validTill;
    }

    public Integer getExistsCount() {
        return existsCount;
    }

    public void setExistsCount(Integer existsCount) {
        this.existsCount = existsCount;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public Integer getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(Integer isVerified) {
        this.isVerified = isVerified;
    }

    /**
     * Vouchered date as a raw string from "VoucheredDate".
     */
    @SerializedName("VoucheredDate")
    @Expose
    private String voucheredDate;

    public String getVoucheredDate() {
        return voucheredDate;
    }

    public void setVoucheredDate(String voucheredDate) {
        this.voucheredDate = voucheredDate;
    }

    public String getScannerDate() {
        return scannerDate;
    }

    public void setScannerDate(String scannerDate) {
        this.scannerDate = scannerDate;
    }

    /**
     * Read from "ScannerDate", while SetterRecentActivity reads its scanner date from
     * "ScannerDate2".
     */
    @SerializedName("ScannerDate")
    @Expose
    private String scannerDate;

    /**
     * Read from "SupplierBookingStartdate", with a lowercase d; it is kept as text.
     */
    @SerializedName("SupplierBookingStartdate")
    @Expose
    private String supplierBookingStartdate;

    public String getSupplierBookingStartdate() {
        return supplierBookingStartdate;
    }

    public void setSupplierBookingStartdate(String supplierBookingStartdate) {
        this.supplierBookingStartdate = supplierBookingStartdate;
    }

    /**
     * Message text from the reply, kept as it is.
     */
    @SerializedName("ShowMsg")
    @Expose
    private String showMsg;

    public String getShowMsg() {
        return showMsg;
    }

    public void setShowMsg(String showMsg) {
        this.showMsg = showMsg;
    }


}
