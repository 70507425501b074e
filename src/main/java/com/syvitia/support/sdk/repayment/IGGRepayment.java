/*
 * Runs a Google Play repayment flow and reports each stage to an IGPCRepaymentListener. initialize
 * builds the item loader, payment client, gateway, storage and the Payer and Commitor helpers,
 * then starts the client's asynchronous init, whose onInitialized callback decides whether repay
 * may proceed. repay records the item in currentItem and launches a purchase through Payer.
 * onPurchased passes successful purchases to Commitor, whose onCommitSuccess or onCommitFail
 * callbacks report the outcome for that same currentItem. queryProducts turns loaded game items
 * into products and asks the client for existing purchases, so the caller learns whether one of
 * those products already has an order.
 */
package com.syvitia.support.sdk.repayment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.GPCExceptionUtils;
import com.garbelix.sdk.payment.GPCRepaymentCompatProxy;
import com.garbelix.sdk.payment.IGPCRepayment;
import com.garbelix.sdk.payment.bean.GPCProduct;
import com.garbelix.sdk.payment.bean.GPCRepaymentItem;
import com.garbelix.sdk.payment.listener.IGPCRepaymentListener;
import com.garbelix.sdk.payment.listener.IQueryRepaymentProductsListener;
import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.bean.IGGGameItem;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.support.sdk.payment.flow.cache.IGGPaymentItemsCacheManager;
import com.syvitia.support.sdk.payment.flow.client.IGGPaymentClientProxy;
import com.syvitia.support.sdk.payment.flow.client.IIGGPaymentClient;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientPurchasedListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientQueryPurchasesListener;
import com.syvitia.support.sdk.payment.flow.composing.IGGPaymentItemsLoadingManager;
import com.syvitia.support.sdk.payment.flow.listener.IIGGLoadItemsListener;
import com.syvitia.support.sdk.payment.service.IGGPaymentGateway;
import com.syvitia.support.sdk.payment.utils.IGGPaymentStorage;
import com.syvitia.support.sdk.repayment.listener.CommitPurchaseResultListener;
import com.syvitia.support.sdk.utils.modules.PaymentDynamicModule;
import com.syvitia.support.sdk.utils.modules.PaymentModule;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class IGGRepayment implements IGPCRepayment, IGGPaymentClientInitializeListener,
        IGGPaymentClientPurchasedListener, CommitPurchaseResultListener {

    private static final String TAG = "IGGRepaymentImpl";

    /**
     * Payer, Commitor and the loading manager receive this proxy, or its user id, during
     * initialize, so a proxy set through setRepaymentCompatProxy after initialize does not reach
     * them.
     */
    private GPCRepaymentCompatProxy paymentCompatProxy = new IGGRepaymentDefaultCompatProxy();

    /**
     * Set only while an initialize call is in progress; compareAndSet lets just one caller claim
     * it.
     */
    private AtomicBoolean isInitializing = new AtomicBoolean(false);

    /**
     * Set when the client reports back, whether init succeeded or not, so after any callback
     * initialize returns early and is never retried.
     */
    private boolean isInitialized = false;

    /**
     * True only after a successful client init; repay checks it before starting a purchase.
     */
    private boolean isInitializeOK = false;

    private Activity activity;

    private ProductCacher productCacher = new ProductCacher();

    private IGGPaymentItemsCacheManager cacheManager;

    protected IGGPaymentItemsLoadingManager manager;

    private IIGGPaymentClient paymentClient;

    private IGGPaymentGateway paymentGateway;

    private IGGPaymentStorage paymentStorage;

    private Payer payer;

    private Commitor commitor;

    private IGPCRepaymentListener listener;

    /**
     * Only one repayment is tracked: each repay overwrites this, and every purchase and commit
     * callback reports against whatever item it holds at that moment.
     */
    private GPCRepaymentItem currentItem;

    @Override
    public void onInitialized(IGGSupportException ex) {
        isInitialized = true;
        isInitializing.set(false);
        // A non-error result marks the client usable; any other result leaves repay failing with
        // the not-available error.
        if (ex.isNone()) {
            isInitializeOK = true;
        } else {
            isInitializeOK = false;
        }
    }

    @Override
    public void destroy() {
        if (paymentClient != null) {
            paymentClient.destroy(null);
        }
        if (manager != null) {
            manager.destroy();
        }
    }

    private boolean isAvailable() {
        return isInitializeOK;
    }

    @Override
    public void initialize(Activity activity, IGPCRepaymentListener listener) {
        // Returns when the client already reported back or another call holds the initializing
        // flag; otherwise the compareAndSet claims the flag for this call.
        if (isInitialized || !isInitializing.compareAndSet(false, true)) {
            LogUtils.d(TAG, "payment has been inited or initializing");
            return;
        }
        LogUtils.d(TAG, "in paymentClient");
        this.activity = activity;

        // Prefers the shared cache manager from the payment module, so items cached elsewhere are
        // reused; a private empty manager is the fallback.
        PaymentDynamicModule module = ModulesManagerInSupport.module(PaymentDynamicModule.class);
        if (module != null) {
            PaymentModule paymentModule = module.module(PaymentModule.class);
            if (paymentModule != null) {
                cacheManager = paymentModule.getPaymentItemsCacheManager();
            }
        }
        if (cacheManager == null) {
            LogUtils.w(TAG, "paymentModule is null.");
            cacheManager = new IGGPaymentItemsCacheManager();
        }
        manager = new IGGPaymentItemsLoadingManager(300,
                activity, IGGSDKConstant.PaymentType.GOOGLE_PLAY,
                paymentCompatProxy.getUserId(),
                "android", true, null, cacheManager);

        this.paymentClient = IGGPaymentClientProxy.getsFactory().create(activity, IGGSDKConstant.PaymentType.GOOGLE_PLAY);
        this.paymentGateway = new IGGPaymentGateway();
        this.paymentStorage = new IGGPaymentStorage(activity);
        payer = new Payer(paymentClient, paymentCompatProxy);
        commitor = new Commitor(paymentClient, paymentCompatProxy, paymentGateway, paymentStorage);

        this.listener = listener;

        // If init throws, the flag is released while isInitialized stays false, so a later
        // initialize can try again; onInitialized never runs, and repay keeps failing.
        try {
            paymentClient.init(null, this);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            isInitializing.set(false);
        }
        LogUtils.d(TAG, "out initPayHelper");
    }

    @Override
    public void setRepaymentCompatProxy(GPCRepaymentCompatProxy repaymentCompatProxy) {
        this.paymentCompatProxy = repaymentCompatProxy;
    }

    @Override
    public void repay(GPCRepaymentItem repaymentItem) {
        if (isAvailable()) {
            // The listener hears "purchasing" first. currentItem is set before pay so that a
            // launch failure inside pay reports the right item.
            onTransactionPurchasePurchasing(GPCException.noneException(), repaymentItem);
            currentItem = repaymentItem;

            pay(repaymentItem.id);
        } else {
            // Without a successful init, no purchase starts, and the caller gets the same error
            // code that pay uses for a failed launch.
            onRepaymentFailed(GPCExceptionUtils.instantiatedIGGException("120701", "10"), repaymentItem);
        }
    }

    /**
     * This wrapper and the four after it skip a null listener and catch exceptions it throws, so
     * listener errors never escape into payment client callbacks.
     */
    private void onRepaymentFailed(GPCException ex, GPCRepaymentItem repaymentItem) {
        if (listener == null) {
            return;
        }
        try {
            listener.onRepaymentFailed(ex, repaymentItem);
        } catch (Exception e) {
            LogUtils.e(TAG, "onRepaymentFailed", e);
        }
    }

    private void onTransactionPurchaseFailed(GPCException ex, GPCRepaymentItem repaymentItem) {
        if (listener == null) {
            return;
        }
        try {
            listener.onTransactionPurchaseFailed(ex, repaymentItem);
        } catch (Exception e) {
            LogUtils.e(TAG, "onTransactionPurchaseFailed", e);
        }
    }

    private void onTransactionPurchasePurchasing(GPCException ex, GPCRepaymentItem repaymentItem) {
        if (listener == null) {
            return;
        }
        try {
            listener.onTransactionPurchasePurchasing(ex, repaymentItem);
        } catch (Exception e) {
            LogUtils.e(TAG, "onTransactionPurchasePurchasing", e);
        }
    }

    private void onTransactionPurchaseFinished(GPCException ex, GPCRepaymentItem repaymentItem) {
        if (listener == null) {
            return;
        }
        try {
            listener.onTransactionPurchaseFinished(ex, repaymentItem);
        } catch (Exception e) {
            LogUtils.e(TAG, "onTransactionPurchaseFinished", e);
        }
    }

    private void onGatewayFailed(GPCException ex, GPCRepaymentItem repaymentItem) {
        if (listener == null) {
            return;
        }
        try {
            listener.onGatewayFailed(ex, repaymentItem);
        } catch (Exception e) {
            LogUtils.e(TAG, "onGatewayFailed", e);
        }
    }


    @Override
    public void onPurchased(final IGGSupportException ex, final List<IGGPaymentClientPurchase> purchases) {
        // A "-3" code maps to error 120704. Only a success with at least one purchase goes to
        // commit. Any other result maps to 120703, including a success with a null or empty list.
        if (TextUtils.equals(ex.getCode(), "-3")) {
            onTransactionPurchaseFailed(GPCExceptionUtils.instantiatedIGGException("120704", "10"), currentItem);
        } else if (ex.isNone() && purchases != null && purchases.size() > 0) {
            commitor.commit(purchases, this);
        } else {
            onTransactionPurchaseFailed(GPCExceptionUtils.instantiatedIGGException("120703", "10"), currentItem);
        }
    }

    private void pay(String productId) {
        try {
            payer.pay(productId, this);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            LogUtils.e(TAG, "Error launching purchase flow. Another async operation in progress.");
            onRepaymentFailed(GPCExceptionUtils.instantiatedIGGException("120701", "10"), currentItem);
        }
    }

    @Override
    public void queryProducts(final IQueryRepaymentProductsListener listener) {
        // A null manager means initialize has not run yet, so the caller is answered at once with
        // an error.
        if (manager == null) {
            listener.onQueried(GPCExceptionUtils.instantiatedIGGException("120701", "10"), false, null);
            return;
        }

        LoadItemsForProductListener proxyListener = new LoadItemsForProductListener(paymentClient, productCacher, listener);

        // The answer depends on where the cache's items came from. NONE answers at once with an
        // error and an empty list, then starts a load whose result is ignored here.
        // LOADED_FROM_CACHE answers from the cache, then starts the same kind of background load.
        // LOADED_FROM_NETWORK answers from the cache only.
        switch (cacheManager.getItemsSource()) {
            case NONE:
                listener.onQueried(GPCExceptionUtils.instantiatedIGGException("121006", "10"), false,
                        new ArrayList<GPCProduct>());

                manager.loadItems(new IIGGLoadItemsListener() {
                    @Override
                    public void onPaymentItemsLoadFinished(IGGSupportException ex, List<IGGGameItem> gameItems) {

                    }
                });
                break;
            case LOADED_FROM_CACHE:
                List<IGGGameItem> gameItems = cacheManager.getGameItems();
                proxyListener.onPaymentItemsLoadFinished(IGGSupportException.noneException(), gameItems);

                manager.loadItems(new IIGGLoadItemsListener() {
                    @Override
                    public void onPaymentItemsLoadFinished(IGGSupportException ex, List<IGGGameItem> gameItems) {
                    }
                });
                break;
            case LOADED_FROM_NETWORK:
                List<IGGGameItem> networkItems = cacheManager.getGameItems();
                proxyListener.onPaymentItemsLoadFinished(IGGSupportException.noneException(), networkItems);
                break;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult(" + requestCode + "," + resultCode);
        // Always false, so activity results are never consumed here.
        return false;
    }

    @Override
    public void onCommitSuccess() {
        // Commit results arrive asynchronously and are reported against currentItem, not the item
        // passed to repay.
        onTransactionPurchaseFinished(GPCException.noneException(), currentItem);
    }

    @Override
    public void onCommitFail() {
        onGatewayFailed(GPCExceptionUtils.instantiatedIGGException("120702", "10"), currentItem);
    }

    /**
     * Holds the most recent non-empty product list for this instance, which later queries fall
     * back on when a load yields no products.
     */
    private static class ProductCacher {

        private List<GPCProduct> products;

        private static ProductCacher instance;

        public void cache(List<GPCProduct> products) {
            this.products = products;
        }

        public List<GPCProduct> get() {
            return products;
        }
    }


    /**
     * One instance is made per queryProducts call. It converts loaded items to products, fills the
     * ProductCacher, and answers its listener at most once.
     */
    private static class LoadItemsForProductListener implements IIGGLoadItemsListener {

        private IIGGPaymentClient transactionQuerier;

        private IQueryRepaymentProductsListener listener;

        private ProductCacher productCacher;

        /**
         * Guards against answering the same query twice if the load callback fires more than once.
         */
        private boolean hasReturned = false;

        public LoadItemsForProductListener(IIGGPaymentClient transactionQuerier, ProductCacher productCacher,
                                           IQueryRepaymentProductsListener listener) {
            this.transactionQuerier = transactionQuerier;
            this.listener = listener;
            this.productCacher = productCacher;
        }

        /**
         * Products are extracted again here. An empty result falls back to the last cached list:
         * if an earlier load gave products "7" and "9" and this one gives none, the listener gets
         * "7" and "9".
         */
        private void onLoadProducts(List<IGGGameItem> gameItems) {
            List<GPCProduct> products = extractProduct(gameItems);
            if (products == null || products.size() == 0) {
                products = productCacher.get();
            }

            if (hasReturned || listener == null) {
                return;
            }

            hasReturned = true;

            final List<GPCProduct> finalProducts = products;
            // The listener's answer waits for the purchase query. It always carries a none
            // exception, even when the purchase query reports an error.
            transactionQuerier.queryPurchases(null, new IGGPaymentClientQueryPurchasesListener() {
                @Override
                public void onQueryPurchasesFinished(IGGSupportException ex, List<IGGPaymentClientPurchase> purchases) {
                    LogUtils.i(TAG, "query transactions finish");
                    listener.onQueried(GPCException.noneException(),
                            hasProcessingOrder(purchases, finalProducts), finalProducts);
                }
            });
        }

        /**
         * True as soon as any purchase SKU equals any product id. For example, purchase SKU "9"
         * against products "7" and "9" gives true. A null or empty list on either side gives
         * false.
         */
        private boolean hasProcessingOrder(List<IGGPaymentClientPurchase> purchases, List<GPCProduct> products) {
            if (purchases == null || purchases.size() <= 0) {
                return false;
            }
            if (products != null && products.size() > 0) {
                for (IGGPaymentClientPurchase p : purchases) {
                    for (GPCProduct product : products) {
                        if (TextUtils.equals(product.id, p.getSku())) {
                            LogUtils.i(TAG, "find a order with same order id from orders.");
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        private void cacheProducts(List<GPCProduct> products) {
            // Skipping empty lists means a load with no products never erases previously cached
            // ones.
            if (products != null && products.size() > 0) {
                productCacher.cache(products);
            }
        }

        private List<GPCProduct> extractProduct(List<IGGGameItem> gameItems) {
            List<GPCProduct> products = new ArrayList<>();
            if (gameItems != null && gameItems.size() > 0) {
                for (IGGGameItem item : gameItems) {
                    // Only category-11 items become products. The numeric id becomes the string
                    // id, for example 42 becomes "42". Price, currency code and micros come from
                    // the item's purchase data, and the currency symbol is left blank.
                    if (item.getCategory() == 11) {
                        GPCProduct product = new GPCProduct();
                        product.id = String.valueOf(item.getId());
                        product.price = item.getPurchase().getThirdPlatformCurrencyPrice();
                        product.currencySymbol = "";
                        product.currencyCode = item.getPurchase().getThirdPlatformPriceCurrencyCode();
                        product.priceAmountMicros = item.getPurchase().getGooglePlayPriceAmountMicros();
                        products.add(product);
                    }
                }
            }
            return products;
        }

        @Override
        public void onPaymentItemsLoadFinished(IGGSupportException ex, List<IGGGameItem> gameItems) {
            List<GPCProduct> products = extractProduct(gameItems);
            // The cache is updated before onLoadProducts, so its fallback reads the newest
            // non-empty list.
            cacheProducts(products);
            onLoadProducts(gameItems);
        }
    }
}
