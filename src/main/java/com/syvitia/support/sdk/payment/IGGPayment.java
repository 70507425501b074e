/*
 * Entry point for in-app payment on one store channel. Its constructor wires a shared item cache
 * into an IGGNewPayment flow, to which initialize, pay, subscribeTo, fraudPay, activity results
 * and the getters all delegate. Item loading runs through an IGGPaymentItemsLoadingManager that is
 * built lazily and rebuilt only when the IGGID reported by the flow changes. The static factories
 * share one instance slot, so the first factory called fixes the channel for all later factory
 * calls until destroy clears the slot.
 */
package com.syvitia.support.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.error.utils.IGGSupportExceptionUtils;
import com.syvitia.support.sdk.payment.bean.IGGGameItem;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.support.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.support.sdk.payment.bean.IGGPaymentPayload;
import com.syvitia.support.sdk.payment.bean.IGGPaymentPurchaseLimitation;
import com.syvitia.support.sdk.payment.bean.IGGSubscriptionPayload;
import com.syvitia.support.sdk.payment.flow.IGGNewPayment;
import com.syvitia.support.sdk.payment.flow.cache.IGGPaymentItemsCacheManager;
import com.syvitia.support.sdk.payment.flow.client.IGGPaymentClientProxy;
import com.syvitia.support.sdk.payment.flow.composing.IGGPaymentItemsLoadingManager;
import com.syvitia.support.sdk.payment.flow.listener.IIGGLoadItemsListener;
import com.syvitia.support.sdk.payment.flow.listener.IIGGPurchaseStateListener;
import com.syvitia.support.sdk.payment.utils.PaymentConfiguration;
import com.syvitia.support.sdk.utils.modules.PaymentDynamicModule;
import com.syvitia.support.sdk.utils.modules.PaymentModule;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;

import java.util.List;

/**
 * IGG支付入口类
 */
public class IGGPayment implements IIGGPayment {
    private static final String TAG = "IGGPayment";

    /**
     * Single slot shared by all three public factories. For example, calling
     * sharedHuaweiPaymentInstance and then sharedInstance returns the Huawei instance, and the
     * later Activity argument is ignored.
     */
    private static IGGPayment instance = null;

    private IGGNewPayment payment;

    /**
     * The same cache object is handed to the payment flow and to every loading manager this class
     * builds, so both see the same cached items.
     */
    protected IGGPaymentItemsCacheManager cacheManager;

    private IGGPaymentItemsLoadingManager manager;
    /**
     * Starts empty, so the first call to loadItems with a non-empty IGGID always builds a manager.
     */
    private String prevIGGId = "";

    private com.syvitia.support.sdk.IGGSDKConstant.PaymentType paymentType = null;

    /**
     * Read only when a loading manager is built, so changing it affects only managers created
     * afterwards.
     */
    private boolean isGetThirdPlatormPrice = true;
    private Activity activity = null;

    public IGGPayment(Activity activity, boolean isUseLegacyVersion) {
        this(activity, IGGSDKConstant.PaymentType.GOOGLE_PLAY, isUseLegacyVersion);
    }

    public IGGPayment(Activity activity, com.syvitia.support.sdk.IGGSDKConstant.PaymentType paymentType, boolean isUseLegacyVersion) {
        this.activity = activity;
        this.paymentType = paymentType;
        LogUtils.i(TAG, "paymentType:" + paymentType);

        // This assigns a static field, so the choice also applies to every other payment instance
        // in the process.
        IGGPaymentClientProxy.USE_LEGACY_VERSION = isUseLegacyVersion;

        // The cache manager is taken from the payment module when the module registry provides
        // one. Otherwise a private cache is created below.
        PaymentDynamicModule paymentDynamicModule = ModulesManagerInSupport.module(PaymentDynamicModule.class);
        if (null != paymentDynamicModule) {
            PaymentModule paymentModule = paymentDynamicModule.module(PaymentModule.class);
            if (null != paymentModule) {
                cacheManager = paymentModule.getPaymentItemsCacheManager();
            }
        }

        if (null == cacheManager) {
            LogUtils.w(TAG, "paymentModule is null.");
            cacheManager = new IGGPaymentItemsCacheManager();
        }

        // The cache must be resolved before this line, because the flow receives it at
        // construction.
        payment = new IGGNewPayment(activity, paymentType, cacheManager);

        PaymentConfiguration.destory();
    }

    /**
     * Returns the existing instance whatever its channel, and creates a Huawei one only when the
     * slot is empty.
     */
    public static synchronized IGGPayment sharedHuaweiPaymentInstance(Activity activity) {
        if (instance == null) {
            instance = new IGGPayment(activity, com.syvitia.support.sdk.IGGSDKConstant.PaymentType.HUAWEI, false);
        }

        return instance;
    }

