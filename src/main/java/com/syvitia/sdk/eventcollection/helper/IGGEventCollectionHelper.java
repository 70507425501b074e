/*
 * Builds diagnostic events for payment failures and pushes them to an event collection at
 * escalation level 1. Each method copies the payment type and the SDK error's code, base code and
 * situation text into a JSON object, writing empty strings for absent optional values so that each
 * event type always carries the same keys. Exceptions while building or pushing are logged instead
 * of reaching the caller.
 */
package com.syvitia.sdk.eventcollection.helper;

import com.syvitia.sdk.eventcollection.IGGEventCollection;
import com.syvitia.sdk.eventcollection.bean.IGGEvent;
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation;
import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.support.util.LogUtils;

import org.json.JSONObject;

public class IGGEventCollectionHelper {

    private static final String TAG = "IGGEventCollectionHelper";

    /**
     * Reports a failed purchase as "payment.google.purchase.fail"; purchase may be null, in which
     * case the order id is sent as an empty string.
     */
    public void pushEventCollectionOnPurchaseFailed(IGGEventCollection eventCollection, IGGSupportException error, String iggItemId, IGGSDKConstant.PaymentType paymentType, IGGPaymentClientPurchase purchase) {
        try {
            JSONObject data = new JSONObject();
            data.put("payment_type", paymentType.getName());
            data.put("transaction_item_id", iggItemId);
            if (purchase != null) {
                data.put("transaction_order_id", purchase.getOrderId());
            } else {
                data.put("transaction_order_id", "");
            }
            data.put("sdk_error_code", error.getCode());
            data.put("underlying_error_code", error.getBaseErrorCode());

            data.put("sdk_error_message", error.getSituation());

            // The underlying message is the nested exception's situation text, or an empty string
            // when there is no nested exception.
            if (error.getUnderlyingException() != null) {
                data.put("underlying_error_message", error.getUnderlyingException().getSituation());
            } else {
                data.put("underlying_error_message", "");
            }

            IGGEvent event = new IGGEvent("payment.google.purchase.fail", data);
            eventCollection.push(event, IGGEventEscalation.LEVEL_1);
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    /**
     * Reports an initialization failure as "payment.google.init.fail" with the same error fields
     * as a purchase failure but no transaction fields.
     */
    public void pushEventCollectionOnPaymentInitFail(IGGEventCollection eventCollection, IGGSupportException error, String iggItemId, IGGSDKConstant.PaymentType paymentType) {
        try {
            JSONObject data = new JSONObject();
            data.put("payment_type", paymentType.getName());
            data.put("sdk_error_code", error.getCode());
            data.put("underlying_error_code", error.getBaseErrorCode());
            data.put("sdk_error_message", error.getSituation());

            if (error.getUnderlyingException() != null) {
                data.put("underlying_error_message", error.getUnderlyingException().getSituation());
            } else {
                data.put("underlying_error_message", "");
            }

            IGGEvent event = new IGGEvent("payment.google.init.fail", data);
            eventCollection.push(event, IGGEventEscalation.LEVEL_1);
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }
}
