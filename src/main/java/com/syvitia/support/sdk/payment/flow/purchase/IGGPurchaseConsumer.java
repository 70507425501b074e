/*
 * Consumes a single purchase through a payment client proxy and reports the outcome to the caller
 * as a success flag. The constructor builds the proxy for the payment type and calls init only
 * when the client is an AloneBillingPrepper. onInitialized ignores the init result, so consume
 * does not wait for initialization. Callers call consume for each purchase and call destroy when
 * finished.
 */
package com.syvitia.support.sdk.payment.flow.purchase;

import android.app.Activity;

import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.support.sdk.payment.flow.client.AloneBillingPrepper;
import com.syvitia.support.sdk.payment.flow.client.IGGPaymentClientProxy;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientConsumePurchaseListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.support.util.LogUtils;

public class IGGPurchaseConsumer implements
        IGGPaymentClientInitializeListener {
    private final static String TAG = "PurchaseConsumer";

    private IGGPaymentClientProxy paymentClient;

    public IGGPurchaseConsumer(Activity activity, IGGSDKConstant.PaymentType paymentType) {

        this.paymentClient = new IGGPaymentClientProxy(activity, paymentType);

        if (this.paymentClient.getPaymentClient() instanceof AloneBillingPrepper) {
            LogUtils.i(TAG, "IGGPurchaseConsumer GoogleBillingPaymentClientStub init");
            paymentClient.init(null, this);
        }
    }

    /**
     * Delegates to the proxy and converts its exception into a boolean for the caller's listener.
     */
    public void consume(IGGPaymentClientPurchase purchase, String cpOrderId, final IGGConsumePurchaseListener consumePurchaseListener) {

        paymentClient.consume(purchase, cpOrderId, null, new IGGPaymentClientConsumePurchaseListener() {
            @Override
            public void onConsumeFinished(IGGSupportException exception, IGGPaymentClientPurchase purchase) {
                // The purchase handed on is the one the client passes to this callback, not the
                // argument given to consume.
                if (exception.isNone()) {
                    consumePurchaseListener.onConsumeFinished(purchase, true);
                } else {
                    consumePurchaseListener.onConsumeFinished(purchase, false);
                }
            }
        });
    }

    /**
     * The proxy reference is kept after destroy, so a second call destroys the same proxy again.
     */
    public void destroy() {
        if (paymentClient != null) {
            LogUtils.i(TAG, "IGGPurchaseConsumer destroy:" + paymentClient);
            paymentClient.destroy(null);
        }
    }

    @Override
    public void onInitialized(IGGSupportException error) {

    }

    /**
     * isSuccess is true only when the client reported a none exception.
     */
    public interface IGGConsumePurchaseListener {
        void onConsumeFinished(IGGPaymentClientPurchase purchase, boolean isSuccess);
    }
}
