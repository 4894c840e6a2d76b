/*
 * Gson model of one entry in the recent scan activity list: barcode, product, PNR, party counts,
 * service date, amount, verification, scan date, type, tour time option, and who scanned it. It
 * implements Comparable on the scanner date, so a list sorted with Collections.sort puts the
 * earliest scans first. Entries with no scanner date come before all dated ones. The other members
 * are plain getters and setters.
 */
package com.obmebex.scanner.setters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obmebex.scanner.Utils.Utils;

public class SetterRecentActivity implements Comparable<SetterRecentActivity> {

    @SerializedName("Barcode")
    @Expose
    private String barcode;
    @SerializedName("ProductName")
    @Expose
    private String productName;
    /**
     * The JSON key is "PNRNo"; the field is pNRNo, and the accessors are getPNRNo and setPNRNo.
     */
    @SerializedName("PNRNo")
    @Expose
    private String pNRNo;
    /**
     * Boxed counts stay null when the reply leaves them out.
     */
    @SerializedName("NoofAdult")
    @Expose
    private Integer noofAdult;
    @SerializedName("NoofChild")
    @Expose
    private Integer noofChild;
    @SerializedName("ServiceDate")
    @Expose
    private String serviceDate;
    /**
     * A Double, so fractional amounts are kept as they come in.
     */
    @SerializedName("TotalAmount")
    @Expose
    private Double totalAmount;
    /**
     * Read from the key "IsVerified1", not "IsVerified".
     */
    @SerializedName("IsVerified1")
    @Expose
    private Integer isVerified1;


    /**
     * Read from the key "ScannerDate2", not "ScannerDate"; compareTo orders entries by this value.
     */
    @SerializedName("ScannerDate2")
    @Expose
    private String scannerDate;
    @SerializedName("Type")
    @Expose
    private String type;

    /**
     * Uses the same "TourTimeOptionId" key that TourOption reads.
     */
    @SerializedName("TourTimeOptionId")
    @Expose
    private Integer tourTimeOptionId;

    /**
     * Both sub-user fields are boxed and stay null when absent.
     */
    @SerializedName("SubUserId")
    @Expose
    private Integer subUserId;

    @SerializedName("IsSubUserScan")
    @Expose
    private Integer isSubUserScan;

    /**
     * The scanner's display name, read from "ScanByName".
     */
    @SerializedName("ScanByName")
    @Expose
    private String scanByName;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPNRNo() {
        return pNRNo;
    }

    public void setPNRNo(String pNRNo) {
        this.pNRNo = pNRNo;
    }

    public Integer getNoofAdult() {
        return noofAdult;
    }

    public void setNoofAdult(Integer noofAdult) {
        this.noofAdult = noofAdult;
    }

    public Integer getNoofChild() {
        return noofChild;
    }

    public void setNoofChild(Integer noofChild) {
        this.noofChild = noofChild;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Integer getIsVerified1() {
        return isVerified1;
    }

    public void setIsVerified1(Integer isVerified1) {
        this.isVerified1 = isVerified1;
    }

    public String getScannerDate() {
        return scannerDate;
    }

    public void setScannerDate(String scannerDate) {
        this.scannerDate = scannerDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getTourTimeOptionId() {
        return tourTimeOptionId;
    }

    public void setTourTimeOptionId(Integer tourTimeOptionId) {
        this.tourTimeOptionId = tourTimeOptionId;
    }

    public Integer getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(Integer subUserId) {
        this.subUserId = subUserId;
    }

    public Integer getIsSubUserScan() {
        return isSubUserScan;
    }

    public void setIsSubUserScan(Integer isSubUserScan) {
        this.isSubUserScan = isSubUserScan;
    }

    public String getScanByName() {
        return scanByName;
    }

    public void setScanByName(String scanByName) {
        this.scanByName = scanByName;
    }

    /**
     * When either date is null, Boolean.compare ranks present above absent. For example, null
     * against "x" gives compare(false, true) = -1, two nulls give 0, and "x" against null gives 1.
     * Otherwise both strings go through Utils.convertToDate and the results are compared, so the
     * order is ascending.
     */
    @Override
    public int compareTo(SetterRecentActivity setterRecentActivity) {
        // An activity with no scanner date sorts before those that have one.
        if(getScannerDate()== null || setterRecentActivity.getScannerDate()== null)
            return Boolean.compare(getScannerDate() != null, setterRecentActivity.getScannerDate() != null);

        // Reached only when both dates are non-null; each call converts both strings again, so a
        // sort converts each date many times.
        return Utils.convertToDate(getScannerDate()).compareTo(Utils.convertToDate(setterRecentActivity.getScannerDate()));
    }
}
