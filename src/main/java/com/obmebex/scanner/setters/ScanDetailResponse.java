/*
 * Target that Gson fills from one verification reply, reading each field's value from the JSON key
 * named in its SerializedName. There are no setters, so Gson writes the private fields directly,
 * and the getters only read them. A String field whose key is missing stays null. A missing int
 * key leaves 0, so an absent TicketStatus or IsBookingDateWise looks the same as a sent 0.
 */
package com.obmebex.scanner.setters;

import com.google.gson.annotations.SerializedName;

/**
 * One ticket's verdict from VerifiedScannerBarcodeV1. Dates come as "yyyy-MM-ddTHH:mm:ss" and the
 * times as "HH:mm:ss".
 */
public class ScanDetailResponse {

    @SerializedName("Status")
    private String status;
    @SerializedName("TourName")
    private String tourName;
    @SerializedName("BillNo")
    private String billNo;
    @SerializedName("TicketType")
    private String ticketType;
    @SerializedName("TourTime")
    private String tourTime;
    @SerializedName("ValidFromDate")
    private String validFromDate;
    @SerializedName("ValidTillDate")
    private String validTillDate;
    /**
     * Paired with serverTime; the date and time come in separate fields.
     */
    @SerializedName("ServerDate")
    private String serverDate;
    @SerializedName("ServerTime")
    private String serverTime;
    @SerializedName("ScannerDate")
    private String scannerDate;
    /**
     * Read as a number, so the JSON value must be numeric, not text.
     */
    @SerializedName("TicketStatus")
    private int ticketStatus;
    @SerializedName("IsBookingDateWise")
    private int isBookingDateWise;

    public String getStatus() {
        return status;
    }

    public String getTourName() {
        return tourName;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getTicketType() {
        return ticketType;
    }

    public String getTourTime() {
        return tourTime;
    }

    public String getValidFromDate() {
        return validFromDate;
    }

    public String getValidTillDate() {
        return validTillDate;
    }

    public String getServerDate() {
        return serverDate;
    }

    public String getServerTime() {
        return serverTime;
    }

    public String getScannerDate() {
        return scannerDate;
    }

    public int getTicketStatus() {
        return ticketStatus;
    }

    public int getIsBookingDateWise() {
        return isBookingDateWise;
    }
}
