package com.syvitia.support.sdk.payment.flow.listener;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.bean.IGGGameItem;

import java.util.List;

/**
 * The items have been loaded; may be called twice: an intermediate result, then the final one.
 */
public interface IIGGLoadItemsListener {
    void onPaymentItemsLoadFinished(IGGSupportException exception, List<IGGGameItem> items);
}
