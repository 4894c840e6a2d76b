package com.obmebex.scanner.setters;

import com.google.gson.annotations.SerializedName;

/**
 * A kind of code the supplier may enter by hand: "Tour" or "Resturant".
 */
public class SetterBarcodeTypes {

    @SerializedName("BarcodeType")
    private String barcodeType;

    public String getBarcodeType() {
        return barcodeType;
    }
}
