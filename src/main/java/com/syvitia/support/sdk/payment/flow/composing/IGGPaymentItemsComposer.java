/*
 * Queries store SKU details for subscription and in-app product ids in batches through a payment
 * client proxy, then caches and reports the merged list. querySkuDetails splits each id list into
 * chunks of at most loadItemLimit and sends batch i of both kinds in one query. It issues the next
 * query from inside the previous response, so batches run one at a time. After the last batch, the
 * executor writes the cache and calls the listener with the first batch error, or noneException if
 * no batch failed. composeFromCache reads back through the same cache strategy, whose file name is
 * derived from the payment type.
 */
package com.syvitia.support.sdk.payment.flow.composing;

import android.app.Activity;

import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientSkuDetails;
import com.syvitia.support.sdk.payment.flow.client.AloneBillingPrepper;
import com.syvitia.support.sdk.payment.flow.client.IGGPaymentClientProxy;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientQuerySkuDetailsResponseListener;
import com.syvitia.support.sdk.payment.flow.composing.cache.SkuDetailsListCacheStrategyByFixOOM;
import com.syvitia.support.sdk.utils.modules.cache.ICache;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.util.MD5;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class IGGPaymentItemsComposer  implements IGGPaymentClientInitializeListener {

    private static final String TAG = "IGGPaymentItemsComposer";

    private IGGPaymentClientProxy paymentClient;
    /**
     * Batch size for splitItems, which divides by it, so it must be greater than zero.
     */
    private int loadItemLimit;
    /**
     * Runs the cache write and the final listener call off the thread that delivered the last
     * response.
     */
    private Executor executor;

    private SkuDetailsListCacheStrategyByFixOOM skuDetailsListCacheStrategy;
    /**
     * Stays null when no cache module exists; the strategy is still built with it.
     */
    private ICache cache;
    private IGGSDKConstant.PaymentType paymentType;

    public IGGPaymentItemsComposer(Activity activity, IGGSDKConstant.PaymentType paymentType, int loadItemsOneTime, Executor executor) {
        this.paymentType = paymentType;
        paymentClient = new IGGPaymentClientProxy(activity, paymentType);
        this.loadItemLimit = loadItemsOneTime;
        LogUtils.d(TAG, "loadItemLimit:" + this.loadItemLimit);
        // Only an AloneBillingPrepper client is initialized here, with this composer as listener;
        // onInitialized is empty, so the init outcome is not acted on.
        if (paymentClient.getPaymentClient() instanceof AloneBillingPrepper) {
            LogUtils.i(TAG, "IGGPaymentItemsComposer GoogleBillingPaymentClientStub init");
            paymentClient.init(null, this);
        }
        if (ModulesManagerInSupport.cacheModuleDeprecated() != null) {
            cache = ModulesManagerInSupport.cacheModuleDeprecated().createItemsInStorePriceCache();
        }
        // getCacheFileName reads paymentType, so paymentType must be assigned earlier in the
        // constructor, as it is.
        skuDetailsListCacheStrategy = new SkuDetailsListCacheStrategyByFixOOM(activity, cache, getCacheFileName());
        this.executor = executor;
    }

    /**
     * A null argument is ignored and the current strategy is kept.
     */
    public void setSkuDetailsListCacheStrategy(SkuDetailsListCacheStrategyByFixOOM skuDetailsListCacheStrategy) {
        if (skuDetailsListCacheStrategy != null) {
            this.skuDetailsListCacheStrategy = skuDetailsListCacheStrategy;
        }
    }

    public void compose(List<String> gameSubsItems, List<String> gameInAppItems, final PaymentCardsComposedListener listener) {
        querySkuDetails(gameSubsItems, gameInAppItems, listener);
    }

    // Queries the sku details batch by batch, then caches and reports the merged result.
    private void querySkuDetails(final List<String> subCardIds, final List<String> inAppCardIds, final PaymentCardsComposedListener listener){
        // A null or empty id list yields no batches, and getTargetItems then supplies empty lists
        // for that kind.
        final List<List<String>> subItems = splitItems(subCardIds);
        final List<List<String>> inAppItems = splitItems(inAppCardIds);
        // Example with limit 5, 5 subscription ids and 12 in-app ids: subItems has 1 batch and
        // inAppItems has 3, so max is 3. Round 0 sends 5 in-app and 5 subscription ids, and rounds
        // 1 and 2 send in-app ids with an empty subscription list. With both lists empty, max is
        // 0, one empty query still goes out, and its response finishes at once.
        int max = Math.max(subItems.size(), inAppItems.size());
        // A one-element array lets the anonymous listener advance the round counter across
        // responses.
        final int [] index = {0};
        final List<IGGPaymentClientSkuDetails> skuDetailsList = new ArrayList<IGGPaymentClientSkuDetails>();
        // Each failed batch adds its error here, but only the first one is reported.
        final List<IGGSupportException> stringDiffError = new ArrayList<IGGSupportException>();
        IGGPaymentClientQuerySkuDetailsResponseListener queryListener = new IGGPaymentClientQuerySkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(IGGSupportException iggSupportException, final List<IGGPaymentClientSkuDetails> skuDetailsListLocal) {
                try {
                    // Details from a batch are kept even when that batch reports an error.
                    skuDetailsList.addAll(skuDetailsListLocal);
                    if (iggSupportException.isOccurred()) {
                        iggSupportException.printReadableUniqueCode();
                        stringDiffError.add(iggSupportException);
                    }
                    index[0]++;
                    if (index[0] < max) {
                        // The listener passes itself as the callback, so each response starts the
                        // next round; in-app ids go first, matching the initial call.
                        paymentClient.querySkuDetails(getTargetItems(inAppItems, index[0]), getTargetItems(subItems, index[0]), null, this);
                    } else {
                        // The copy gives the executor task a fixed list that later changes to
                        // skuDetailsList cannot affect.
                        final List<IGGPaymentClientSkuDetails> skuDetailsList1 = new ArrayList<IGGPaymentClientSkuDetails>(skuDetailsList);
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (skuDetailsListCacheStrategy != null) {
                                        LogUtils.i(TAG, "skuDetailsListCacheStrategy.writeCacheIfNeed");
                                        skuDetailsListCacheStrategy.writeCacheIfNeed(skuDetailsList1);
                                    }
                                    if (listener != null) {
                                        IGGSupportException iggSupportException = IGGSupportException.noneException();
                                        // The first recorded batch error wins over noneException
                                        // even if later batches succeeded.
                                        if (stringDiffError.size() > 0) {
                                            iggSupportException = stringDiffError.get(0);
                                        }
                                        listener.onPaymentCardsComposed(iggSupportException, skuDetailsList1);
                                    }
                                }
                            });
                    }
                } catch (Throwable t) {
                    // Reports the first collected error, or else this batch's exception, with the
                    // details gathered so far. It does this on the responding thread and skips the
                    // cache write.
                    LogUtils.i(TAG, "querySkuDetails failed: " + t);
                    if (listener != null) {
                        listener.onPaymentCardsComposed(stringDiffError.size() > 0 ? stringDiffError.get(0) : iggSupportException, skuDetailsList);
                    }
                }
            }
        };
        // Starts round 0; every later round is started from the response handler.
        paymentClient.querySkuDetails(getTargetItems(inAppItems, index[0]), getTargetItems(subItems, index[0]), null, queryListener);
    }

    /**
     * Reads synchronously from the cache strategy without querying the payment client.
     */
    public List<IGGPaymentClientSkuDetails> composeFromCache() {
        LogUtils.i(TAG, "composeFromCache");
        return skuDetailsListCacheStrategy.restore();
    }

    /**
     * Each payment type gets its own cache file: the MD5 of its name with "_V2" appended.
     */
    protected String getCacheFileName() {
        return new MD5().getMD5ofStr(paymentType.getName()) + "_V2";
    }

    public void destroy() {
        if (paymentClient != null) {
            LogUtils.i(TAG, "IGGPaymentItemsComposer destroy:" + paymentClient);
            paymentClient.destroy(null);
        }
    }

    public interface PaymentCardsComposedListener {
        void onPaymentCardsComposed(IGGSupportException iggSupportException, List<IGGPaymentClientSkuDetails> skuDetailsList);
    }

    /**
     * Left empty; the constructor only needs some listener to pass to paymentClient.init.
     */
    @Override
    public void onInitialized(IGGSupportException iggSupportException) {

    }

    // Splits the ids into batches of at most loadItemLimit entries.
    private List<List<String>> splitItems(List<String> skuDetailsList) {
        List<List<String>> splitedList = new ArrayList<List<String>>();
        int listCount;
        if (skuDetailsList == null || skuDetailsList.size() <= 0) {
            return splitedList;
        }
        LogUtils.d(TAG, "Total size:" + skuDetailsList.size() + ",loadItemLimit:" + this.loadItemLimit);
        // Ceiling division, for example 12 ids with limit 5: 12 % 5 is 2, so listCount is 12 / 5 +
        // 1 = 3.
        listCount = skuDetailsList.size() % loadItemLimit == 0 ? skuDetailsList.size() / loadItemLimit : skuDetailsList.size() / loadItemLimit + 1;
        LogUtils.d(TAG, "listCount:" + listCount);
        List<String> list;
        for (int j = 0; j < listCount; j++) {
            list = new ArrayList<String>();
            for (int k = 0; k < loadItemLimit; k++) {
                // Skips positions past the end, so the last batch is shorter, for example indices
                // 10 and 11 in the third batch of 12.
                if (loadItemLimit * j + k < skuDetailsList.size()) {
                    LogUtils.d(TAG, "items index:" + (loadItemLimit * j + k));
                    LogUtils.d(TAG, "items id:" + (skuDetailsList.get(loadItemLimit * j + k)));
                    list.add(skuDetailsList.get(loadItemLimit * j + k));
                }
            }
            splitedList.add(list);
        }
        return splitedList;
    }

    private List<String> getTargetItems(List<List<String>> items, int position){
        List<String> targetItems = new ArrayList<String>();
        // A position beyond the last batch gives an empty list; otherwise the batch is copied so
        // the client gets its own list.
        if (position < items.size()) {
            targetItems.addAll(items.get(position));
        }
        return targetItems;
    }

}
