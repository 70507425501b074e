/*
 * Runs one store's purchase flow. initialize sets up the store client, and a successful setup
 * makes the flow available. pay, subscribeTo and fraudPay then start a store purchase that carries
 * a gateway payload. Each purchase the store returns is submitted to the IGG gateway; once the
 * gateway takes it, the purchase is consumed (inapp) or acknowledged (subs) and reported as
 * finished. A refusal, or a purchase still processing, starts or resets the query scheduler, whose
 * results come back through onQueryPurchasesScheduleResult and are submitted again. The submitting
 * set, shared by all these paths, keeps one order id from being in flight twice.
 */
package com.syvitia.support.sdk.payment.flow;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.account.IGGSupportSession;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.error.utils.IGGSupportExceptionUtils;
import com.syvitia.support.sdk.payment.IGGPayment;
import com.syvitia.support.sdk.payment.bean.IGGGameItem;
import com.syvitia.support.sdk.payment.bean.IGGGatewayPayload;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.support.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.support.sdk.payment.bean.IGGPaymentPayload;
import com.syvitia.support.sdk.payment.flow.cache.IGGPaymentItemsCacheManager;
import com.syvitia.support.sdk.payment.flow.client.IGGPaymentClientProxy;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientPurchasedListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientQueryPurchasesListener;
import com.syvitia.support.sdk.payment.flow.listener.IIGGPurchaseStateListener;
import com.syvitia.support.sdk.payment.flow.purchase.IGGPurchaseAcknowledgement;
import com.syvitia.support.sdk.payment.flow.purchase.IGGPurchaseConsumer;
import com.syvitia.support.sdk.payment.flow.purchase.IGGQueryPurchasesScheduler;
import com.syvitia.support.sdk.payment.service.IGGNewPaymentGatewayWrapper;
import com.syvitia.support.sdk.payment.service.IGGPaymentDeliveryState;
import com.syvitia.support.sdk.payment.service.IGGPaymentGateway;
import com.syvitia.support.sdk.payment.service.bean.IGGNotifySubscriptionResult;
import com.syvitia.support.sdk.payment.service.bean.IGGRequestRetryProfile;
import com.syvitia.support.sdk.payment.service.listener.IGGSubscriptionNotifiedListener;
import com.syvitia.support.sdk.payment.service.listener.SubmittalFinishedListener;
import com.syvitia.support.sdk.payment.utils.IGGPaymentStorage;
import com.syvitia.support.util.LogUtils;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The purchase flow: sets up the store client, buys an item with the gateway payload as the
 * store's developer payload, submits the purchase to the IGG gateway and, once the gateway has
 * taken it, consumes it (in-app items) or acknowledges it (subscriptions). A purchase the gateway
 * has not taken yet stays with the store and is submitted again by the query scheduler.
 */
