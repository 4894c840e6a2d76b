/*
 * Holds the fields that Gson turns into a request body: barcode, booking date range, verification
 * flag, tour and service ids, login details, supplier and device ids, scan mode, and sub-user
 * data. Fields with @SerializedName go out under that JSON name. Fields without it go out under
 * the Java field name itself, so the capitalised names such as TourId are the wire keys. If Gson
 * is built with excludeFieldsWithoutExposeAnnotation, those unannotated fields are left out of the
 * JSON. The class has plain getters and setters and no logic.
 */
package com.obmebex.scanner.setters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Payload {

    /**
     * Sent under the key "Barcode"; renaming the Java field does not change the wire key.
     */
    @SerializedName("Barcode")
    @Expose
    private String barcode;
    @SerializedName("BookingDateFrom")
    @Expose
    private String bookingDateFrom;
    @SerializedName("BookingDateTo")
    @Expose
    private String bookingDateTo;
    /**
     * Boxed, so it can stay null; Gson's default settings drop null fields from the output rather
     * than sending null.
     */
    @SerializedName("IsVerified")
    @Expose
    private Integer isVerified;

    /**
     * Has no annotation, so the JSON key is exactly "TourId"; renaming this field changes what is
     * sent.
     */
    private String TourId;

    private String ServiceType;

    private String EmailId;

    private String SupplierCode;

    private String UserName;

    /**
     * Like UserName, it goes out under its own field name as the key "Password".
     */
    private String Password;

    @SerializedName("ReferenceNo")
    @Expose
    private String referenceNo;
    @SerializedName("TourOptionId")
    @Expose
    private String tourOptionId;
    @SerializedName("SupplierId")
    @Expose
    private String supplierId;
    @SerializedName("MobileUniqueNo")
    @Expose
    private String mobileUniqueNo;
    /**
     * A primitive int, so it is 0 until set and is always written to the JSON, unlike the boxed
     * fields.
     */
    private int OnlineOfflineStatus;

    private String BarcodeType;

    /**
     * A primitive int, so a payload that never gets setSubUserId still sends 0.
     */
    @SerializedName("SubUserId")
    @Expose
    private int subUserId;

    /**
     * A primitive int sent as "IsSubuserScan", with a lowercase u; it reads 0 unless set.
     */
    @SerializedName("IsSubuserScan")
    @Expose
    private int isSubuserScan;

    public int getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(int subUserId) {
        this.subUserId = subUserId;
    }

    public String getBarcodeType() {
        return BarcodeType;
    }

    public void setBarcodeType(String barcodeType) {
        BarcodeType = barcodeType;
    }

    public int getOnlineOfflineStatus() {
        return OnlineOfflineStatus;
    }

    public void setOnlineOfflineStatus(int onlineOfflineStatus) {
        OnlineOfflineStatus = onlineOfflineStatus;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getMobileUniqueNo() {
        return mobileUniqueNo;
    }

    public void setMobileUniqueNo(String mobileUniqueNo) {
        this.mobileUniqueNo = mobileUniqueNo;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public String getTourOptionId() {
        return tourOptionId;
    }

    public void setTourOptionId(String tourOptionId) {
        this.tourOptionId = tourOptionId;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getSupplierCode() {
        return SupplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        SupplierCode = supplierCode;
    }

    public String getEmailId(){return EmailId;}

    public void setEmailId(String emailId){EmailId = emailId;}

    public String getServiceType() {
        return ServiceType;
    }

    public void setServiceType(String serviceType) {
        ServiceType = serviceType;
    }

    public String getTourId() {
        return TourId;
    }

    public void setTourId(String tourId) {
        TourId = tourId;
    }

    public Integer getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(Integer isVerified) {
        this.isVerified = isVerified;
    }

    public String getBookingDateFrom() {
        return bookingDateFrom;
    }

    public void setBookingDateFrom(String bookingDateFrom) {
        this.bookingDateFrom = bookingDateFrom;
    }

    public String getBookingDateTo() {
        return bookingDateTo;
    }

    public void setBookingDateTo(String bookingDateTo) {
        this.bookingDateTo = bookingDateTo;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getIsSubuserScan() {
        return isSubuserScan;
    }

    public void setIsSubuserScan(int isSubuserScan) {
        this.isSubuserScan = isSubuserScan;
    }
}