    public static synchronized IGGPayment sharedSamsungPaymentInstance(Activity activity) {
        if (instance == null) {
            instance = new IGGPayment(activity, com.syvitia.support.sdk.IGGSDKConstant.PaymentType.SAMSUNG, false);
        }

        return instance;
    }

    /**
     * This private overload is the only path that passes the legacy-version flag. The public
     * overload always passes false.
     */
    private static synchronized IGGPayment sharedInstance(Activity activity, boolean isUseLegacyVersion) {
        if (instance == null) {
            instance = new IGGPayment(activity, isUseLegacyVersion);
        }

        return instance;
    }

    public static synchronized IGGPayment sharedInstance(Activity activity) {
        return sharedInstance(activity, false);
    }

    @Override
    public void initialize(IGGPayment.IGGPurchaseListener listener) {
        // Relays every flow callback to the caller's listener except
        // onIGGPurchaseSuccessFromPlatfrom, which is dropped here. The listener must not be null
        // once callbacks start.
        this.payment.initialize(new IIGGPurchaseStateListener() {

            @Override
            public void onIGGPurchasePreparingFinished(IGGSupportException e) {
                listener.onIGGPurchasePreparingFinished(e);
            }

            @Override
            public void onIGGPurchaseStartingFinished(IGGSupportException e, IGGGameItem item, IGGSubscriptionPayload payload) {
                listener.onIGGPurchaseStartingFinished(e, item, payload);

            }

            @Override
            public void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(IGGGameItem oldItem, IGGGameItem theOtherNewConsumableItem, IGGSubscriptionPayload payload) {
                listener.onIGGSubscriptionShouldMakeRecurringPaymentsInstead(oldItem, theOtherNewConsumableItem, payload);

            }

            @Override
            public void onIGGPurchaseSuccessFromPlatfrom(IGGPaymentClientPurchase purchase) {

            }

            @Override
            public void onIGGPurchaseFinished(IGGSupportException e, IGGPaymentClientPurchase purchase, IGGPaymentGatewayResult result) {
                listener.onIGGPurchaseFinished(e, purchase, result);

            }

            @Override
            public void onIGGPurchaseFailed(IGGSupportException e, IGGPurchaseFailureType failureType, IGGPaymentClientPurchase purchase) {
                listener.onIGGPurchaseFailed(e, failureType, purchase);

            }
        });
    }

    /**
     * If this is the static shared instance, also clears it, so the next shared factory call builds a new one.
     */
    @Override
    public void destroy() {
        if (this.payment != null) {
            this.payment.destroy();
        }
        if (this.manager != null) {
            this.manager.destroy();
        }
        // Instances made directly through the constructors never occupy the slot, so destroying
        // them leaves the shared instance untouched.
        if (instance == this) {
            instance = null;
        }

    }

    /**
     * Loads with no item filter (null) on the channel of the configured payment type.
     */
    public boolean loadItems(IGGPaymentItemsListener listener) {
        return loadItems(null, listener);
    }

    public boolean loadItems(final List<String> needItems, IGGPaymentItemsListener listener) {
        LogUtils.i(TAG, "LoadItems ChannelName:" + this.paymentType.getChannelName());
        return loadItems(this.paymentType.getChannelName(), needItems, listener);
    }

    public boolean loadItems(final String channelName, final List<String> needItems, final IGGPaymentItemsListener listener) {
        final String iggid = getIGGID();

        // With no IGGID the listener is called synchronously with error code "120105"/"10" and
        // null items, and no manager is built.
        if (TextUtils.isEmpty(iggid)) {
            listener.onPaymentItemsLoadFinished(IGGSupportExceptionUtils.instantiatedIGGException("120105", "10"), null);
            return false;
        }
        // The manager is reused while the IGGID stays the same, so a later call with another
        // channelName or needItems under that IGGID still loads with the arguments the manager was
        // built with. The old manager is destroyed before it is replaced.
        if (!this.prevIGGId.equals(iggid)) {
            this.prevIGGId = iggid;
            if (this.manager != null) {
                this.manager.destroy();
            }
            // 300 is passed as the manager's load-item limit.
            this.manager = getItemsLoadingManager(300, iggid, channelName, needItems);
        }
        return this.manager.loadItems(listener);
    }

    public void setGetThirdPlatormPrice(boolean isGetThirdPlatormPrice) {
        this.isGetThirdPlatormPrice = isGetThirdPlatormPrice;
    }

