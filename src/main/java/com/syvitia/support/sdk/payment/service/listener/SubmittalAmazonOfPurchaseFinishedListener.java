/*
 * Callback reporting whether a purchase submittal was handled and succeeded, with its receipt ID.
 */
package com.syvitia.support.sdk.payment.service.listener;

public interface SubmittalAmazonOfPurchaseFinishedListener {
    void onIGGPurchaseSubmittalFinished(boolean handled, boolean sucess, String receiptId);
}
