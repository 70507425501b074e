/*
 * Callbacks for each stage of a purchase flow: preparing, starting, the store's success, the
 * gateway's final result, or a failure with its type.
 */
package com.syvitia.support.sdk.payment.flow.listener;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.IGGPayment;
import com.syvitia.support.sdk.payment.bean.IGGGameItem;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.support.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.support.sdk.payment.bean.IGGSubscriptionPayload;

/** The states of the purchase flow, as IGGNewPayment reports them. */
public interface IIGGPurchaseStateListener {
    void onIGGPurchasePreparingFinished(IGGSupportException exception);

    void onIGGPurchaseStartingFinished(IGGSupportException exception, IGGGameItem theOtherNewConsumableItem,
                                       IGGSubscriptionPayload subscriptionPayload);

    /**
     * Passes the subscription item, the consumable item offered in its place, and the subscription
     * payload.
     */
    void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(IGGGameItem gameItem, IGGGameItem insteadConsumableItem,
                                                             IGGSubscriptionPayload subscriptionPayload);

    void onIGGPurchaseSuccessFromPlatfrom(IGGPaymentClientPurchase purchase);

    /**
     * Carries the gateway's result together with the store purchase it belongs to.
     */
    void onIGGPurchaseFinished(IGGSupportException exception, IGGPaymentClientPurchase purchase, IGGPaymentGatewayResult result);

    /**
     * Carries the failure type together with the error and the purchase concerned.
     */
    void onIGGPurchaseFailed(IGGSupportException exception, IGGPayment.IGGPurchaseFailureType failureType,
                             IGGPaymentClientPurchase purchase);
}
