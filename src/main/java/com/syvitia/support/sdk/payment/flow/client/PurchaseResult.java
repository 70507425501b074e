/*
 * Integer codes for purchase outcomes, kept only in source since retention is SOURCE; OK is the
 * only positive one.
 */
package com.syvitia.support.sdk.payment.flow.client;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PurchaseResult {
    int OK = 1;
    int FAIL = -1;
    int PURCHASE_CANCELED = -3;
    int REPEAT_PURCHASE = -2;
    int ANOTHER_OPERATION_RUNNING_NEED_AWAITING = -4;
    int PRODUCT_OWNED = -5;
}
