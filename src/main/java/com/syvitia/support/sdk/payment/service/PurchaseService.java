/*
 * Declares the purchase operations behind the SDK: a pre-approval notify check, a generic store
 * submit and an Amazon submit, each reporting its result only through the listener it is given.
 */
package com.syvitia.support.sdk.payment.service;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.support.sdk.payment.service.listener.ApprovalAppNotifyListener;
import com.syvitia.support.sdk.payment.service.listener.SubmittalAmazonOfPurchaseFinishedListener;
import com.syvitia.support.sdk.payment.service.listener.SubmittalFinishedListener;

/**
 * Purchase submission contract. PaymentType here comes from com.syvitia.sdk.IGGSDKConstant, not the
 * support-package constant used by IGGPaymentGateway.
 */
public interface PurchaseService {

    /**
     * The same value as IGGPaymentGateway.DEFAULT_RETRY_INTERVAL, declared here separately.
     */
    int DEFAULT_RETRY_INTERVAL = 30;

    /**
     * paymentType is a plain string here, not the PaymentType enum, and purchaseId identifies the
     * purchase being checked.
     */
    void getApprovalAppNotify(final String gameId, final String userId, final String serverId,
                              final String channelId, final String paymentType, final String purchaseId,
                              final ApprovalAppNotifyListener listener);

    /**
     * Unlike IGGPaymentGateway's matching submit, this one takes no payload or chaId.
     */
    void submit(final IGGSDKConstant.PaymentType type, final IGGPaymentClientPurchase purchase,
                final String gameId, final String iggId, final String serverId,
                final SubmittalFinishedListener listener);

    /**
     * Takes no payload, unlike IGGPaymentGateway's Amazon submit.
     */
    void submitAmazon(final String receiptId, final String amazonUserID, final String gameId,
                      final String iggId, final String sku, final String serverId,
                      final SubmittalAmazonOfPurchaseFinishedListener listener);
}
