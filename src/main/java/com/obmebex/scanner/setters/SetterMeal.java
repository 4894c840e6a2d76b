/*
 * Gson model of a meal booking reply. It covers party counts, travel and booking dates, booking
 * status and verification, meal and restaurant names, server date and time, opening and closing
 * times, and the supplier id. Annotated fields map by their @SerializedName keys. FoodType and
 * PersonName have no annotation, so they map by their own field names. The boxed Integer fields
 * are null whenever the reply leaves them out. The class has only getters and setters, with no
 * parsing or checks.
 */
package com.obmebex.scanner.setters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SetterMeal {
    /**
     * Boxed Integer; null when the reply has no "Adult" key, so unboxing it to int would throw
     * NullPointerException.
     */
    @SerializedName("Adult")
    @Expose
    private Integer adult;

    @SerializedName("Children")
    @Expose
    private Integer children;

    @SerializedName("TravelDate")
    @Expose
    private String travelDate;



    /**
     * The key "bookingdate" is all lowercase, unlike the other keys; Gson matches names
     * case-sensitively, so it must stay exactly like this.
     */
    @SerializedName("bookingdate")
    @Expose
    private String bookingdate;
    @SerializedName("BookingStatus")
    @Expose
    private String bookingStatus;
    /**
     * Null when absent from the reply; callers that need a number have to handle the null case.
     */
    @SerializedName("ExistsCount")
    @Expose
    private Integer existsCount;
    @SerializedName("IsVerified")
    @Expose
    private Integer isVerified;
    @SerializedName("Meal")
    @Expose
    private String meal;

    /**
     * The JSON key is spelled "RestaurentName" and has to keep that spelling to match the reply.
     */
    @SerializedName("RestaurentName")
    @Expose
    private String restaurentName;
    @SerializedName("MealName")
    @Expose
    private String mealName;
    @SerializedName("RestaurantTypeName")
    @Expose
    private String restaurantTypeName;




    /**
     * Has no annotation, so it maps to a JSON key named "FoodType".
     */
    private String FoodType;



    /**
     * Has no annotation, so it maps to a JSON key named "PersonName".
     */
    private String PersonName;

    /**
     * Server date and time arrive as two separate strings; this class keeps both as text and
     * parses neither.
     */
    @SerializedName("ServerDate")
    @Expose
    private String serverDate;

    @SerializedName("ServerTime")
    @Expose
    private String serverTime;
    /**
     * Opening and closing times stay as raw strings; no comparison with the server time happens
     * here.
     */
    @SerializedName("OpeningTime")
    @Expose
    private String openingTime;

    @SerializedName("ClosingTime")
    @Expose
    private String closingTime;

    /**
     * Integer here, while Payload carries supplierId as a String.
     */
    @SerializedName("SupplierId")
    @Expose
    private Integer supplierId;

    public String getFoodType() {
        return FoodType;
    }

    public void setFoodType(String foodType) {
        FoodType = foodType;
    }

    public String getPersonName() {
        return PersonName;
    }

    public void setPersonName(String personName) {
        PersonName = personName;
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

    public String getMeal() {
        return meal;
    }

    public void setMeal(String meal) {
        this.meal = meal;
    }

    public String getRestaurentName() {
        return restaurentName;
    }

    public void setRestaurentName(String restaurentName) {
        this.restaurentName = restaurentName;
    }

    public String getMealName() {
        return mealName;
    }

    public void setMealName(String mealName) {
        this.mealName = mealName;
    }

    public String getRestaurantTypeName() {
        return restaurantTypeName;
    }

    public void setRestaurantTypeName(String restaurantTypeName) {
        this.restaurantTypeName = restaurantTypeName;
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

    public String getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public String getClosingTime() {
        return closingTime;
    }

    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }

    public Integer getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Integer supplierId) {
        this.supplierId = supplierId;
    }
}
