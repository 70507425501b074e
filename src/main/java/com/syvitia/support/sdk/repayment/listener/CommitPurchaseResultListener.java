/*
 * Callback for committing a purchase; neither outcome carries any data.
 */
package com.syvitia.support.sdk.repayment.listener;

public interface CommitPurchaseResultListener {
    void onCommitSuccess();

    void onCommitFail();
}
