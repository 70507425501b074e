/*
 * Wraps the game's IGPCRepayment and forwards initialize, queryProducts and repay to it unchanged.
 * The package-private constructor leaves creation to GPCBridgeDispatcher.
 */
package com.garbelix.tsh.bridge;

import android.app.Activity;

import com.garbelix.sdk.payment.IGPCRepayment;
import com.garbelix.sdk.payment.bean.GPCRepaymentItem;
import com.garbelix.sdk.payment.listener.IGPCRepaymentListener;
import com.garbelix.sdk.payment.listener.IQueryRepaymentProductsListener;

/**
 * The game's repayment (settling a charge-back) that the ticket-service panel uses.
 */
public class GPCFraudRepayment {
    private IGPCRepayment repayment;

    GPCFraudRepayment(IGPCRepayment repayment) {
        this.repayment = repayment;
    }

    public void initialize(Activity activity, IGPCRepaymentListener listener) {
        repayment.initialize(activity, listener);
    }

    public void queryProducts(IQueryRepaymentProductsListener listener) {
        repayment.queryProducts(listener);
    }

    public void repay(GPCRepaymentItem item) {
        repayment.repay(item);
    }

    /** Releases the repayment; it is done with afterwards. */
    public void destroy() {
        // Only the first destroy reaches the game's object; after that the reference is null and
        // later calls do nothing.
        if (repayment != null) {
            repayment.destroy();
            repayment = null;
        }
    }
}
