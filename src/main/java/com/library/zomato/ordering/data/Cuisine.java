/*
 * Models a cuisine that Gson reads from the value, key, image_url and text keys, with Container
 * unwrapping the "cuisine" key. The JSON key "value" becomes id and "text" becomes name. The other
 * string fields carry no @Expose, so a Gson instance that requires @Expose skips them and they
 * change only through their setters.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Cuisine implements Serializable {

    /**
     * Maps the JSON key "value", not "id". With no initializer it stays 0 when the key is missing.
     */
    @Expose
    @SerializedName("value")
    private int id;
    @Expose
    @SerializedName("key")
    private String key = "";
    @Expose
    @SerializedName("image_url")
    private String imageUrl = "";
    @Expose
    @SerializedName("text")
    private String name = "";

    /**
     * Each of these has its own getter and setter and starts as an empty string, so a getter
     * returns "" rather than null until it is set.
     */
    private String nameTr = "";
    private String nameHi = "";
    private String nameId = "";
    private String namePor = "";
    private String namePt = "";
    private String nameEs = "";
    private String nameEsCl = "";
    private String nameCs = "";
    private String nameSk = "";
    private String namePl = "";
    private String nameIt = "";
    /**
     * Kept as one string, and this class never splits or checks its content.
     */
    private String categoriesAvailable = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNameHi() {
        return nameHi;
    }

    public void setNameHi(String nameHi) {
        this.nameHi = nameHi;
    }

    public String getNameTr() {
        return nameTr;
    }

    public void setNameTr(String nameTr) {
        this.nameTr = nameTr;
    }

    public String getNameId() {
        return nameId;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    public String getNamePor() {
        return namePor;
    }

    public void setNamePor(String namePor) {
        this.namePor = namePor;
    }

    public String getNameEs() {
        return nameEs;
    }

    public void setNameEs(String nameEs) {
        this.nameEs = nameEs;
    }

    public String getNameEsCl() {
        return nameEsCl;
    }

    public void setNameEsCl(String nameEsCl) {
        this.nameEsCl = nameEsCl;
    }

    public String getCategoriesAvailable() {
        return categoriesAvailable;
    }

    public String getNamePt() { return namePt;}

    public void setNamePt(String namePt) { this.namePt = namePt;}

    public void setCategoriesAvailable(String categoriesAvailable) {
        this.categoriesAvailable = categoriesAvailable;
    }

    public String getNameCs() {
        return nameCs;
    }

    public void setNameCs(String nameCs) {
        this.nameCs = nameCs;
    }

    public String getNameSk() {
        return nameSk;
    }

    public void setNameSk(String nameSk) {
        this.nameSk = nameSk;
    }

    public String getNamePl() {
        return namePl;
    }

    public void setNamePl(String namePl) {
        this.namePl = namePl;
    }

    public String getNameIt() {
        return nameIt;
    }

    public void setNameIt(String nameIt) {
        this.nameIt = nameIt;
    }

    public static class Container implements Serializable {
        @Expose
        @SerializedName("cuisine")
        private Cuisine cuisine = new Cuisine();

        public Cuisine getCuisine() {
            return cuisine;
        }

        public void setCuisine(Cuisine cuisine) {
            this.cuisine = cuisine;
        }
    }
}
