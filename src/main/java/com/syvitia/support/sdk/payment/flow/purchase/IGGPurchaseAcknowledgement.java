/*
 * Acknowledges a single purchase through a payment client proxy and reports the outcome to the
 * caller as a plain success flag. The constructor builds the proxy for the given payment type.
 * Only when the underlying client is an AloneBillingPrepper does it call init, with this object as
 * the initialization listener. onInitialized ignores the result, so acknowledge does not wait for
 * initialization. Callers call acknowledge once per purchase and call destroy when done.
 */
package com.syvitia.support.sdk.payment.flow.purchase;

import android.app.Activity;

import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.support.sdk.payment.flow.client.AloneBillingPrepper;
import com.syvitia.support.sdk.payment.flow.client.IGGPaymentClientProxy;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientAcknowledgePurchaseListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.support.util.LogUtils;

public class IGGPurchaseAcknowledgement implements
        IGGPaymentClientInitializeListener {
    private final static String TAG = "PurchaseConsumer";

    private IGGPaymentClientProxy paymentClient;

    public IGGPurchaseAcknowledgement(Activity activity, IGGSDKConstant.PaymentType paymentType) {

        this.paymentClient = new IGGPaymentClientProxy(activity, paymentType);

        if (this.paymentClient.getPaymentClient() instanceof AloneBillingPrepper) {
            LogUtils.i(TAG, "IGGPurchaseAcknowledgement GoogleBillingPaymentClientStub init");
            paymentClient.init(null, this);
        }
    }

    /**
     * Hands the purchase and cpOrderId to the proxy and adapts its exception-based callback to the
     * simpler listener declared below.
     */
    public void acknowledge(IGGPaymentClientPurchase purchase, String cpOrderId, final IGGAcknowledgePurchaseListener acknowledgePurchaseListener) {

        paymentClient.acknowledgePurchase(purchase, cpOrderId, null, new IGGPaymentClientAcknowledgePurchaseListener() {
            @Override
            public void onAcknowledgeFinished(IGGSupportException exception) {
                // Only a none exception counts as success; any other exception becomes false, and
                // its details are not passed on.
                if (exception.isNone()) {
                    acknowledgePurchaseListener.onAcknowledgeFinished(true);
                } else {
                    acknowledgePurchaseListener.onAcknowledgeFinished(false);
                }
            }
        });
    }

    /**
     * The field is not cleared here, so calling destroy twice passes the same proxy to destroy
     * again.
     */
    public void destroy() {
        if (paymentClient != null) {
            LogUtils.i(TAG, "IGGPurchaseAcknowledgement destroy:" + paymentClient);
            paymentClient.destroy(null);
        }
    }

    @Override
    public void onInitialized(IGGSupportException error) {

    }

    /**
     * Receives true only when the client reported a none exception.
     */
    public interface IGGAcknowledgePurchaseListener {
        void onAcknowledgeFinished(boolean isSuccess);
    }
}
