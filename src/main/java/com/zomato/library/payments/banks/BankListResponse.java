/*
 * Gson model of a bank-list reply: the wrapper reads the object under "response", which holds
 * wrapped banks under "banks". getBanks returns those wrapped entries.
 */
package com.zomato.library.payments.banks;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BankListResponse implements Serializable {


    public static class BankListResponseWrapper implements Serializable {

        @SerializedName("response")
        @Expose
        BankListResponse transactionResponse = new BankListResponse();

        public BankListResponse getResponse() {
            return transactionResponse;
        }
    }

    @SerializedName("banks")
    @Expose
    ArrayList<Bank.BankWrapper> banks;

    /**
     * Has no serialized name and is only set through setBankList; getBanks does not read it.
     */
    ArrayList<Bank> bankList;

    public void setBankList(ArrayList<Bank> bankList){
        this.bankList = bankList;
    }

    public ArrayList<Bank.BankWrapper> getBanks(){
        return banks;
    }

}
