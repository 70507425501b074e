/*
 * Carries a store purchase through a fixed chain: it caches the order details, acknowledges the
 * purchase with the payment client, queries purchases again to confirm the acknowledgement,
 * submits the purchase to the payment gateway, and consumes it after a successful submission.
 * Commitor listens to itself at two levels: the client calls onAcknowledgeFinished, which runs
 * query, and query reports to the listener field, which commit sets to this instance, so the flow
 * goes on in onAcknowledgeSuccess or onAcknowledgeFail. The caller hears the outcome only through
 * the CommitPurchaseResultListener stored by commit. The purchase, listener and result-listener
 * fields are shared by all these callbacks, so a second commit before the first finishes replaces
 * them.
 */
package com.syvitia.support.sdk.repayment;

import com.syvitia.support.sdk.payment.service.listener.SubmittalFinishedListener;
import android.text.TextUtils;

import com.garbelix.sdk.payment.GPCRepaymentCompatProxy;
import com.syvitia.support.sdk.IGGConfigurationManager;
import com.syvitia.support.sdk.IGGGameDelegate;
import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.bean.IGGCharacter;
import com.syvitia.support.sdk.bean.IGGServerInfo;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.support.sdk.payment.flow.client.IIGGPaymentClient;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientAcknowledgePurchaseListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientConsumePurchaseListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientQueryPurchasesListener;
import com.syvitia.support.sdk.payment.service.IGGPaymentDeliveryState;
import com.syvitia.support.sdk.payment.service.IGGPaymentGateway;
import com.syvitia.support.sdk.payment.utils.IGGPaymentStorage;
import com.syvitia.support.sdk.repayment.listener.AcknowledgePurchaseResultListener;
import com.syvitia.support.sdk.repayment.listener.CommitPurchaseResultListener;
import com.syvitia.support.util.IGGSDKTask;
import com.syvitia.support.util.LogUtils;

import java.util.List;

public class Commitor implements IGGPaymentClientAcknowledgePurchaseListener, AcknowledgePurchaseResultListener {

    private static final String TAG = "Commitor";
    /**
     * Set inside the background task and read later by onAcknowledgeFinished.
     */
    private IGGPaymentClientPurchase paymentClientPurchase;

    private IGGSDKTask task;
    private CommitPurchaseResultListener commitPurchaseResultListener;
    /**
     * The target that query reports to; acknowledgePurchase assigns it, and commit passes this
     * instance.
     */
    private AcknowledgePurchaseResultListener listener;
    private IIGGPaymentClient paymentClient;
    private GPCRepaymentCompatProxy paymentCompatProxy;
    private IGGPaymentGateway paymentGateway;
    private IGGPaymentStorage paymentStorage;

    public Commitor(IIGGPaymentClient paymentClient, GPCRepaymentCompatProxy paymentCompatProxy, IGGPaymentGateway iggPaymentGateway, IGGPaymentStorage paymentStorage) {
        task = new IGGSDKTask();
        this.paymentClient = paymentClient;
        this.paymentCompatProxy = paymentCompatProxy;
        this.paymentGateway = iggPaymentGateway;
        this.paymentStorage = paymentStorage;
    }

    /**
     * Stores the user id, game id and payload under the order id. notifyInAppItem later reads this
     * entry back by order id and prefers its values over the live ones.
     */
    private void cachePurchaseInfo(IGGPaymentClientPurchase iggPaymentClientPurchase) {
        String iggid = paymentCompatProxy.getUserId();
        String gameId = IGGSDKSupport.sharedInstance().getGameId();
        String payload = CommonHelper.getPaymentPayload(paymentCompatProxy.getUserId());
        IGGPaymentStorage.PurchaseInfoCache paymentCache = new IGGPaymentStorage.PurchaseInfoCache(iggPaymentClientPurchase.getOrderId(), iggid, gameId, payload);
        paymentStorage.cachePurchaseInfo(paymentCache);
    }


