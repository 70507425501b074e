package com.syvitia.support.sdk.payment.flow.client;

import android.content.Intent;

import com.syvitia.support.sdk.payment.bean.IGGPaymentAcknowledgeParams;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.support.sdk.payment.bean.IGGPaymentConsumeParams;
import com.syvitia.support.sdk.payment.bean.IGGPaymentDestroyParams;
import com.syvitia.support.sdk.payment.bean.IGGPaymentInitParams;
import com.syvitia.support.sdk.payment.bean.IGGPaymentPurchaseParams;
import com.syvitia.support.sdk.payment.bean.IGGPaymentQueryPurchasesParams;
import com.syvitia.support.sdk.payment.bean.IGGPaymentQuerySkuParams;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientAcknowledgePurchaseListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientConsumePurchaseListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientPurchasedListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientQueryPurchasesListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientQuerySkuDetailsResponseListener;

import java.util.List;

/**
 * Store-specific payment client. Results arrive through the listeners. The implementations shown
 * may call a listener before the method returns, or not at all, for example when an init call is
 * rejected.
 */
public interface IIGGPaymentClient {

    /**
     * 初始化接口
     *
     * @param initParams 初始化参数
     * @param listener   是否完成监听
     */
    void init(IGGPaymentInitParams initParams, IGGPaymentClientInitializeListener listener);

    /**
     * 发起支付
     *
     * @param sku         支付的商品id
     * @param skuType     商品类型，如 "inapp" 或 "subs"
     * @param accountId   用户id
     * @param extra       额外参数
     * @param params      购买传入参数
     * @param listener    支付完成结果
     */
    void purchaseFlow(String sku, String skuType, String accountId, String extra, IGGPaymentPurchaseParams params, IGGPaymentClientPurchasedListener listener);

    /**
     * 查询历史订单记录
     *
     * @param listener
     */
    void queryPurchases(IGGPaymentQueryPurchasesParams params, IGGPaymentClientQueryPurchasesListener listener);

    /**
     * 确认购买
     *
     * @param purchase
     * @param extra    额外参数
     * @param params   确认购买传入参数
     * @param listener
     */
    void acknowledgePurchase(final IGGPaymentClientPurchase purchase, final String extra, IGGPaymentAcknowledgeParams params, final IGGPaymentClientAcknowledgePurchaseListener listener);

    /**
     * 消耗商品
     *
     * @param item  消耗的item
     * @param extra 额外参数
     * @param params 消耗传入参数
     * @param listener
     */
    void consume(IGGPaymentClientPurchase item, final String extra, IGGPaymentConsumeParams params, IGGPaymentClientConsumePurchaseListener listener);

    /**
     * 查询支付卡
     *
     * @param skuList  查询内购商品列表
     * @param subsList 查询订阅列表
     * @param params   查询商品传入参数
     * @param listener
     */
    void querySkuDetails(final List<String> skuList, final List<String> subsList, IGGPaymentQuerySkuParams params, IGGPaymentClientQuerySkuDetailsResponseListener listener);

    /**
     * Must be forwarded from the host Activity so that a purchase launched for an Activity result
     * can complete. Returns true when this client recognised and handled the result. false leaves
     * the result to the caller.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 释放资源
     */
    void destroy(IGGPaymentDestroyParams params);
}
