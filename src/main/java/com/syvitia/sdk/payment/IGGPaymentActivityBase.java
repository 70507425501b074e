package com.syvitia.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/*-----------------------------------------------------------------------------
 *  IGGPaymentActivityBase
 *-----------------------------------------------------------------------------
 */
public class IGGPaymentActivityBase extends Activity
{
    /**
     * Must be set by the subclass before any activity result arrives, because onActivityResult
     * reads it.
     */
    protected IGGPayment paymentManager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // IabHelper sees results only after setup succeeded. Results it does not claim, and all
        // results before setup, get the default handling.
        if ( paymentManager.isAvailable() ) {
            // Pass on the activity result to the helper for handling
            if (!paymentManager.getIABHelper().handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to payment)
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            Log.d("onActivityResult" , "onActivityResult");
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


}
