/*
 * Declares payment back-end operations: WeChat, Alipay and Samsung order requests, loading items
 * with the user's limits, purchase limit checks and an approval notification. Every method returns
 * void and takes its listener as the last parameter, so each result comes back through that
 * callback rather than a return value.
 */
package com.syvitia.support.sdk.service;

import com.syvitia.support.sdk.payment.bean.IGGPurchaseRestriction;
import com.syvitia.support.sdk.payment.service.listener.ApprovalAppNotifyListener;
import com.syvitia.support.sdk.service.listener.IGGPaymentLimitStateListener;
import com.syvitia.support.sdk.service.listener.PaymentAdvanceOrderDataListener;
import com.syvitia.support.sdk.service.listener.PaymentItemsAndUserLimitListener;
import com.syvitia.support.sdk.service.listener.PaymentItemsOrdersSerialListener;
import com.syvitia.support.sdk.service.listener.PaymentLimitStateWithPriorityListener;
import com.syvitia.support.sdk.service.listener.PaymentOrdersNoListener;

public interface PaymentService {


    
    
    /**
     * Takes both the IGG item ID and the channel's product ID, plus the IGG order ID and a props
     * string; the result is delivered as advance order data.
     */
    void getWeChatOrder(String channelId,
                        String packageName,
                        String iggItemId,
                        String channelProductId,
                        String iggOrderId,
                        String props,
                        final PaymentAdvanceOrderDataListener listener);


    
    /**
     * The caller passes the region and the mustLoadRemote flag alongside the channel and package;
     * items and user limits come back through one listener type.
     */
    void loadItemsAndUserLimit(String channelId,
                               String packageName,
                               String region,
                               boolean mustLoadRemote,
                               final PaymentItemsAndUserLimitListener listener);

    
    /**
     * One of two limit-check overloads: this one takes a limits category and a float price in
     * micros and reports through IGGPaymentLimitStateListener.
     */
    void requestLimitState(String channelId,
                           String packageName,
                           final int paymentLimitsCategory,
                           final int paymentType,
                           float thirdPlatformPriceAmountMicros,
                           final IGGPaymentLimitStateListener listener);

    
    /**
     * The other overload takes an IGGPurchaseRestriction in place of the category and price and
     * reports through a priority-aware listener.
     */
    void requestLimitState(String channelId, String packageName, final int paymentType, IGGPurchaseRestriction iggPurchaseRestriction, final PaymentLimitStateWithPriorityListener listener);

    
    /**
     * Items are passed as a single string, not a list.
     */
    void getSamsungOrdersSerialNumber(String channelId, String packageName, String items, PaymentItemsOrdersSerialListener paymentItemsOrdersSerialListener);

    
    void getApprovalAppNotify(String iggOrderId, String iggAccountId, String channelName, String iggItemId, String props, String iggChannelId, final ApprovalAppNotifyListener listener);


    
    /**
     * Every order detail, price included, is passed as a string; the order number comes back
     * through PaymentOrdersNoListener.
     */
    void getAlipayOrder(final String iggChannelId,
                        final String iggOrderId,
                        final String productId,
                        final String productTitle,
                        final String productDescription,
                        final String productPrice,
                        final String iggAccountId,
                        final PaymentOrdersNoListener paymentOrdersListener);
}
