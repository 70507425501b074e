/*
 * Passes the loaded items to the shared IabHelper's asynchronous inventory query. compose() hands
 * the helper's error and item list unchanged to the caller's listener, so the returned list is
 * whatever the helper produced.
 */
package com.syvitia.sdk.payment.composing;

import com.google.payment.IabHelper;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.payment.bean.IGGGameItem;

import java.util.ArrayList;
import java.util.List;

class IGGPaymentItemsComposer {
    private static final String TAG = "IGGPaymentItemsComposer";

    interface IGGPaymentCardsComposedListener {
        void onPaymentCardsComposed(IGGError error, List<IGGGameItem> composedItems);
    }

    public IGGPaymentItemsComposer() {
    }

    public void compose(ArrayList<IGGGameItem> items, final IGGPaymentCardsComposedListener listener) {
        IabHelper.sharedInstance().queryInventoryAsync(items, new IabHelper.QueryInventoryListener() {
            @Override
            public void onQueryInventoryFinished(IGGError error, List<IGGGameItem> items) {
                listener.onPaymentCardsComposed(error, items);
            }
        });
    }
}
