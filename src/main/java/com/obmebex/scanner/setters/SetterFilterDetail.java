/*
 * Holds the current filter choices in one process-wide instance: selected tour option ids,
 * selected status values, and an rtNumber string. The lists start empty and the string starts as
 * "". resetFilterSettings returns all three to that state.
 */
package com.obmebex.scanner.setters;

import java.util.ArrayList;
import java.util.List;

public class SetterFilterDetail {
    private static SetterFilterDetail detail = null;

    private List<Integer> selectedTourOption = new ArrayList<>();
    private List<Integer> selectedStatus = new ArrayList<>();
    private String rtNumber = "";

    private SetterFilterDetail(){
    }

    public static SetterFilterDetail getInstance(){
        if(detail == null){
            detail = new SetterFilterDetail();
        }
        return detail;
    }

    /**
     * This swaps in new lists rather than clearing the old ones, so a list that a caller got
     * earlier from a getter keeps its old entries.
     */
    public void resetFilterSettings(){
        rtNumber = "";
        selectedTourOption = new ArrayList<>();
        selectedStatus = new ArrayList<>();
    }

    public List<Integer> getSelectedTourOption() {
        return selectedTourOption;
    }

    /**
     * The caller's own list is kept, not a copy, so later changes to that list also change the
     * filter.
     */
    public void setSelectedTourOption(List<Integer> selectedTourOption) {
        this.selectedTourOption = selectedTourOption;
    }

    public List<Integer> getSelectedStatus() {
        return selectedStatus;
    }

    public void setSelectedStatus(List<Integer> selectedStatus) {
        this.selectedStatus = selectedStatus;
    }

    public String getRtNumber() {
        return rtNumber;
    }

    public void setRtNumber(String rtNumber) {
        this.rtNumber = rtNumber;
    }
}
