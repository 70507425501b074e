package com.garbelix.tsh.bridge;

import com.garbelix.sdk.payment.IGPCRepayment;

/**
 * The game's repayment (settling a charge-back) that the ticket-service panel uses.
 */
public class GPCFraudRepayment {
    private IGPCRepayment repayment;

    GPCFraudRepayment(IGPCRepayment repayment) {
        this.repayment = repayment;
    }

    /** Releases the repayment; it is done with afterwards. */
    public void destroy() {
        if (repayment != null) {
            repayment.destroy();
            repayment = null;
        }
    }
}
