/*
 * Callback for a store product query, carrying the error and the product details that
 * updateThirdPlatformPrice can write onto cached items.
 */
package com.syvitia.support.sdk.payment.flow.client.listener;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientSkuDetails;

import java.util.List;

/** The store listed its products with their prices. */
public interface IGGPaymentClientQuerySkuDetailsResponseListener {
    void onSkuDetailsResponse(IGGSupportException exception, List<IGGPaymentClientSkuDetails> skuDetails);
}
