/*
 * Wraps IabHelper into the SDK's store-client interface. init builds the helper through a factory
 * and starts setup with this object as the setup callback; purchaseFlow then launches the purchase
 * screen, and the result comes back through onActivityResult into the helper, which calls
 * onIabPurchaseFinished here. Two int fields track init and purchase progress, so a second init,
 * or a second purchase started while one runs, is refused. Queries, consumption and SKU lookups go
 * to helper objects created on first use and released in destroy, and results are converted from
 * helper types into the SDK's beans before they reach listeners.
 */
package com.syvitia.support.sdk.payment.flow.client.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.trivialdrives.util.IabBroadcastReceiver;
import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.Purchase;
import com.android.trivialdrives.util.SkuDetails;
import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.error.utils.IGGSupportExceptionUtils;
import com.syvitia.support.sdk.payment.IGGPayment;
import com.syvitia.support.sdk.payment.bean.IGGPaymentAcknowledgeParams;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientSkuDetails;
import com.syvitia.support.sdk.payment.bean.IGGPaymentConsumeParams;
import com.syvitia.support.sdk.payment.bean.IGGPaymentDestroyParams;
import com.syvitia.support.sdk.payment.bean.IGGPaymentInitParams;
import com.syvitia.support.sdk.payment.bean.IGGPaymentPurchaseParams;
import com.syvitia.support.sdk.payment.bean.IGGPaymentQueryPurchasesParams;
import com.syvitia.support.sdk.payment.bean.IGGPaymentQuerySkuParams;
import com.syvitia.support.sdk.payment.flow.client.IIGGPaymentClient;
import com.syvitia.support.sdk.payment.flow.client.google.iabhelper.IGGIabHelperFactory;
import com.syvitia.support.sdk.payment.flow.client.google.iabhelper.IGGPurchaseConsumer;
import com.syvitia.support.sdk.payment.flow.client.google.iabhelper.IGGPurchasesQuerier;
import com.syvitia.support.sdk.payment.flow.client.google.iabhelper.IGGSkuDetailsQuerier;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientAcknowledgePurchaseListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientConsumePurchaseListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientPurchasedListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientQueryPurchasesListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientQuerySkuDetailsResponseListener;
import com.syvitia.support.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * google支付客户端
 */
public class GoogleIabHelperPaymentClient implements IIGGPaymentClient, IabHelper.OnIabSetupFinishedListener, IabHelper.OnIabPurchaseFinishedListener {
    private static final String TAG = "GIHPaymentClient";

    private IabHelper iabHelper = null;

    private Activity activity = null;

    /**
     * Request code passed with every purchase launch, so the later activity result carries the
     * same code back into onActivityResult.
     */
    private static final int PURCHASE_QUEST_CODE = 53714;

    /**
     * 1 before init, 2 while setup runs, 3 after a successful setup, -1 after a failed one; only 2
     * and 3 block a new init, so a failed setup can be retried.
     */
    private int initState = 1;
    /**
     * 5 when no purchase is running and 4 while one is; a failed launch briefly sets -2 before
     * onPurchasesUpdated resets it to 5.
     */
    private int purchaseState = 5;

    private IGGPaymentClientPurchasedListener purchasedListener;
    private IGGPaymentClientInitializeListener paymentClientInitializeListener;

    private IGGSkuDetailsQuerier skuDetailsQuerier;
    private IGGPurchasesQuerier purchasesQuerier;
    private IGGPurchaseConsumer purchaseConsumer;
    private IabBroadcastReceiver iabBroadcastReceiver;

    private IGGSDKConstant.PaymentType paymentType;

    public GoogleIabHelperPaymentClient(Activity activity, IGGSDKConstant.PaymentType paymentType) {
        this.activity = activity;
        this.paymentType = paymentType;
    }

    @Override
    public synchronized void init(IGGPaymentInitParams initParams, IGGPaymentClientInitializeListener listener) {
        // Calls while setup is running or already done are dropped with only a warning, and the
        // new listener is neither stored nor called.
        if (initState == 3 || initState == 2) {
            LogUtils.w(TAG, "Developer Error!");
            return;
        }

        // Marked in progress before setup starts, so a second init arriving meanwhile is rejected.
        initState = 2;
        paymentClientInitializeListener = listener;
        try {
            iabHelper = IGGIabHelperFactory.create(activity, paymentType);
            iabHelper.startSetup(this);
        } catch (Exception e) {
            LogUtils.e(TAG, "init error!", e);
            initState = -1;
            onInitialized(exceptionForSetupIabHelper());
        }
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        // Callback from startSetup, which may arrive after init has returned.
        if (result.isSuccess()) {
            initState = 3;
            onInitialized(IGGSupportException.noneException());
        } else {
            LogUtils.e(TAG, "onIabSetupFinished error!" + result.toString());
            LogUtils.e(TAG, "onIabSetupFinished error!" + result.getMessage());

            initState = -1;
            onInitialized(exceptionForSetupIabHelper());
        }
    }

