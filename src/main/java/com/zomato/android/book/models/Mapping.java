package com.zomato.android.book.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The booking type chosen for a booking: the request parameter's name and label, and the chosen
 * option's value and label.
 */
public class Mapping implements Serializable {

    /**
     * name and label describe the request parameter, while optionValue and optionLabel describe
     * the chosen option. Keys missing from the reply stay null.
     */
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("label")
    private String label;

    @Expose
    @SerializedName("option_value")
    private String optionValue;

    @Expose
    @SerializedName("option_label")
    private String optionLabel;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

    public String getOptionLabel() {
        return optionLabel;
    }

    public void setOptionLabel(String optionLabel) {
        this.optionLabel = optionLabel;
    }
}
