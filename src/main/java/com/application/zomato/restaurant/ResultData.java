/*
 * Wraps a single untyped payload that is read back through getPayload.
 */
package com.application.zomato.restaurant;

public class ResultData {

    private Object payload;

    public ResultData(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }
}
