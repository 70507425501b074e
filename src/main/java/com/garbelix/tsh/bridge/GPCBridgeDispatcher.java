package com.garbelix.tsh.bridge;

import android.app.Activity;

import com.garbelix.operations.utils.LogUtils;
import com.garbelix.sdk.payment.IGPCRepayment;

/**
 * Holds the repayment registered for the ticket-service panel. A repayment is the game's
 * IGPCRepayment; anything else is refused. The activity a game names is not needed to hold it.
 */
public class GPCBridgeDispatcher {
    private static final String TAG = "GPCBridgeDispatcher";
    private static final GPCBridgeDispatcher INSTANCE = new GPCBridgeDispatcher();

    private GPCFraudRepayment fraudRepayment;

    public static GPCBridgeDispatcher sharedInstance() {
        return INSTANCE;
    }

    public synchronized void registerRepayment(Activity activity, Object payment) {
        if (!(payment instanceof IGPCRepayment)) {
            LogUtils.e(TAG, "not a repayment: " + payment);
            return;
        }
        fraudRepayment = new GPCFraudRepayment((IGPCRepayment) payment);
    }

    public void registerRepayment(Object payment) {
        registerRepayment(null, payment);
    }

    public synchronized GPCFraudRepayment getGPCFraudRepayment() {
        return fraudRepayment;
    }

    /** Releases the registered repayment and forgets it. */
    public synchronized void destroy() {
        if (fraudRepayment != null) {
            fraudRepayment.destroy();
            fraudRepayment = null;
        }
    }
}
