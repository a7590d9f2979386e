/*
 * Gson model of the key-exchange reply: CryptoHelper.negotiateKey reads the Base64 server checksum
 * and the encrypted envelope, and absent JSON keys leave them null.
 */
package com.zomato.net.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EnvelopeResponse implements Serializable {

	@SerializedName("server_checksum")
	@Expose
	String serverChecksum;
	@SerializedName("envelope")
	@Expose
	String envelope;

	public String getServerChecksum() {
		return serverChecksum;
	}

	public String getEnvelope() {
		return envelope;
	}
}
