/*
 * Holds four string fields that Gson reads from the JSON keys composite, server_checksum, secret
 * and envelope, each with a plain getter and setter. Every field starts as an empty string, so a
 * key missing from the JSON leaves "" rather than null. Being Serializable, an instance can be
 * passed whole through Java serialization.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DhGsonResponseObject implements Serializable{

    @Expose
    @SerializedName("composite")
    String composite = "";

    public String getComposite() {
        return composite;
    }

    public void setComposite(String composite) {
        this.composite = composite;
    }

    @Expose
    @SerializedName("server_checksum")
    String serverChecksum = "";

    public String getServerChecksum() {
        return serverChecksum;
    }

    public void setServerChecksum(String serverChecksum) {
        this.serverChecksum = serverChecksum;
    }

    @Expose
    @SerializedName("secret")
    String secret = "";

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    @Expose
    @SerializedName("envelope")
    String envelope = "";

    public String getEnvelope() {
        return envelope;
    }

    public void setEnvelope(String envelope) {
        this.envelope = envelope;
    }
}
