/*
 * Maps a cuisine from JSON: its id, a default name and one name per supported language, each read
 * from its own key. The getters return the stored values unchanged, null when a key is missing,
 * with no fallback to the default name. CityDataLoader.getCuisineNames picks which getter to call
 * from the device locale, and CuisineWrapper matches the {"cuisine": {...}} shape.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Cuisine2 implements Serializable {
    @Expose
    @SerializedName("id")
    int id;
    @Expose
    @SerializedName("name")
    String name;
    @Expose
    @SerializedName("name_tr")
    String nameTr;
    @Expose
    @SerializedName("name_hi")
    String nameHi;
    /**
     * Chosen by CityDataLoader when the locale language is "in".
     */
    @Expose
    @SerializedName("name_id")
    String nameId;
    /**
     * namePor is used for Portuguese in Brazil; namePt is used for every other Portuguese locale.
     */
    @Expose
    @SerializedName("name_por")
    String namePor;
    @Expose
    @SerializedName("name_pt")
    String namePt;
    @Expose
    @SerializedName("name_es")
    String nameEs;
    /**
     * Used only for Spanish in Chile; other Spanish locales read nameEs.
     */
    @Expose
    @SerializedName("name_es_cl")
    String nameEsCl;
    @Expose
    @SerializedName("name_cs")
    String nameCs;
    @Expose
    @SerializedName("name_sk")
    String nameSk;
    @Expose
    @SerializedName("name_pl")
    String namePl;
    @Expose
    @SerializedName("name_it")
    String nameIt;

    public Cuisine2() {
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getNameHi() {
        return this.nameHi;
    }

    public String getNameTr() {
        return this.nameTr;
    }

    public String getNameId() {
        return this.nameId;
    }

    public String getNamePor() {
        return this.namePor;
    }

    public String getNameEs() {
        return this.nameEs;
    }

    public String getNameEsCl() {
        return this.nameEsCl;
    }

    public String getNamePt() {
        return this.namePt;
    }

    public String getNameCs() {
        return this.nameCs;
    }

    public String getNameSk() {
        return this.nameSk;
    }

    public String getNamePl() {
        return this.namePl;
    }

    public String getNameIt() {
        return this.nameIt;
    }

    public static class CuisineWrapper implements Serializable {
        @Expose
        @SerializedName("cuisine")
        Cuisine2 cuisine;

        public CuisineWrapper() {
        }

        public Cuisine2 getCuisine() {
            return this.cuisine;
        }
    }
}
