/*
 * Routes every billing call from the SDK to one concrete store client picked once when the proxy
 * is built, and turns every call into a no-op when no client was picked. Two static hooks, shared
 * by all proxies, can change the outcome: a client factory that replaces the built-in choice
 * entirely, and a params factory that replaces the init parameters. The client factory and
 * USE_LEGACY_VERSION are read only in the constructor, and the params factory only in init, so
 * each must be set before that call to take effect.
 */
package com.syvitia.support.sdk.payment.flow.client;

import android.app.Activity;
import android.content.Intent;

import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.payment.bean.IGGPaymentAcknowledgeParams;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.support.sdk.payment.bean.IGGPaymentConsumeParams;
import com.syvitia.support.sdk.payment.bean.IGGPaymentDestroyParams;
import com.syvitia.support.sdk.payment.bean.IGGPaymentInitParams;
import com.syvitia.support.sdk.payment.bean.IGGPaymentPurchaseParams;
import com.syvitia.support.sdk.payment.bean.IGGPaymentQueryPurchasesParams;
import com.syvitia.support.sdk.payment.bean.IGGPaymentQuerySkuParams;
import com.syvitia.support.sdk.payment.flow.client.google.GoogleIabHelperPaymentClient;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientAcknowledgePurchaseListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientConsumePurchaseListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientPurchasedListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientQueryPurchasesListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientQuerySkuDetailsResponseListener;
import com.syvitia.support.sdk.payment.flow.client.samsung.SamsungPaymentClient;
import com.syvitia.support.util.LogUtils;

import java.util.List;

/**
 * Forwards every call to one store client chosen at construction.
 */
public class IGGPaymentClientProxy implements IIGGPaymentClient {
    private static final String TAG = "IGGPaymentClientProxy";
    /**
     * Stays null when no store matched or the factory returned null, and destroy sets it back to
     * null; each forwarding method checks it first.
     */
    private IIGGPaymentClient paymentClient = null;
    private static PaymentClientParamsFactory sParamsFactory;
    private static PaymentClientFactory sFactory;
    /**
     * Global switch read only by the constructor; while it is false and no factory is set, only
     * the SAMSUNG type gets a client.
     */
    public static boolean USE_LEGACY_VERSION = false;

    /**
     * With a factory installed, its result is used as is, even null, and the built-in choice below
     * is skipped; for example, type SAMSUNG with a factory set still goes to the factory.
     */
    public IGGPaymentClientProxy(Activity activity, IGGSDKConstant.PaymentType paymentType) {
        if (sFactory != null) {
            LogUtils.i(TAG, "PaymentClientFactory exist");
            paymentClient = sFactory.create(activity, paymentType);
        } else {
            if (paymentType == IGGSDKConstant.PaymentType.SAMSUNG) {
                paymentClient = new SamsungPaymentClient(activity);
            } else if (paymentType != IGGSDKConstant.PaymentType.HUAWEI && USE_LEGACY_VERSION) {
                paymentClient = new GoogleIabHelperPaymentClient(activity, paymentType);
            }
        }
    }

    @Override
    public void init(IGGPaymentInitParams initParams, IGGPaymentClientInitializeListener listener) {
        // Without a client the listener is never called, so a caller waiting on init gets no
        // callback at all.
        if (paymentClient == null) return;
        try {
            // A non-null result from the params factory replaces the caller's params; a null
            // result or a thrown exception leaves the caller's params in use.
            if (sParamsFactory != null) {
                IGGPaymentInitParams params = sParamsFactory.getPaymentInitParams();
                if (params != null) initParams = params;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        paymentClient.init(initParams, listener);
    }

    @Override
    public void purchaseFlow(String sku, String skuType, String accountId, String extra, IGGPaymentPurchaseParams params, IGGPaymentClientPurchasedListener listener) {
        if (paymentClient == null) return;
        paymentClient.purchaseFlow(sku, skuType, accountId, extra, params, listener);
    }

    @Override
    public void queryPurchases(IGGPaymentQueryPurchasesParams params, IGGPaymentClientQueryPurchasesListener listener) {
        if (paymentClient == null) return;
        paymentClient.queryPurchases(params, listener);
    }

    @Override
    public void acknowledgePurchase(IGGPaymentClientPurchase purchase, String extra, IGGPaymentAcknowledgeParams params, IGGPaymentClientAcknowledgePurchaseListener listener) {
        if (paymentClient == null) return;
        paymentClient.acknowledgePurchase(purchase, extra, params, listener);
    }

    @Override
    public void consume(IGGPaymentClientPurchase purchase, final String extra, IGGPaymentConsumeParams params, IGGPaymentClientConsumePurchaseListener listener) {
        if (paymentClient == null) return;
        paymentClient.consume(purchase, extra, params, listener);
    }

    @Override
    public void querySkuDetails(final List<String> inAppSkuList, final List<String> subsSkuList, IGGPaymentQuerySkuParams params, IGGPaymentClientQuerySkuDetailsResponseListener listener) {
        if (paymentClient == null) return;
        paymentClient.querySkuDetails(inAppSkuList, subsSkuList, params, listener);
    }

    @Override
    public boolean onActivityResult(int requestCode, int responseCode, Intent data) {
        // Returning false tells the caller the result was not consumed here.
        if (paymentClient == null) return false;
        LogUtils.d(TAG, "onActivityResult：paymentClient.onActivityResult");
        return paymentClient.onActivityResult(requestCode, responseCode, data);
    }

    @Override
    public void destroy(IGGPaymentDestroyParams params) {
        if (paymentClient != null) {
            paymentClient.destroy(params);
            // Cleared so that later calls on this proxy are no-ops.
            paymentClient = null;
        }
    }

    public IIGGPaymentClient getPaymentClient(){
        return paymentClient;
    }

    /**
     * Global hook for supplying init params; only getPaymentInitParams is read by this class.
     */
    public interface PaymentClientParamsFactory {
        IGGPaymentInitParams getPaymentInitParams();

        int getProrationMode();
    }

    public static void setParamsFactory(PaymentClientParamsFactory paramsFactory) {
        IGGPaymentClientProxy.sParamsFactory = paramsFactory;
    }

    public static PaymentClientParamsFactory getParamsFactory() {
        return sParamsFactory;
    }

    /**
     * Global hook that, once set, decides the client for every proxy constructed after it.
     */
    public interface PaymentClientFactory {
        IIGGPaymentClient create(Activity activity, IGGSDKConstant.PaymentType paymentType);
    }

    /**
     * Static, so the factory applies to all later proxies while proxies already built keep their
     * client; passing null restores the built-in choice.
     */
    public static void setsFactory(PaymentClientFactory sFactory) {
        IGGPaymentClientProxy.sFactory = sFactory;
    }

    public static PaymentClientFactory getsFactory() {
        return sFactory;
    }
}