    /**
     * Builds the error reported for every setup failure: code 120303 with sub-code 10 and the
     * ordinal of the IAB_SETUP failure type.
     */
    private IGGSupportException exceptionForSetupIabHelper() {
        return IGGSupportExceptionUtils.instantiatedIGGException(
                "120303",
                "10",
                IGGPayment.IGGPurchaseFailureType.IAB_SETUP.ordinal());
    }

    private void onInitialized(IGGSupportException exception) {
        if (paymentClientInitializeListener != null) {
            paymentClientInitializeListener.onInitialized(exception);
        }
    }

    @Override
    public synchronized void purchaseFlow(String sku, String skuType, String accountId, String extra, IGGPaymentPurchaseParams params, IGGPaymentClientPurchasedListener listener) {
        // Only one purchase may run at a time; a second call is answered at once with code -2, the
        // value of PurchaseResult.REPEAT_PURCHASE, and does not replace the stored listener.
        if (purchaseState == 4) {
            listener.onPurchased(IGGSupportException.exception("-2"), null);
            return;
        }
        purchaseState = 4;
        // Stored for onIabPurchaseFinished, whose callback carries no listener; each new purchase
        // overwrites it.
        purchasedListener = listener;
        try {
            Bundle extraData = new Bundle();
            // The account id travels in the Bundle, apart from the extra string, which is passed
            // to the helper as its own argument.
            extraData.putString("accountId", accountId);

            // Only the exact skuType "subs" takes the subscription flow; any other value, null
            // included, takes the in-app flow.
            if (TextUtils.equals("subs", skuType)) {
                iabHelper.launchSubscriptionPurchaseFlow(activity, sku, PURCHASE_QUEST_CODE, this, extra, extraData);
            } else {
                iabHelper.launchPurchaseFlow(activity, sku, PURCHASE_QUEST_CODE, this, extra, extraData);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "purchaseFlow", e);
            // Also reached when init never ran and iabHelper is still null; the caller gets code
            // 120306, and onPurchasesUpdated then resets the state to 5.
            purchaseState = -2;

            IGGSupportException exception = IGGSupportExceptionUtils.instantiatedIGGException(
                    "120306",
                    "10");

            onPurchasesUpdated(exception, null);
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        // A success wraps the single purchase in a list; failures send no purchases and map to -3,
        // the value of PURCHASE_CANCELED, or -1, the value of FAIL.
        if (result.isSuccess()) {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            onPurchasesUpdated(IGGSupportException.noneException(), convertPurchases(purchases));
        } else {
            // -1005: the user cancelled the purchase
            if (result.getResponse() == -1005) {
                onPurchasesUpdated(IGGSupportException.exception("-3"), null);
            } else {
                onPurchasesUpdated(IGGSupportException.exception("-1"), null);
            }
        }
    }

    /**
     * The listener runs before the state returns to 5, so a purchase started from inside the
     * callback is still refused as a repeat.
     */
    private void onPurchasesUpdated(IGGSupportException exception, List<IGGPaymentClientPurchase> purchases) {
        if (purchasedListener != null) {
            purchasedListener.onPurchased(exception, purchases);
        }
        purchaseState = 5;
    }

    @Override
    public synchronized void queryPurchases(IGGPaymentQueryPurchasesParams params, final IGGPaymentClientQueryPurchasesListener listener) {
        // Created on the first query and reused by later ones until destroy.
        if (purchasesQuerier == null) {
            purchasesQuerier = new IGGPurchasesQuerier(activity, paymentType);
        }
        purchasesQuerier.query(new IGGPurchasesQuerier.IGGQueryTransactionListener() {
            @Override
            public void onQueriedFinish(IGGSupportException exception, List<Purchase> purchases) {
                // convertPurchases turns a null list into null, so the listener may receive null
                // purchases alongside a none exception.
                listener.onQueryPurchasesFinished(IGGSupportException.noneException(), convertPurchases(purchases));
            }
        });
    }

    @Override
    public void acknowledgePurchase(IGGPaymentClientPurchase purchase, String extra, IGGPaymentAcknowledgeParams params, IGGPaymentClientAcknowledgePurchaseListener listener) {
        // Answers success at once on the caller's thread, without a call into the helper.
        listener.onAcknowledgeFinished(IGGSupportException.noneException());
    }

    /**
     * Null in gives null out; a purchase whose conversion throws is logged and left out, so two
     * purchases in with one bad gives a list of one.
     */
    private List<IGGPaymentClientPurchase> convertPurchases(List<Purchase> purchases) {
        if (purchases == null) {
            return null;
        }
        List<IGGPaymentClientPurchase> iggPurchases = new ArrayList<>();
        for (Purchase purchase : purchases) {
            try {
                iggPurchases.add(new IGGPaymentClientPurchase(purchase));
            } catch (Exception e) {
                LogUtils.e(TAG, "Convert Purchases", e);
            }
        }
        return iggPurchases;
    }

    @Override
    public synchronized void consume(final IGGPaymentClientPurchase purchase, final String extra, IGGPaymentConsumeParams params, final IGGPaymentClientConsumePurchaseListener listener) {
        if (purchaseConsumer == null) {
            purchaseConsumer = new IGGPurchaseConsumer(activity, paymentType);
        }
        // If the bean cannot be turned back into a helper purchase, no consume is attempted and
        // the listener gets code 120308 with sub-code 20 along with the original bean.
        Purchase iabHelperPurchase = purchase.createIabHelperPurchase();
        if (iabHelperPurchase != null) {
            purchaseConsumer.consume(iabHelperPurchase, new IGGPurchaseConsumer.IGGConsumePurchaseListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, boolean success) {
                    // Both outcomes rebuild the bean from the helper purchase handed back by the
                    // consumer, not from the one passed in.
                    if (success) {
                        listener.onConsumeFinished(IGGSupportException.noneException(), new IGGPaymentClientPurchase(purchase));
                    } else {
                        listener.onConsumeFinished(IGGSupportException.exception("-1"), new IGGPaymentClientPurchase(purchase));
                    }
                }
            });
        } else {
            listener.onConsumeFinished(IGGSupportExceptionUtils.instantiatedIGGException("120308",
                    "20"), purchase);
        }
    }

    @Override
    public synchronized void querySkuDetails(final List<String> inAppSkuList, final List<String> subsSkuList, IGGPaymentQuerySkuParams params, final IGGPaymentClientQuerySkuDetailsResponseListener listener) {
        if (skuDetailsQuerier == null) {
            skuDetailsQuerier = new IGGSkuDetailsQuerier(activity, paymentType);
        }
        // compose takes subscriptions first and in-app SKUs second, the reverse of this method's
        // parameter order.
        skuDetailsQuerier.compose(subsSkuList, inAppSkuList, new IGGSkuDetailsQuerier.IGGPaymentCardsComposedListener() {
            @Override
            public void onPaymentCardsComposed(IGGSupportException exception, List<SkuDetails> skuDetailsList) {
                listener.onSkuDetailsResponse(IGGSupportException.noneException(), convertSkuDetails(skuDetailsList));
            }
        });
    }

    private List<IGGPaymentClientSkuDetails> convertSkuDetails(List<SkuDetails> skuDetailsList) {
        // Unlike convertPurchases, null input yields an empty list here; entries whose conversion
        // throws are logged and skipped.
        List<IGGPaymentClientSkuDetails> ggpSkuDetailsList = new ArrayList<>();
        if (skuDetailsList != null) {
            for (SkuDetails skuDetails : skuDetailsList) {
                try {
                    ggpSkuDetailsList.add(new IGGPaymentClientSkuDetails(skuDetails));
                } catch (Exception e) {
                    LogUtils.e(TAG, "Convert SkuDetails", e);
                }
            }
        }
        return ggpSkuDetailsList;
    }

    @Override
    public void destroy(IGGPaymentDestroyParams params) {
        if (iabHelper != null) {
            // Lets the helper finish any running operation before it releases itself.
            iabHelper.disposeWhenFinished();
        }
        if (purchasesQuerier != null) {
            purchasesQuerier.destroy();
        }
        if (purchaseConsumer != null) {
            purchaseConsumer.destroy();
        }
        if (skuDetailsQuerier != null) {
            skuDetailsQuerier.destroy();
        }
        unregisterIabBroadcastReceiver();
    }

    private void unregisterIabBroadcastReceiver() {
        try {
            if (iabBroadcastReceiver != null) {
                IGGSDKSupport.sharedInstance().getApplication().unregisterReceiver(iabBroadcastReceiver);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "unregisterIabBroadcastReceiver!", e);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int responseCode, Intent data) {
        // Before init the helper is null and the result is reported as unhandled; otherwise the
        // helper decides whether the result belongs to it.
        if (iabHelper == null) {
            return false;
        }
        return iabHelper.handleActivityResult(requestCode, responseCode, data);
    }
}