    /**
     * Needs a non-empty list, and only the first element is handled. Subscription items (item type
     * "subs") and SKUs starting with "99" return at once, before the listener is stored, so the
     * caller gets no callback for them.
     */
    public void commit(final List<IGGPaymentClientPurchase> purchases, CommitPurchaseResultListener commitPurchaseResultListener) {


        IGGPaymentClientPurchase purchase = purchases.get(0);
        if (purchase != null && TextUtils.equals(purchase.getItemType(), "subs")) {
            return;
        }

        if (purchase != null && purchase.getSku().startsWith("99")) {
            return;
        }

        this.commitPurchaseResultListener = commitPurchaseResultListener;

        // The task's result is always null. A success arrives through the acknowledge callbacks,
        // so onResult below reports only a failed task.
        task.excuteForTimeConsuming(new IGGSDKTask.IGGSDKTaskRunnable<PurchaseTaskResult>() {
            @Override
            public PurchaseTaskResult run() throws Exception {


                paymentClientPurchase = purchases.get(0);

                LogUtils.i(TAG, "onPurchased:" + paymentClientPurchase);

                //在查询接口会用到的商品订单号，与IGG对应的serverid以及cha_id等所以签名后缓存起来
                //这样后续的查询就可以直接用这个订单号从缓存取到以上信息

                cachePurchaseInfo(paymentClientPurchase);

                LogUtils.d(TAG, "out OnIabPurchaseFinishedListener");
                // Passing this makes the query outcome come back to onAcknowledgeSuccess or
                // onAcknowledgeFail.
                acknowledgePurchase(paymentClientPurchase, Commitor.this);

                return null;
            }
        }, new IGGSDKTask.IGGSDKTaskResultListener<PurchaseTaskResult>() {
            @Override
            public void onResult(IGGSupportException error, PurchaseTaskResult result) {
                if (error.isOccurred()) {
                    Commitor.this.commitPurchaseResultListener.onCommitFail();
                }

            }
        });

    }

    /**
     * If the client call itself throws, the failure is reported at once; otherwise the client
     * answers through onAcknowledgeFinished.
     */
    private void acknowledgePurchase(final IGGPaymentClientPurchase purchase, final AcknowledgePurchaseResultListener listener) {
        this.listener = listener;
        try {
            paymentClient.acknowledgePurchase(purchase, CommonHelper.getPaymentPayload(paymentCompatProxy.getUserId()), null, this);
        } catch (Exception e) {
            LogUtils.e(TAG, "acknowledge!", e);
            listener.onAcknowledgeFail();
        }

    }


    //正常情况下发送成功后执行下一步commit（接口Gateway）修改补充订单
    //acknowledge失败也继续走正常流程
    //对完要app内通知

    @Override
    public void onAcknowledgeFinished(IGGSupportException e) {
        // The acknowledge outcome only changes the log message; in both cases the query below
        // decides whether the flow goes on.
        if (e.isNone()) {
            LogUtils.d(TAG, paymentClientPurchase.getSku() + " acknowledge successfully!");
            query(paymentClientPurchase);
        } else {
            LogUtils.d(TAG, paymentClientPurchase.getSku() + " acknowledge fail，but try!");
            query(paymentClientPurchase);
        }
    }

