/*
 * Models a menu charge read from JSON, whose value is either an amount or a percentage, as flagged
 * by the int "is_percentage". The boolean accessors convert that flag to and from 1 and 0. clone
 * yields a copy that shares nothing mutable with the original.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ZMenuCharge implements Serializable, Cloneable{

    @SerializedName("id")
    @Expose
    int id;

    @SerializedName("type")
    @Expose
    String type = "";

    @SerializedName("name")
    @Expose
    String name = "";

    @SerializedName("value")
    @Expose
    double value = 0;

    /**
     * Only 1 means percentage: isPercentage() returns false for 0 and for any other int, such as
     * 2, that comes from the JSON.
     */
    @SerializedName("is_percentage")
    @Expose
    int isPercentage = 0;

    public static class Container implements Serializable, Cloneable{

        @SerializedName("charge")
        @Expose
        private ZMenuCharge charge = new ZMenuCharge();

        public Container(){

        }

        @Override
        public Object clone() {
            Object c;
            try{
                // Shallow copy: the cloned Container shares the same ZMenuCharge as the original.
                c = (Container)super.clone();
            }catch(CloneNotSupportedException e){
                e.printStackTrace();
                c = new Object();
            }
            return c;
        }

        public ZMenuCharge getCharge() {
            return charge;
        }
    }

    @Override
    public Object clone() {
        Object b;
        try {
            // A field-by-field copy is enough here because every field is a primitive or an
            // immutable String.
            b = (ZMenuCharge) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            b = new Object();
        }
        return b;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public boolean isPercentage() {
        return isPercentage==1;
    }

    /**
     * Always stores exactly 1 or 0, so a flag set here reads back unchanged.
     */
    public void setPercentage(boolean percentage) {
        if(percentage){
            isPercentage = 1;
        }else{
            isPercentage = 0;
        }
    }
}
