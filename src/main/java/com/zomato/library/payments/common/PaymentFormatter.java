/*
 * Builds display strings by joining an amount and a currency symbol in either order, and splits
 * card numbers into groups of four.
 */
package com.zomato.library.payments.common;

import java.util.Locale;

/**
 * Utility to format strings, amounts and numbers
 */
public class PaymentFormatter
{
    /**
     * Format an amount with decimal and currency
     *
     * @param currency  Symbol of the currency
     * @param value     amount
     * @param showFirst true to show the amount in front of the symbol
     * @return Formatted string
     */

    public static String formatAmount(String currency, Double value, boolean showFirst)
    {
        String temp;
        try
        {
            // Uses two decimals in the device's default locale, so the separator may be a comma
            // and 12.5 can give "12,50".
            temp = String.format(Locale.getDefault(), "%.2f", value);
        }
        catch (Exception e)
        {
            // The fallback rounds to two places but uses Double's own text, so 12.5 gives "12.5"
            // without the trailing zero.
            temp = Math.round(value * 100.0) / 100.0 + "";
        }
        if (currency == null || currency.trim().length() < 1)
        {
            // A null or blank symbol falls back to the rupee sign; formatIntegerAmount has no such
            // default.
            currency = "₹";
        }
        if (showFirst)
        {
            return temp + currency;
        }
        else
        {
            return currency + temp;
        }
    }


    public static String formatWithSymbol(String currency, String value, boolean showFirst)
    {
        if (currency == null || currency.trim().length() < 1)
        {
            currency = "₹";
        }
        if (showFirst)
        {
            return value + currency;
        }
        else
        {
            return currency + value;
        }
    }


    public static String formatIntegerAmount(String currency, Double value, boolean showFirst)
    {
        // intValue truncates toward zero, so 12.99 gives 12.
        int val = value.intValue();
        if (showFirst)
        {
            return val + currency;
        }
        else
        {
            return currency + val;
        }
    }


    public static String formatCardNumber(String cardNumber)
    {
        int length = cardNumber.length();
        StringBuilder tempNumber = new StringBuilder();
        for (int i = 1; i <= length; i++)
        {
            tempNumber.append(cardNumber.charAt(i - 1));
            // A space follows characters 4, 8 and 12 only, never at the end. 16 digits give "4111
            // 1111 1111 1111", and with 19 digits the last seven stay together.
            if (i % 4 == 0 && i < 16 && i != length)
            {
                tempNumber.append(" ");
            }
        }
        return tempNumber.toString();
    }

}
