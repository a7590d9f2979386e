/*
 * Extends UserProfile with ordering data: saved addresses, a delivery alias, a phone-verified
 * flag, and two strings that have no JSON keys. Each address is stored in a UserAddress.Container
 * because the JSON nests every address under "address". getAddresses and setAddresses convert
 * between that form and a plain UserAddress list. clone rebuilds the copy's address list through
 * ZUtil.deepCopy. The nested Container class wraps a User under the "user" key.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.model2.UserProfile;

import java.io.Serializable;
import java.util.ArrayList;

public class User extends UserProfile implements Serializable, Cloneable {

    @Expose
    @SerializedName (value = "addresses")
    private ArrayList<UserAddress.Container> addresses;

    @Expose
    @SerializedName (value = "delivery_alias")
    String deliveryAlias;

    @Expose
    @SerializedName (value = "is_phone_verified")
    boolean isPhoneVerified;

    /**
     * countryCode and bio carry no JSON annotations, unlike the fields above. The constructor sets
     * countryCode to "", but bio starts as null.
     */
    private String countryCode;

    private String bio;

    public User() {
        addresses = new ArrayList<UserAddress.Container>();
        deliveryAlias="";
        countryCode="";
    }

    @Override
    public Object clone() {
        Object x = null;
        try {
            // super.clone copies fields shallowly, so the copy's addresses field still points at
            // the same container list. The next line replaces it with new containers that hold
            // whatever ZUtil.deepCopy returns for the unwrapped addresses.
            User user = (User) super.clone();
            x = user;
            user.setAddresses(ZUtil.deepCopy(user.getAddresses()));
        } catch (CloneNotSupportedException e) {
            CrashReporter.logException(e);
            // After logging, this returns a plain Object instead of a User.
            x = new Object();
        }
        return x;
    }

    public static class Container implements Serializable, Cloneable {
        @Expose
        @SerializedName ("user")
        private User userInfo;

        public Object clone() {
            Object x = null;
            try {
                // This is a field-by-field copy, so the cloned Container holds the same User
                // instance.
                x = super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                x = new Object();
            }
            return x;
        }

        public Container() {
            userInfo = new User();
        }

        public User getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(User userInfo) {
            this.userInfo = userInfo;
        }
    }

    public ArrayList<UserAddress> getAddresses() {
        // Returns a new list on each call that holds the same UserAddress objects as the
        // containers. Editing the list leaves the stored containers alone, but editing an address
        // changes the stored address.
        ArrayList<UserAddress> addressList = new ArrayList<UserAddress>();
        for (UserAddress.Container container : addresses) {

            UserAddress u1 = new UserAddress();
            u1 = container.getUserAddress();

            addressList.add(u1);
        }
        return addressList;
    }

    public void setAddresses(ArrayList<UserAddress> addressList) {
        // Drops the old containers and gives each address a new container. For example, two
        // addresses produce exactly two containers. The argument must not be null.
        addresses = new ArrayList<>();
        for (UserAddress u1 : addressList) {
            UserAddress.Container c = new UserAddress.Container();
            c.setUserAddress(u1);
            addresses.add(c);
        }
    }

    public boolean isPhoneVerified() {
        return isPhoneVerified;
    }

    public void setPhoneVerified(boolean phoneVerified) {
        isPhoneVerified = phoneVerified;
    }

    public String getDeliveryAlias() {
        return deliveryAlias;
    }

    public void setDeliveryAlias(String deliveryAlias) {
        this.deliveryAlias = deliveryAlias;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }
}
