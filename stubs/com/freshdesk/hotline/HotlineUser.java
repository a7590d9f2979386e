/*
 * Stand-in for the Freshdesk Hotline chat SDK's user (not served): the name and phone the chat
 * shows agents.
 */
package com.freshdesk.hotline;

public class HotlineUser {

    private String name = "";
    private String phoneCountryCode = "";
    private String phone = "";

    public HotlineUser setName(String name) {
        this.name = name;
        return this;
    }

    public HotlineUser setPhone(String countryCode, String phone) {
        this.phoneCountryCode = countryCode;
        this.phone = phone;
        return this;
    }
}
