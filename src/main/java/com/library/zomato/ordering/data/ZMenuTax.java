/*
 * Holds one tax entry read from JSON through Gson, and a Container wraps it under the key "tax".
 * The no-arg constructor gives id, type, name and value zero or empty defaults. The percentage
 * flag is stored as the raw JSON integer.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ZMenuTax implements Serializable,Cloneable {

    @SerializedName("id")
    @Expose
    int taxId;

    /**
     * super.clone is shallow, but every field is a primitive or a String, so the copy can be
     * changed without affecting the source.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
            return new Object();
    }

    @SerializedName("type")
    @Expose
    String taxType;

    @SerializedName("name")
    @Expose
    String taxName;

    @SerializedName("value")
    @Expose
    double taxValue;

    /**
     * The constructor leaves this at 0, so isPercentage reads false until the JSON or
     * setPercentage supplies 1. Any value other than 1 also reads false.
     */
    @SerializedName("is_percentage")
    @Expose
    int isPercentage;


    public ZMenuTax() {

        this.taxId=0;
        this.taxType="";
        this.taxName="";
        this.taxValue=0d;


    }

    public int getTaxId() {
        return taxId;
    }

    public void setTaxId(int taxId) {
        this.taxId = taxId;
    }

    public String getTaxType() {
        return taxType;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }

    public String getTaxName() {
        return taxName;
    }

    public void setTaxName(String taxName) {
        this.taxName = taxName;
    }

    public double getTaxValue() {
        return taxValue;
    }

    public void setTaxValue(double taxValue) {
        this.taxValue = taxValue;
    }

    public boolean isPercentage() {
        return isPercentage == 1;
    }

    public void setPercentage(boolean percentage) {
        if (percentage) isPercentage = 1;
        else isPercentage = 0;
    }

    public static class Container implements Serializable, Cloneable {

        @SerializedName("tax")
        @Expose
        private ZMenuTax tax;

        public Container(){

            tax = new ZMenuTax();
        }

        public ZMenuTax getTax() {

            return tax;
        }

        public void setTax(ZMenuTax tax) {

            this.tax = tax;
        }

        /**
         * Shallow: the cloned Container holds the same ZMenuTax object as the source.
         */
        @Override
        public Object clone() {

            Object copy = null;
            try {
                copy = super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                copy = new Object();
            }
            return copy;
        }
    }

}
