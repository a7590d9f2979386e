/*
 * Holds an integer result code with a message that starts empty.
 */
package com.application.zomato.restaurant;

public class ResultCode {

    private int code;

    private String message;

    public ResultCode(int code) {
        this.code = code;
        message = "";
    }
}
