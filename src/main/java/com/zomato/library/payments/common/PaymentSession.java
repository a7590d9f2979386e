/*
 * Holds one lazily created session object, shared through a static field, that carries an index
 * and a token; the token is empty until setToken is called.
 */
package com.zomato.library.payments.common;

public class PaymentSession
{
    static PaymentSession instance;
    int index;
    private String token = "";

    private PaymentSession()
    {
    }

    public static PaymentSession getInstance()
    {
        if (instance == null)
        {
            instance = new PaymentSession();
        }
        return instance;
    }


    public int getIndex()
    {
        return index;
    }


    public void setIndex(int index)
    {
        this.index = index;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

}
