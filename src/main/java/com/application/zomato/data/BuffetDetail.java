/*
 * Holds a buffet's price, a taxes-extra flag and a detail text mapped from JSON by Gson, with a
 * nested wrapper for replies that put the object under "buffet_detail". The flag is an int in JSON
 * but a boolean to callers. The detail stays as raw HTML and is converted to text on each read.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.util.TextUtils2;

import java.io.Serializable;

public class BuffetDetail implements Serializable{
    @Expose
    @SerializedName("price")
    double price = 0;

    @Expose
    @SerializedName("taxes_extra_flag")
    int taxesExtraFlag = 0;

    @Expose
    @SerializedName("detail")
    String detail = "";

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Any nonzero value counts as taxes extra, so 2 reads as true; setTaxesExtra writes back only
     * 0 or 1.
     */
    public boolean isTaxesExtra() {
        return taxesExtraFlag == 0 ? false : true;
    }

    public void setTaxesExtra(boolean taxesExtra) {
        this.taxesExtraFlag = taxesExtra ? 1 : 0;
    }

    /**
     * The field keeps the raw value, and every call runs the conversion again.
     */
    public String getDetail() {
        return TextUtils2.fromHtmlToText(detail);
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public static class BuffetDetailWrapper implements Serializable {
        @Expose
        @SerializedName("buffet_detail")
        BuffetDetail buffetDetail;

        public BuffetDetail getBuffetDetail() {
            return buffetDetail;
        }

        public void setBuffetDetail(BuffetDetail bd) {
            this.buffetDetail = bd;
        }
    }
}