    /**
     * Scans every returned purchase for the same order id and counts it as a success only if that
     * purchase reports itself acknowledged. A null list, no match or only an unacknowledged match
     * all end in onAcknowledgeFail. The error argument is not read; the list alone decides.
     */
    private void query(final IGGPaymentClientPurchase purchase) {
        try {
            paymentClient.queryPurchases(null, new IGGPaymentClientQueryPurchasesListener() {
                @Override
                public void onQueryPurchasesFinished(IGGSupportException error, List<IGGPaymentClientPurchase> purchaseList) {
                    if (purchaseList != null) {
                        for (IGGPaymentClientPurchase iggPaymentClientPurchase : purchaseList) {

                            if (TextUtils.equals(iggPaymentClientPurchase.getOrderId(), purchase.getOrderId()) && !iggPaymentClientPurchase.isAcknowledged()) {
                                LogUtils.d(TAG, "find orderId:" + iggPaymentClientPurchase.getOrderId() + ", but not Acknowledged");
                            }

                            if (TextUtils.equals(iggPaymentClientPurchase.getOrderId(), purchase.getOrderId()) && iggPaymentClientPurchase.isAcknowledged()) {
                                LogUtils.d(TAG, "paymentClientPurchase:" + iggPaymentClientPurchase.getOriginalJson());
                                // Hands on the freshly queried purchase object, and returns so
                                // that the failure call below is not also made.
                                listener.onAcknowledgeSuccess(iggPaymentClientPurchase);
                                return;
                            }
                        }
                    }
                    listener.onAcknowledgeFail();
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "acknowledge!", e);
            listener.onAcknowledgeFail();
        }
    }

    @Override
    public void onAcknowledgeSuccess(IGGPaymentClientPurchase purchase) {
        // A confirmed acknowledgement moves on to the gateway submission.
        notifyInAppItem(purchase, commitPurchaseResultListener);
    }

    @Override
    public void onAcknowledgeFail() {
        // Every failure on the acknowledge side ends as a commit failure for the caller.
        commitPurchaseResultListener.onCommitFail();
    }


    //添加app内通知接口
    private void notifyInAppItem(
            final IGGPaymentClientPurchase purchase,
            final CommitPurchaseResultListener listener) {

        // A pending purchase is reported as a success without a gateway submission or a consume.
        if (purchase.isPending()) {
            commitPurchaseResultListener.onCommitSuccess();
            return;
        }

        String iggid = paymentCompatProxy.getUserId();
        String gameId = IGGSDKSupport.sharedInstance().getGameId();
        // These defaults are sent when neither the delegate nor the cache gives a value.
        int serverId = 0;
        String chaId = null;


        //先从IGGGameDelegate获取角色信息，若有订单缓存则以缓存为准
        IGGGameDelegate iggGameDelegate = IGGConfigurationManager.sharedInstance().configuration().getGameDelegate();
        LogUtils.i(TAG, "notifyInAppItem:" + iggGameDelegate);
        if (iggGameDelegate != null) {
            IGGCharacter character = iggGameDelegate.getCharacter();
            if (character != null && character.getCharId() != null) {
                chaId = character.getCharId();
                LogUtils.d(TAG, "get cha id from IGGGameDelegate:" + chaId);
            }


            IGGServerInfo serverInfo = iggGameDelegate.getServerInfo();
            if (serverInfo != null) {
                // If getServerId throws, the exception is only logged and serverId stays 0.
                try {
                    LogUtils.d(TAG, "get server id from IGGGameDelegate:" + serverInfo.getServerId());
                    serverId = serverInfo.getServerId();
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                }
                LogUtils.d(TAG, "get server id from IGGGameDelegate:" + serverId);
            }
        }


        // Looks up the entry that cachePurchaseInfo stored under the same order id.
        IGGPaymentStorage.PurchaseInfoCache cache = this.paymentStorage.getIGGIDOfPurchaseInfo(purchase.getOrderId());
        if (cache != null) {


            if (!TextUtils.isEmpty(cache.IGGID)) {
                iggid = cache.IGGID;
                LogUtils.d(TAG, "get iggid from cache:" + iggid);
            }

            if (!TextUtils.isEmpty(cache.gameId)) {

                gameId = cache.gameId;

                LogUtils.d(TAG, "get gameid from cache:" + gameId);

            }

            // Unlike the string ids, the cached server id always replaces the delegate's value,
            // even when it is 0. For example, delegate 12 and cache 0 submits 0.
            serverId = cache.serverId;
            LogUtils.d(TAG, "get server id from cache:" + serverId);
            if (!TextUtils.isEmpty(cache.chaId)) {
                chaId = cache.chaId;
                LogUtils.d(TAG, "get cha id from cache:" + chaId);
            }
        }


        // The server id is sent as a decimal string (0 becomes "0"). The payload is built again
        // from the live delegate and not from the cache.
        paymentGateway.submit(
                IGGSDKConstant.PaymentType.GOOGLE_PLAY,
                purchase,
                gameId,
                iggid,
                serverId + "",
                CommonHelper.getPaymentPayload(paymentCompatProxy.getUserId()),
                chaId,
                new SubmittalFinishedListener() {
                    @Override
                    public void onIGGPurchaseSubmittalFinished(boolean success, IGGPaymentDeliveryState state, IGGPaymentClientPurchase purchase, int retry) {

                        // The caller is told of the success before consumption starts, and the
                        // consume result is only logged.
                        if (success) {
                            LogUtils.d(TAG, purchase.getSku() + " commit gateway successfully!");
                            commitPurchaseResultListener.onCommitSuccess();
                            consumePurchase(purchase);
                        } else {
                            LogUtils.d(TAG, purchase.getSku() + " commit gateway fail!");
                            // A failed submission leaves the purchase unconsumed.
                            commitPurchaseResultListener.onCommitFail();

                        }

                    }
                });

    }

    /**
     * Consume errors and exceptions are only logged; no listener is called.
     */
    private void consumePurchase(final IGGPaymentClientPurchase purchase) {
        try {
            paymentClient.consume(purchase, "", null, new IGGPaymentClientConsumePurchaseListener() {
                @Override
                public void onConsumeFinished(IGGSupportException iggSupportException, IGGPaymentClientPurchase iggPaymentClientPurchase) {
                    LogUtils.i(TAG, "onConsumeFinished");
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "consumePurchase!", e);

        }
    }


}