public class IGGNewPayment implements IGGPaymentClientInitializeListener, IGGPaymentClientPurchasedListener,
        IGGQueryPurchasesScheduler.IGGQueryPurchasesScheduleResultListener {
    private static final String TAG = "IGGNewPayment";
    /** The store client is not set up (or there is none for this store). */
    private static final String ERROR_NOT_AVAILABLE = "120303";
    /** The item asked for is not among the loaded items. */
    private static final String ERROR_UNKNOWN_ITEM = "120304";
    /** The gateway did not take the purchase. */
    private static final String ERROR_GATEWAY = "120401";

    private final Activity activity;
    private final IGGSDKConstant.PaymentType paymentType;
    private final IGGPaymentItemsCacheManager cacheManager;
    private final IGGPaymentClientProxy paymentClient;
    private final IGGPaymentGateway paymentGateway = new IGGPaymentGateway();
    private final IGGNewPaymentGatewayWrapper subscriptionGateway = new IGGNewPaymentGatewayWrapper();
    private final IGGPaymentStorage paymentStorage;
    private final IGGQueryPurchasesScheduler queryPurchasesScheduler;
    /** Order ids being submitted, so a purchase the scheduler finds again is not sent twice. */
    private final Set<String> submitting = new HashSet<>();

    private IIGGPurchaseStateListener listener;
    /**
     * Set only by onInitialized and cleared by destroy. It gates purchase, queryInventoryAsync and
     * the scheduler start in retryLater.
     */
    private boolean available = false;
    /**
     * The scheduler is started at most once until destroy stops it; later retries only reset its
     * interval.
     */
    private boolean schedulerStarted = false;
    private boolean insteadConsumableLimitCheckDisable = false;

    public IGGNewPayment(Activity activity, IGGSDKConstant.PaymentType paymentType, IGGPaymentItemsCacheManager cacheManager) {
        this.activity = activity;
        this.paymentType = paymentType;
        this.cacheManager = cacheManager;
        this.paymentClient = new IGGPaymentClientProxy(activity, paymentType);
        this.paymentStorage = new IGGPaymentStorage(activity);
        this.queryPurchasesScheduler = new IGGQueryPurchasesScheduler(activity, paymentType);
    }

    public void initialize(IIGGPurchaseStateListener listener) {
        // The listener is stored before the client check because the no-client branch reports
        // through onInitialized at once, and that needs the listener.
        this.listener = listener;
        if (paymentClient.getPaymentClient() == null) {
            onInitialized(IGGSupportExceptionUtils.instantiatedIGGException(ERROR_NOT_AVAILABLE, "10",
                    IGGPayment.IGGPurchaseFailureType.IAB_SETUP.ordinal()));
            return;
        }
        paymentClient.init(null, this);
    }

    @Override
    public void onInitialized(IGGSupportException exception) {
        // Any error code leaves the flow unavailable, and purchases then fail with
        // ERROR_NOT_AVAILABLE.
        available = exception.isNone();
        LogUtils.i(TAG, "onInitialized available:" + available);
        if (listener != null) {
            listener.onIGGPurchasePreparingFinished(exception);
        }
    }

    public void destroy() {
        // Cleared first so that a gateway callback still in flight cannot restart the scheduler
        // through retryLater. Nulling the listener afterwards makes later callbacks report
        // nothing.
        available = false;
        if (schedulerStarted) {
            queryPurchasesScheduler.stop();
            schedulerStarted = false;
        }
        paymentClient.destroy(null);
        listener = null;
    }

    public void pay(String itemId, IGGPaymentPayload payload) {
        purchase(itemId, false, IGGSDKConstant.OrderType.NORMAL, null, payload);
    }

    public void subscribeTo(String itemId, IGGPaymentPayload payload) {
        purchase(itemId, true, IGGSDKConstant.OrderType.NORMAL, null, payload);
    }

    /** Buys an item to pay back the fraudulent order rmId. */
    public void fraudPay(String itemId, String rmId, IGGPaymentPayload payload) {
        purchase(itemId, false, IGGSDKConstant.OrderType.FRAUD_REPAY, rmId, payload);
    }

    private void purchase(String itemId, boolean subscription, IGGSDKConstant.OrderType orderType, String rmId,
                          IGGPaymentPayload payload) {
        // With no listener there is nothing to report to, so purchase does nothing at all, not
        // even a failure.
        if (listener == null) {
            return;
        }
        if (!available) {
            listener.onIGGPurchaseStartingFinished(
                    IGGSupportExceptionUtils.instantiatedIGGException(ERROR_NOT_AVAILABLE, "10"), null, null);
            return;
        }
        // The item must be among the cache manager's merged items; ids are compared as strings.
        IGGGameItem item = findItem(itemId);
        if (item == null) {
            LogUtils.e(TAG, "item not loaded: " + itemId);
            listener.onIGGPurchaseStartingFinished(
                    IGGSupportExceptionUtils.instantiatedIGGException(ERROR_UNKNOWN_ITEM, "10"), null, null);
            return;
        }
        String iggId = getIGGID();
        // A subscription payload carries the game id; an in-app payload carries the order type and
        // rmId, which is null unless this is a fraud repayment. submit later parses the in-app
        // form for u_id, server_id and cha_id.
        String developerPayload = subscription
                ? IGGGatewayPayload.generateSubItemPayload(iggId, getGameId(), payload)
                : IGGGatewayPayload.generateInAppItemPayload(iggId, orderType, rmId, payload);
        // Success here only means the store purchase is starting. Its outcome arrives later in
        // onPurchased.
        listener.onIGGPurchaseStartingFinished(IGGSupportException.noneException(), item, null);
        // The item id is passed as the store SKU. "subs" and "inapp" are the same strings that
        // submit compares the purchase's item type against.
        paymentClient.purchaseFlow(String.valueOf(item.getId()), subscription ? "subs" : "inapp", iggId,
                developerPayload, null, this);
    }

    @Override
    public void onPurchased(IGGSupportException exception, List<IGGPaymentClientPurchase> purchases) {
        if (listener == null) {
            return;
        }
        // A null or empty list with no error also counts as a failed purchase, and because its
        // code is not "-3" it is typed IAB_PURCHASE.
        if (exception.isOccurred() || purchases == null || purchases.isEmpty()) {
            // The store clients report a cancel by the user as "-3".
            IGGPayment.IGGPurchaseFailureType type = TextUtils.equals("-3", exception.getCode())
                    ? IGGPayment.IGGPurchaseFailureType.IAB_CANCELED : IGGPayment.IGGPurchaseFailureType.IAB_PURCHASE;
            listener.onIGGPurchaseFailed(exception, type, null);
            return;
        }
        for (IGGPaymentClientPurchase purchase : purchases) {
            // The game hears of each store payment before the gateway sees it, so it is told even
            // if the gateway then fails.
            listener.onIGGPurchaseSuccessFromPlatfrom(purchase);
            submit(purchase);
        }
    }

    /** Submits the purchases the store still holds, e.g. after a gateway failure or a restart. */
    public void queryInventoryAsync() {
        if (!available) {
            return;
        }
        // The manual query reuses the scheduler's result handler, so both submit purchases the
        // same way.
        paymentClient.queryPurchases(null, new IGGPaymentClientQueryPurchasesListener() {
            @Override
            public void onQueryPurchasesFinished(IGGSupportException exception, List<IGGPaymentClientPurchase> purchases) {
                onQueryPurchasesScheduleResult(exception, purchases);
            }
        });
    }

    @Override
    public void onQueryPurchasesScheduleResult(IGGSupportException exception, List<IGGPaymentClientPurchase> purchases) {
        // A failed query submits and reports nothing.
        if (exception.isOccurred() || purchases == null) {
            return;
        }
        for (IGGPaymentClientPurchase purchase : purchases) {
            submit(purchase);
        }
    }

    private void submit(final IGGPaymentClientPurchase purchase) {
        synchronized (submitting) {
            // add returns false when the order id is already present, so a second submission of an
            // order in flight stops here. Every way out of submit below calls done to release the
            // id; without that, the order could never be submitted again.
            if (!submitting.add(purchase.getOrderId())) {
                return;
            }
        }
        // This is null when the purchase's SKU matches no loaded item. The null is carried into
        // the gateway result unchanged.
        final IGGGameItem item = findItem(purchase.getSku());
        if (TextUtils.equals("subs", purchase.getItemType())) {
            notifySubscription(purchase, item);
            return;
        }
        // The developer payload is the gateway payload written at purchase time (see IGGGatewayPayload).
        String iggId = getIGGID();
        // These are the fallbacks when the developer payload is not parsable JSON: the session
        // IGGID, server "0" and no character. For a payload of {"u_id":"123","server_id":5}, the
        // result is iggId "123", serverId "5" and chaId null. A missing server_id also gives "0",
        // because optInt defaults to 0.
        String serverId = "0";
        String chaId = null;
        try {
            JSONObject payload = new JSONObject(purchase.getDeveloperPayload());
            iggId = payload.optString("u_id", iggId);
            serverId = String.valueOf(payload.optInt("server_id"));
            chaId = payload.optString("cha_id", null);
        } catch (Exception e) {
            LogUtils.w(TAG, "payload is not a gateway payload: " + purchase.getDeveloperPayload());
        }
        // A final copy is needed because iggId is reassigned above, and the anonymous listener can
        // only capture an effectively final variable.
        final String deliveredTo = iggId;
        paymentGateway.submit(paymentType, purchase, getGameId(), iggId, serverId, purchase.getDeveloperPayload(), chaId,
                new SubmittalFinishedListener() {
                    @Override
                    public void onIGGPurchaseSubmittalFinished(boolean handled, IGGPaymentDeliveryState deliveryState,
                                                               IGGPaymentClientPurchase p, int retryInterval) {
                        // There are three outcomes. Not handled reports a gateway failure and
                        // schedules a retry. PROCESSING releases the order without consuming it,
                        // so the store keeps it and a later query submits it again. Anything else
                        // consumes it. The retry interval comes from the gateway.
                        if (!handled) {
                            onGatewayFailed(purchase, retryInterval);
                        } else if (deliveryState == IGGPaymentDeliveryState.PROCESSING) {
                            // Taken but not delivered yet: ask again later.
                            done(purchase);
                            retryLater(retryInterval);
                        } else {
                            consume(purchase, new IGGPaymentGatewayResult(item, deliveredTo));
                        }
                    }
                });
    }

    private void notifySubscription(final IGGPaymentClientPurchase purchase, final IGGGameItem item) {
        subscriptionGateway.notifySubscription(paymentType, getIGGID(), "", getGameId(), purchase.getOriginalJson(),
                purchase.getSignature(), purchase.getOrderId(), purchase.getDeveloperPayload(),
                new IGGSubscriptionNotifiedListener() {
                    @Override
                    public void onResult(IGGSupportException exception, IGGNotifySubscriptionResult result,
                                         IGGRequestRetryProfile retryProfile) {
                        // An error, a missing result or an unsuccessful result all count as a
                        // gateway failure. This listener supplies no interval, so the default one
                        // is used.
                        if (exception.isOccurred() || result == null || !result.isSuccess()) {
                            onGatewayFailed(purchase, IGGPaymentGateway.DEFAULT_RETRY_INTERVAL);
                            return;
                        }
                        // The delivered-to IGGID is the one the gateway returns, not the
                        // session's.
                        final IGGPaymentGatewayResult gatewayResult = new IGGPaymentGatewayResult(item, result.IGGID);
                        new IGGPurchaseAcknowledgement(activity, paymentType).acknowledge(purchase, purchase.getDeveloperPayload(),
                                new IGGPurchaseAcknowledgement.IGGAcknowledgePurchaseListener() {
                                    @Override
                                    public void onAcknowledgeFinished(boolean isSuccess) {
                                        done(purchase);
                                        finished(purchase, gatewayResult);
                                    }
                                });
                    }
                });
    }

    private void consume(final IGGPaymentClientPurchase purchase, final IGGPaymentGatewayResult gatewayResult) {
        // A new consumer is made for each purchase and destroyed in its own callback once
        // consumption ends.
        final IGGPurchaseConsumer consumer = new IGGPurchaseConsumer(activity, paymentType);
        consumer.consume(purchase, purchase.getDeveloperPayload(), new IGGPurchaseConsumer.IGGConsumePurchaseListener() {
            @Override
            public void onConsumeFinished(IGGPaymentClientPurchase p, boolean isSuccess) {
                // The gateway has delivered the item either way; an unconsumed purchase is found
                // again by the scheduler and the gateway answers it as delivered.
                LogUtils.i(TAG, "consumed " + purchase.getOrderId() + ": " + isSuccess);
                consumer.destroy();
                done(purchase);
                finished(purchase, gatewayResult);
            }
        });
    }

    private void finished(IGGPaymentClientPurchase purchase, IGGPaymentGatewayResult gatewayResult) {
        if (listener != null) {
            // Finishing always reports no error, because every call comes after the gateway has
            // taken the purchase.
            listener.onIGGPurchaseFinished(IGGSupportException.noneException(), purchase, gatewayResult);
        }
    }

    private void onGatewayFailed(IGGPaymentClientPurchase purchase, int retryInterval) {
        // The order is released before the retry is scheduled, so the next query is free to submit
        // it again.
        done(purchase);
        if (listener != null) {
            listener.onIGGPurchaseFailed(IGGSupportExceptionUtils.instantiatedIGGException(ERROR_GATEWAY, "20"),
                    IGGPayment.IGGPurchaseFailureType.IGG_GATEWAY, purchase);
        }
        retryLater(retryInterval);
    }

    private void done(IGGPaymentClientPurchase purchase) {
        synchronized (submitting) {
            submitting.remove(purchase.getOrderId());
        }
    }

    /** Has the scheduler look for the purchases the store still holds every retryInterval seconds. */
    private void retryLater(int retryInterval) {
        // The interval is stored even when the flow is unavailable; only starting or resetting the
        // scheduler is skipped.
        paymentStorage.setRetryInterval(retryInterval);
        if (!available) {
            return;
        }
        if (!schedulerStarted) {
            schedulerStarted = true;
            queryPurchasesScheduler.start(this);
        }
        // Reset runs on every retry, so the most recent interval from the gateway replaces any
        // earlier one.
        queryPurchasesScheduler.reset(retryInterval);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns whether the store client handled the result, so the caller knows whether to pass
        // it on.
        return paymentClient.onActivityResult(requestCode, resultCode, data);
    }

    private IGGGameItem findItem(String itemId) {
        // A linear scan: the first item whose id matches as a string wins, and null means no
        // match.
        for (IGGGameItem item : cacheManager.getMergeGameItems()) {
            if (TextUtils.equals(String.valueOf(item.getId()), itemId)) {
                return item;
            }
        }
        return null;
    }

    public IGGSDKConstant.PaymentType getPaymentType() {
        return paymentType;
    }

    public String getGameId() {
        return IGGSDKSupport.sharedInstance().getGameId();
    }

    public String getIGGID() {
        IGGSupportSession session = IGGSupportSession.currentSession;
        // This is null when there is no session. Payloads are then built with a null IGGID, and
        // submit uses it as the fallback when the payload has no u_id.
        return session == null ? null : session.getIGGId();
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Whether a consumable may be bought while the subscription it stands in for is active. This
     * flow does not check subscriptions against consumables, so the flag is only kept.
     */
    public void setInsteadConsumableLimitCheckDisable(boolean disable) {
        this.insteadConsumableLimitCheckDisable = disable;
    }
}
