/*
 * Declares two subscription operations: checking whether a subscription is available for a user,
 * and sending signed subscription data to be recorded.
 */
package com.syvitia.support.sdk.payment.service;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.payment.service.listener.IGGSubscriptionAvailableListener;
import com.syvitia.support.sdk.payment.service.listener.IGGSubscriptionNotifiedListener;

/**
 * Subscription checks and notifications; results arrive only through the supplied listeners. Uses
 * the com.syvitia.sdk PaymentType.
 */
public interface SubscriptionService {

    void isSubscriptionAvailable(final String gameId, final String userId, final String serverId,
                                 final IGGSubscriptionAvailableListener listener);
    /**
     * signedData and signature are the store's purchase data and its signature, sent together with
     * productIdentifier.
     */
    void notifySubscription(final IGGSDKConstant.PaymentType type, final String gameId,
                            final String userId, final String serverId, final String signedData,
                            final String signature, final String productIdentifier, final IGGSubscriptionNotifiedListener listener);
}
