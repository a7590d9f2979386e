/*
 * One-method callback that passes implementers a PaymentMethodsData instance.
 */
package com.library.zomato.ordering.listeners;

import com.zomato.library.payments.paymentdetails.PaymentMethodsData;

public interface PaymentMethodsChangedCallback {
    public void paymentMethodsChanged(PaymentMethodsData paymentMethods);
}
