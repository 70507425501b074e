/*
 * Turns two lists of game items into one store SKU query and hands the returned SKU details to a
 * caller's listener. The constructor starts the payment client's initialization with itself as the
 * callback, and that callback does nothing, so compose sends its query without waiting on it. Sub
 * items and regular items go as separate ID lists into a single querySkuDetails call, and the
 * client's answer is forwarded unchanged. destroy releases the payment client afterwards.
 */
package com.syvitia.support.sdk.repayment.item;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.bean.IGGGameItem;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientSkuDetails;
import com.syvitia.support.sdk.payment.flow.client.IIGGPaymentClient;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientQuerySkuDetailsResponseListener;
import com.syvitia.support.sdk.payment.flow.composing.IGGPaymentItemsComposer;
import com.syvitia.support.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class IGGRepaymentItemsComposer implements IGGPaymentClientInitializeListener {

    private static final String TAG = "IGGRepaymentItemsComposer";
    /**
     * Set by the constructor and released by destroy; the composer drives this client's whole
     * lifecycle.
     */
    private IIGGPaymentClient paymentClient;

    public IGGRepaymentItemsComposer(IIGGPaymentClient paymentClient) {
        this.paymentClient = paymentClient;
        // Initialization begins at construction, so the client is started before any compose call
        // can reach it.
        paymentClient.init(null, this);
    }

    public void compose(ArrayList<IGGGameItem> iggGameSubItems,
                        ArrayList<IGGGameItem> iggGameItems,
                        IGGPaymentItemsComposer.PaymentCardsComposedListener listener) {
        querySkuDetails(iggGameSubItems, iggGameItems, listener);
    }

    private void querySkuDetails(ArrayList<IGGGameItem> iggGameSubItems,
                                 ArrayList<IGGGameItem> iggGameItems,
                                 final IGGPaymentItemsComposer.PaymentCardsComposedListener listener) {

        // Sub items fill the add-on list and regular items fill the main list; a null input leaves
        // its list empty instead of failing, e.g. null subs with items 101 and 102 query skus
        // ["101","102"] and no add-ons.
        ArrayList<String> addOnsSkus = new ArrayList<>();
        ArrayList<String> skus = new ArrayList<>();
        if (iggGameSubItems != null) {
            StringBuilder stringBuilder = new StringBuilder("Sub item ID:");
            for (IGGGameItem item : iggGameSubItems) {
                stringBuilder.append(" ");
                stringBuilder.append(item.getId());
                // IDs become strings here, the same text form the loader later compares against
                // each returned SKU.
                addOnsSkus.add(String.valueOf(item.getId()));
            }
            LogUtils.i(TAG, stringBuilder.toString());
        }


        if (iggGameItems != null) {
            StringBuilder stringBuilder = new StringBuilder("InApp item ID:");
            for (IGGGameItem item : iggGameItems) {
                stringBuilder.append(" ");
                stringBuilder.append(item.getId());
                skus.add(String.valueOf(item.getId()));
            }
            LogUtils.i(TAG, stringBuilder.toString());
        }


        // Whatever error and detail list the client reports are passed on as they are, with no
        // filtering here.
        paymentClient.querySkuDetails(skus, addOnsSkus, null, new IGGPaymentClientQuerySkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(IGGSupportException e, List<IGGPaymentClientSkuDetails> skuDetailsResult) {
                onPaymentCardsComposed(e, listener, skuDetailsResult);
            }
        });
    }

    
    private void onPaymentCardsComposed(IGGSupportException e,
                                        IGGPaymentItemsComposer.PaymentCardsComposedListener listener,
                                        List<IGGPaymentClientSkuDetails> skuDetailsResult) {
        // With a null listener the result is dropped, so compose may be called without one.
        if (listener != null) {
            listener.onPaymentCardsComposed(e, skuDetailsResult);
        }
    }


    public void destroy() {
        // The field is not cleared, so each later call to destroy passes the same client to
        // destroy again.
        if (paymentClient != null) {
            LogUtils.i(TAG, "IGGPaymentItemsComposer destroy:" + paymentClient);
            paymentClient.destroy(null);
        }
    }


    /**
     * The initialization outcome, including any error, is ignored.
     */
    @Override
    public void onInitialized(IGGSupportException e) {

    }
}
