package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCProduct;

import java.util.List;

/** The repayment products, and whether an order of one of them is still being processed. */
public interface IQueryRepaymentProductsListener {
    void onQueried(GPCException exception, boolean hasProcessingOrder, List<GPCProduct> products);
}
