/*
 * Plain bank record filled from JSON through Gson's serialized names, with every mapped field
 * except the image URL defaulting to 0 or empty when its key is absent. BankWrapper holds one bank
 * under the key "bank" and starts with an empty Bank, so getBank is non-null unless a parse sets
 * the field to null.
 */
package com.zomato.library.payments.banks;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Bank implements Serializable{

    @SerializedName("bank_id")
    @Expose
    int bankId = 0;

    @SerializedName("bank_name")
    @Expose
    String bankName = "";

    @SerializedName("bank_code")
    @Expose
    String bankCode = "";

    /**
     * BankSelectionFragment treats only 1 as active; any other value dims the row and blocks
     * selecting it.
     */
    @SerializedName("status")
    @Expose
    int status = 0;

    /**
     * A value of 1 places the bank in the popular section of BankSelectionFragment, and any other
     * value places it in the plain list.
     */
    @SerializedName("featured")
    @Expose
    public int featured = 0;

    @SerializedName("img_url")
    @Expose
    String imgUrl;

    boolean selected;

    public static class BankWrapper implements  Serializable {

        @SerializedName("bank")
        @Expose
        private Bank bank = new Bank();

        public Bank getBank() {
            return bank;
        }
    }

    public int getBankId(){
        return bankId;
    }

    public String getBankName(){
        return bankName;
    }

    public int getStatus(){
        return status;
    }

    public void setSelected(boolean selected){
        this.selected = selected;
    }

    public String getImgUrl(){
        return imgUrl;
    }

}
