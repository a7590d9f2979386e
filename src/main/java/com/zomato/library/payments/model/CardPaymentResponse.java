/*
 * Gson model of a card payment reply that adds a Transaction and the inserted card id to
 * PaymentResponse's status and message. The wrapper reads it from "response".
 */
package com.zomato.library.payments.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardPaymentResponse extends PaymentResponse implements Serializable {

    @SerializedName("transaction")
    @Expose
    Transaction transaction = new Transaction();

    /**
     * Stays 0 when the reply has no "inserted_card_id" key.
     */
    @SerializedName("inserted_card_id")
    @Expose
    int insertedCardId = 0;

    public static class CardPaymentResponseWrapper implements Serializable {

        @SerializedName("response")
        @Expose
        CardPaymentResponse transactionResponse = new CardPaymentResponse();

        public CardPaymentResponse getResponse() {
            return transactionResponse;
        }
    }

    public Transaction getTransaction(){
        return transaction;
    }


    public int getInsertedCardId(){
        return insertedCardId;
    }

}
