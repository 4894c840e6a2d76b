package com.obmebex.scanner.setters;

import com.google.gson.annotations.SerializedName;

/**
 * The body of every request: the app token, the server operation's name and its payload.
 */
public class CommonPayload {

    @SerializedName("Token")
    private String token;

    @SerializedName("Apiname")
    private String apiname;

    @SerializedName("Payload")
    private Payload payload;

    public void setToken(String token) {
        this.token = token;
    }

    public void setApiname(String apiname) {
        this.apiname = apiname;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }
}
