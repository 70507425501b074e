/*
 * Every callback carries a GPCException and the GPCRepaymentItem it concerns, so the single
 * listener passed to initialize can tell which product each state belongs to.
 */
package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCRepaymentItem;

/** The states of one repayment. */
public interface IGPCRepaymentListener {
    void onRepaymentFailed(GPCException exception, GPCRepaymentItem item);

    void onTransactionPurchaseFailed(GPCException exception, GPCRepaymentItem item);

    void onTransactionPurchasePurchasing(GPCException exception, GPCRepaymentItem item);

    void onTransactionPurchaseFinished(GPCException exception, GPCRepaymentItem item);

    void onGatewayFailed(GPCException exception, GPCRepaymentItem item);
}
