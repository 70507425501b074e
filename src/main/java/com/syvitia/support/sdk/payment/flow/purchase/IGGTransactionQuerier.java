/*
 * Queries the payment client for the device's purchases and passes the resulting list to a
 * caller-supplied listener. The constructor creates a proxy for the payment type and calls init
 * only when the client is an AloneBillingPrepper. onInitialized ignores that result, so query is
 * not held back by initialization. IGGQueryPurchasesScheduler drives this class: it calls query on
 * each timer tick and destroy when it stops.
 */
package com.syvitia.support.sdk.payment.flow.purchase;

import android.app.Activity;

import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.support.sdk.payment.flow.client.AloneBillingPrepper;
import com.syvitia.support.sdk.payment.flow.client.IGGPaymentClientProxy;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientQueryPurchasesListener;
import com.syvitia.support.util.LogUtils;

import java.util.List;

public class IGGTransactionQuerier implements IGGPaymentClientInitializeListener {

    private static final String TAG = "InventoryQuerier";

    private IGGPaymentClientProxy paymentClient;

    public IGGTransactionQuerier(Activity activity, IGGSDKConstant.PaymentType paymentType) {
        this.paymentClient = new IGGPaymentClientProxy(activity, paymentType);

        if (this.paymentClient.getPaymentClient() instanceof AloneBillingPrepper) {
            LogUtils.i(TAG, "IGGTransactionQuerier GoogleBillingPaymentClientStub init");
            this.paymentClient.init(null, this);
        }
    }

    /**
     * Each call issues one queryPurchases on the same proxy and hands that call's purchases to the
     * given listener.
     */
    public void query(final IGGQueryTransactionListener listener) {
        paymentClient.queryPurchases(null, new IGGPaymentClientQueryPurchasesListener() {
            @Override
            public void onQueryPurchasesFinished(IGGSupportException exception, List<IGGPaymentClientPurchase> purchases) {
                LogUtils.d(TAG, "paymentClient.queryPurchases ===================");
                listener.onQueriedFinish(IGGSupportException.noneException(), purchases);
            }
        });
    }

    /**
     * The proxy field stays set after destroy, so query and destroy still reach the destroyed
     * proxy.
     */
    public void destroy() {
        if (paymentClient != null) {
            LogUtils.i(TAG, "IGGTransactionQuerier destroy:" + paymentClient);
            paymentClient.destroy(null);
        }
    }

    @Override
    public void onInitialized(IGGSupportException error) {

    }

    public interface IGGQueryTransactionListener {
        void onQueriedFinish(IGGSupportException exception, List<IGGPaymentClientPurchase> paymentPurchases);
    }
}
