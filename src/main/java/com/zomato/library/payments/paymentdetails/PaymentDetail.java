/*
 * Plain bean for one named amount with a code and description; it has no JSON annotations, and its
 * fields start as empty strings and zero, so the getters return non-null values until a setter
 * passes null.
 */
package com.zomato.library.payments.paymentdetails;

import java.io.Serializable;

public class PaymentDetail implements Serializable {

    String name = "";
    double amount = 0;
    String code = "";
    String description = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
