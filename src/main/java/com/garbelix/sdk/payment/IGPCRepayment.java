/*
 * Defines the contract for the game's repayment object. GPCBridgeDispatcher accepts only objects
 * of this type, and GPCFraudRepayment forwards initialize, queryProducts, repay and destroy to it.
 */
package com.garbelix.sdk.payment;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.sdk.payment.bean.GPCRepaymentItem;
import com.garbelix.sdk.payment.listener.IGPCRepaymentListener;
import com.garbelix.sdk.payment.listener.IQueryRepaymentProductsListener;

/** Paying back a fraudulent (charged-back) order from the ticket-service panel. */
public interface IGPCRepayment {
    /**
     * The listener given here receives the states of each later repay.
     */
    void initialize(Activity activity, IGPCRepaymentListener listener);

    void destroy();

    void setRepaymentCompatProxy(GPCRepaymentCompatProxy repaymentCompatProxy);

    void repay(GPCRepaymentItem repaymentItem);

    void queryProducts(IQueryRepaymentProductsListener listener);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
