package com.syvitia.support.sdk.payment.flow.client.google.iabhelper;

import android.content.Context;

import com.android.trivialdrives.util.IabHelper;
import com.syvitia.support.sdk.IGGSDKConstant;

/**
 * Makes the billing helper a Google Play (or Play-compatible) store client talks through.
 */
public class IGGIabHelperFactory {
    public static IabHelper create(Context context, IGGSDKConstant.PaymentType paymentType) {
        return new IabHelper(context);
    }
}
