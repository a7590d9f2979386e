/*
 * Maps establishment types from JSON. Each type is nested under an "establishment_type" key inside
 * a list under "establishment_types", so two wrapper classes mirror that nesting.
 * EstablishmentTypeList.getEstablishmentTypes flattens the wrappers into plain types.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class EstablishmentType implements Serializable {
    @Expose
    @SerializedName("name")
    String name = "";
    @Expose
    @SerializedName("id")
    int id = 0;

    public EstablishmentType() {
    }

    public String getName() {
        return this.name;
    }

    public int getId() {
        return this.id;
    }

    public static class EstablishmentTypeList implements Serializable {
        @Expose
        @SerializedName("establishment_types")
        ArrayList<EstablishmentTypeWrapper> establishmentTypes = new ArrayList();

        public EstablishmentTypeList() {
        }

        /**
         * A null field, e.g. from an explicit JSON null, is replaced with an empty list and an
         * empty result is returned; otherwise each wrapper yields its inner type, null when the
         * wrapper has none. The result is a new list on each call.
         */
        public ArrayList<EstablishmentType> getEstablishmentTypes() {
            ArrayList establishmentTypeList = null;
            if(this.establishmentTypes != null) {
                establishmentTypeList = new ArrayList();
                EstablishmentType et = null;

                EstablishmentTypeWrapper etw;
                // The add runs in the loop's update step, after the body has read the next
                // wrapper.
                for(Iterator iterator = this.establishmentTypes.iterator(); iterator.hasNext(); establishmentTypeList.add(etw.getEstablishmentType())) {
                    etw = (EstablishmentTypeWrapper)iterator.next();
                    et = new EstablishmentType();
                }
            } else {
                this.establishmentTypes = new ArrayList();
                establishmentTypeList = new ArrayList();
            }

            return establishmentTypeList;
        }
    }

    public static class EstablishmentTypeWrapper implements Serializable {
        @Expose
        @SerializedName("establishment_type")
        EstablishmentType establishmentType;

        public EstablishmentTypeWrapper() {
        }

        public EstablishmentType getEstablishmentType() {
            return this.establishmentType;
        }
    }
}