    /**
     * Kept protected so subclasses can supply their own loading manager. It captures the current
     * activity, payment type, price flag and shared cache.
     */
    protected IGGPaymentItemsLoadingManager getItemsLoadingManager(int loadItemLimit, String iggId, String chnnelName, List<String> needItems) {
        return new IGGPaymentItemsLoadingManager(loadItemLimit, this.activity, this.paymentType, iggId, chnnelName, this.isGetThirdPlatormPrice, needItems, this.cacheManager);
    }

    @Override
    public void fraudPay(String rmId, String rmSource, IGGPaymentPayload payload) {
        this.payment.fraudPay(rmId, rmSource, payload);
    }

    public void queryInventoryAsync() {
        this.payment.queryInventoryAsync();
    }

    @Override
    public void pay(final String productID, IGGPaymentPayload payload) {
        this.payment.pay(productID, payload);
    }

    @Override
    public void subscribeTo(final String itemID, IGGPaymentPayload payload) {
        this.payment.subscribeTo(itemID, payload);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return payment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing. The game id is read from the payment flow instead.
     */
    @Override
    public void setGameId(String gameId) {
    }

    /**
     * Does nothing. The IGGID used by loadItems is read from the payment flow instead.
     */
    @Override
    public void setIGGID(String iggId) {
    }

    @Override
    public IGGSDKConstant.PaymentType getPaymentType() {
        return payment.getPaymentType();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public String getGameId() {
        return payment.getGameId();
    }

    @Override
    public String getIGGID() {
        return payment.getIGGID();
    }

    /**
     * Before the first successful loadItems there is no manager, so the "None" limitation value is
     * returned.
     */
    public int getPurchaseLimit() {
        if (this.manager == null) {
            return IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone.getValue();
        }
        return this.manager.getPurchaseLimit();
    }

    @Override
    public boolean isAvailable() {
        return payment.isAvailable();
    }

    public void setGameItemDefaultPriceTagText(String priceTag) {
        LogUtils.i(TAG, "setGameItemDefaultPriceTagText:" + priceTag);
        // Stored in the process-wide PaymentConfiguration instance rather than in this object.
        PaymentConfiguration.sharedInstance().setGameItemDefaultPriceTagText(priceTag);
    }

    public void setGameItemSubscriptionDefaultPriceTagText(String priceTag) {
        LogUtils.i(TAG, "setGameItemSubscriptionDefaultPriceTagText:" + priceTag);
        PaymentConfiguration.sharedInstance().setGameItemSubscriptionDefaultPriceTagText(priceTag);
    }

    public void setInsteadConsumableLimitCheckDisable(boolean isDisable) {
        LogUtils.i(TAG, "setInsteadConsumableLimitCheckDisable:" + isDisable);
        payment.setInsteadConsumableLimitCheckDisable(isDisable);
    }


    /**
     * Reported to onIGGPurchaseFailed together with the error and any purchase.
     */
    public enum IGGPurchaseFailureType {
        IAB_SETUP,
        IAB_PURCHASE,
        IGG_GATEWAY,
        IAB_CANCELED;
    }

    public static interface IGGPurchaseListener {
        /**
         * 支付初始化结果
         *
         * @param error
         */
        void onIGGPurchasePreparingFinished(IGGSupportException error);

        /**
         * 准备支付
         *
         * @param error
         * @param theOtherNewConsumableItem
         * @param subscriptionPayload
         */
        void onIGGPurchaseStartingFinished(IGGSupportException error, IGGGameItem theOtherNewConsumableItem, IGGSubscriptionPayload subscriptionPayload);

        /**
         * Receives, unchanged, the old item, the other consumable item and the payload that the
         * flow reports.
         */
        void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(
                IGGGameItem gameItem,
                IGGGameItem insteadConsumableItem, IGGSubscriptionPayload subscriptionPayload);

        /**
         * 支付完成
         *
         * @param error
         * @param purchase
         * @param result
         */
        void onIGGPurchaseFinished(IGGSupportException error, IGGPaymentClientPurchase purchase, IGGPaymentGatewayResult result);

        /**
         * 支付失败
         *
         * @param error
         * @param failureType
         * @param purchase
         */
        void onIGGPurchaseFailed(IGGSupportException error, IGGPurchaseFailureType failureType, IGGPaymentClientPurchase purchase);
    }

    /**
     * Adds no methods to IIGGLoadItemsListener. It serves as the listener type taken by every
     * loadItems overload.
     */
    public static interface IGGPaymentItemsListener extends
            IIGGLoadItemsListener {
    }
}
