/*
 * Gson model for one validity record read from a JSON response. Each field is bound to the JSON
 * key named in its @SerializedName, and the getters and setters only read and write that field
 * with no checks.
 */
package com.obmebex.scanner.setters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidityDetails {

    @SerializedName("srno")
    @Expose
    private Integer srno;
    @SerializedName("Type")
    @Expose
    private String type;
    @SerializedName("BarcodeStatus")
    @Expose
    private String barcodeStatus;
    @SerializedName("BarcodeDates")
    @Expose
    private String barcodeDates;
    /**
     * Boxed Integer rather than int, so a response without FilterBarCode leaves this null instead
     * of 0, and callers must check for null before unboxing.
     */
    @SerializedName("FilterBarCode")
    @Expose
    private Integer filterBarCode;
    /**
     * Bound to the JSON key "PNRNumber" and reached through getPNRNumber and setPNRNumber, not
     * through a getter named after the field.
     */
    @SerializedName("PNRNumber")
    @Expose
    private String pNRNumber;
    @SerializedName("ScannerDate")
    @Expose
    private String scannerDate;
    @SerializedName("TourName")
    @Expose
    private String tourName;

    public Integer getSrno() {
        return srno;
    }

    public void setSrno(Integer srno) {
        this.srno = srno;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBarcodeStatus() {
        return barcodeStatus;
    }

    public void setBarcodeStatus(String barcodeStatus) {
        this.barcodeStatus = barcodeStatus;
    }

    public String getBarcodeDates() {
        return barcodeDates;
    }

    public void setBarcodeDates(String barcodeDates) {
        this.barcodeDates = barcodeDates;
    }

    public Integer getFilterBarCode() {
        return filterBarCode;
    }

    public void setFilterBarCode(Integer filterBarCode) {
        this.filterBarCode = filterBarCode;
    }

    public String getPNRNumber() {
        return pNRNumber;
    }

    public void setPNRNumber(String pNRNumber) {
        this.pNRNumber = pNRNumber;
    }


    public String getScannerDate() {
        return scannerDate;
    }

    public void setScannerDate(String scannerDate) {
        this.scannerDate = scannerDate;
    }

    public String getTourName() {
        return tourName;
    }

    public void setTourName(String tourName) {
        this.tourName = tourName;
    }

}
