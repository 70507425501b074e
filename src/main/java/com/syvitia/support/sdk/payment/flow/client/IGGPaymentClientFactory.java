package com.syvitia.support.sdk.payment.flow.client;

import android.app.Activity;

import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.payment.flow.client.google.GoogleIabHelperPaymentClient;
import com.syvitia.support.sdk.payment.flow.client.samsung.SamsungPaymentClient;

/**
 * The store clients the SDK has: Samsung's, and the Play billing helper's for Google Play and the
 * Play-compatible stores. Huawei has none here.
 */
public class IGGPaymentClientFactory implements IGGPaymentClientProxy.PaymentClientFactory {
    @Override
    public IIGGPaymentClient create(Activity activity, IGGSDKConstant.PaymentType paymentType) {
        if (paymentType == IGGSDKConstant.PaymentType.SAMSUNG) {
            return new SamsungPaymentClient(activity);
        }
        if (paymentType == IGGSDKConstant.PaymentType.HUAWEI) {
            return null;
        }
        return new GoogleIabHelperPaymentClient(activity, paymentType);
    }
}
