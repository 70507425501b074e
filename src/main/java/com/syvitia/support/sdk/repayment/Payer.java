/*
 * Launches an in-app purchase for a single product id on the payment client. The account id and
 * payload are derived from the proxy's user id, read at each call, and the purchase result goes to
 * the listener passed in.
 */
package com.syvitia.support.sdk.repayment;

import com.garbelix.sdk.payment.GPCRepaymentCompatProxy;
import com.syvitia.support.sdk.payment.flow.client.IIGGPaymentClient;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientPurchasedListener;

public class Payer {

    private IIGGPaymentClient paymentClient;

    private GPCRepaymentCompatProxy paymentCompatProxy;

    public Payer(IIGGPaymentClient paymentClient, GPCRepaymentCompatProxy paymentCompatProxy) {
        this.paymentClient = paymentClient;
        this.paymentCompatProxy = paymentCompatProxy;
    }

    public void pay(String productId, IGGPaymentClientPurchasedListener purchasedListener) {
        // The product type is fixed to "inapp", and the listener receives the client's purchase
        // result.
        paymentClient.purchaseFlow(productId, "inapp", CommonHelper.accountId(paymentCompatProxy.getUserId()),
                CommonHelper.getPaymentPayload(paymentCompatProxy.getUserId()), null, purchasedListener);
    }
}
