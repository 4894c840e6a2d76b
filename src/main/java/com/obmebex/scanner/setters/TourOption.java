/*
 * Gson model pairing a tour time option id with its display name. TourTimeOptionId is the same
 * JSON key that SetterRecentActivity reads, and the id is a boxed Integer that is null when
 * absent.
 */
package com.obmebex.scanner.setters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TourOption {

    @SerializedName("OptionName")
    @Expose
    private String optionName;

    @SerializedName("TourTimeOptionId")
    @Expose
    private Integer tourTimeOptionId;

    public Integer getTourTimeOptionId() {
        return tourTimeOptionId;
    }

    public void setTourTimeOptionId(Integer tourTimeOptionId) {
        this.tourTimeOptionId = tourTimeOptionId;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }
}
