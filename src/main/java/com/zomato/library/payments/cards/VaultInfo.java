/*
 * Gson model holding the vault type read from the "vault_type" key; it is null when that key is
 * missing.
 */
package com.zomato.library.payments.cards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VaultInfo implements Serializable{

    @SerializedName("vault_type")
    @Expose
    String vaultType;

    public String getVaultType() {
        return vaultType;
    }
}
