package com.syvitia.support.sdk.utils.factory;

import com.syvitia.support.sdk.service.IGGPaymentService;

/**
 * Makes the payment service the card loaders use.
 */
public class PaymentFactory {
    public static IGGPaymentService getPaymentService() {
        return new IGGPaymentService();
    }
}
