/*
 * Maps the server's access-token check, treating the integer flag as valid only when it equals 1,
 * so a missing key (which leaves 0) reads as invalid.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TokenValidity implements Serializable {
    @Expose
    @SerializedName("is_access_token_valid")
    int isAccessTokenValid = 0;

    public TokenValidity() {
    }

    public boolean isAccessTokenValid() {
        return this.isAccessTokenValid == 1;
    }
}
