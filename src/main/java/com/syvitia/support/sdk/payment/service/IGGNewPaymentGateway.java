/*
 * Sends subscription and approval requests to the payment service and turns each JSON reply into a
 * listener callback. Each public method fills a parameter map, adds headers from the shared
 * headerDelegate, and hands the built request to IGGSDKServiceCall. The reply goes to an anonymous
 * subclass of IGGServiceRequestFinishListenerWrapper, which sorts it into success, business error
 * or failure. Business errors carry a retry profile read from the reply's "error" object where the
 * listener accepts one, and replies that cannot be read fall back to fixed error codes with raw
 * code 5001. getApprovalAppNotify alone builds its request inside a NetworkExcutor task and takes
 * the game id from the configuration instead of an argument.
 */
package com.syvitia.support.sdk.payment.service;

import com.syvitia.support.sdk.payment.service.listener.IGGSubscriptionAvailableListener;
import com.syvitia.support.sdk.payment.service.listener.IGGSubscriptionNotifiedListener;
import com.syvitia.support.sdk.payment.service.bean.IGGNotifySubscriptionResult;
import com.syvitia.support.sdk.payment.service.bean.IGGRequestRetryProfile;
import com.syvitia.support.sdk.payment.service.bean.IGGNotifySubscriptionResultState;
import com.syvitia.support.sdk.payment.service.listener.ApprovalAppNotifyListener;
import com.syvitia.support.sdk.IGGConfigurationManager;
import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.error.utils.IGGSupportExceptionUtils;
import com.syvitia.support.sdk.payment.bean.IGGPaymentPayload;
import com.syvitia.support.sdk.payment.bean.IGGSubscriptionPayload;
import com.syvitia.support.sdk.payment.service.bean.IGGCheckSubscriptionResult;
import com.syvitia.support.sdk.payment.service.bean.IGGSubscriptionReceiptData;
import com.syvitia.support.sdk.service.network.NetworkExcutor;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.support.sdk.service.request.cgi.builder.IGGServiceRequestPMSBuilder;
import com.syvitia.support.sdk.service.request.prefixe.IGGSDKServiceCall;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.v2.sdk.bean.GPCGeneralResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class IGGNewPaymentGateway {
    private static final String TAG = "IGGNewPaymentGateway";
    /**
     * Shared by every request this instance builds; getHeaders() is called each time a request is
     * built, not once when the gateway is created.
     */
    private HTTPRequestHeadersDelegate headerDelegate = new IGGDeviceInfoHeaderDelegate();

    /**
     * Reports a subscription purchase. A success carries the IGGID from data.u_id. Business code
     * 120413 counts as success without an IGGID. Other business codes give FAIL with error 120504
     * and the server's retry profile. Transport failures give 120502, and a reply that cannot be
     * read gives 120503.
     */
    public void notifySubscription( final IGGSDKConstant.PaymentType type,
                                    final String uid,
                                    final String username,
                                    final String gameId,
                                    final String signedData,
                                    final String signature,
                                    final String transactionID,
                                    final String transactionPayload,
                                    final IGGSubscriptionNotifiedListener listener) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("u_name", username);
        parameters.put("signed_data", signedData);
        parameters.put("signature", signature);
        parameters.put("payload", transactionPayload);
        parameters.put("payment_type", type.getName());

        // uid, gameId and transactionID are appended straight to the path as query arguments; the
        // remaining values go through the parameters map.
        IGGServiceRequest.Builder request =
                new IGGServiceRequestPMSBuilder("/Android/Sub/notify?u_id="+uid+"&game_id="+gameId+"&transaction_id="+transactionID)
                .heads(headerDelegate.getHeaders())
                .parameters(parameters)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(
                        new IGGServiceRequestFinishListenerWrapper() {
                            @Override
                            public void onSuccess(JSONObject rawResult) {
                                // If "data" or "u_id" is missing, the getter throws and the catch
                                // below reports it as a format error (120503, raw 5001) instead of
                                // a success.
                                try {
                                    IGGNotifySubscriptionResult result = new IGGNotifySubscriptionResult();
                                    result.state = IGGNotifySubscriptionResultState.SUCCESS;
                                    result.IGGID = rawResult.getJSONObject("data")
                                            .getString("u_id");
                                    listener.onResult(IGGSupportException.noneException(), result, null);
                                } catch (Exception e) {
                                    onFail("120503", 5001);
                                }
                            }

                            @Override
                            public void onBusinessError(int rawCode, JSONObject rawResult) {
                                try {
                                    IGGNotifySubscriptionResult result = new IGGNotifySubscriptionResult();
                                    // business code 120413 is reported to the caller as a success
                                    if (rawCode == 120413) {
                                        // Only the state is set here, so a caller receiving this
                                        // success finds no IGGID in the result.
                                        result.state = IGGNotifySubscriptionResultState.SUCCESS;
                                        listener.onResult(IGGSupportException.noneException(), result, null);
                                    } else {
                                        result.state = IGGNotifySubscriptionResultState.FAIL;
                                        IGGRequestRetryProfile profile = new IGGRequestRetryProfile();
                                        // Both retry fields must be present; if either is missing,
                                        // the getter throws and the caller gets 120503 with a null
                                        // profile, which gives the retrying wrapper nothing to
                                        // retry on.
                                        profile.isRetryable = rawResult.getJSONObject("error").getBoolean("retryable");
                                        profile.retryInterval = rawResult.getJSONObject("error").getInt("retry_interval");
                                        listener.onResult(
                                                IGGSupportExceptionUtils.instantiatedIGGException("120504", "20", rawCode), result,
                                                profile);
                                    }
                                } catch (Exception e) {
                                    LogUtils.e(TAG,"",e);
                                    onFail("120503", 5001);
                                }
                            }

                            @Override
                            public void onFail(int rawCode) {
                                // 5001 is the raw code the base wrapper uses when the body cannot
                                // be parsed, so it maps to the format error 120503; every other
                                // raw code (transport errors, or 0 when none could be read) maps
                                // to 120502.
                                onFail(rawCode == 5001 ? "120503" : "120502", rawCode);
                            }

                            // Builds a FAIL result with a null retry profile, so none of the
                            // failure paths routed here asks the caller to retry.
                            private void onFail(String errorCode, int rawCode) {
                                IGGNotifySubscriptionResult result = new IGGNotifySubscriptionResult();
                                result.state = IGGNotifySubscriptionResultState.FAIL;
                                listener.onResult(IGGSupportExceptionUtils.instantiatedIGGException(errorCode, "20", rawCode),
                                        result, null);
                            }
                        }
                )
                ;

        // The request is built and sent at once; the replies come back through the finish listener
        // attached above.
        new IGGSDKServiceCall()
                .call(request.build());
    }

    /**
     * Asks with a GET whether the product can be subscribed. The listener receives is_available on
     * success, or false together with an error: 120604 plus retry profile for business errors,
     * 120602 for transport failures, and 120603 when the reply is malformed.
     */
    public void isSubscriptionAvailable(final String uid,
                                        final String gameId,
                                        final String productId,
                                        final IGGSubscriptionAvailableListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("u_id", uid);
        params.put("game_id", gameId);
        params.put("product_id", productId);

        IGGServiceRequest.Builder request =
                new IGGServiceRequestPMSBuilder("/Trade/App/isSubscriptionAvailable")
                .heads(headerDelegate.getHeaders())
                .parameters(params)
                .method(IGGServiceRequest.RequestMethod.GET)
                .requestFinishListener(
                        new IGGServiceRequestFinishListenerWrapper() {
                            @Override
                            public void onSuccess(JSONObject rawResult) {
                                try {
                                    boolean isAvailable = rawResult.getJSONObject("data").getBoolean("is_available");
                                    listener.onResult(IGGSupportException.noneException(), isAvailable, null);
                                } catch (Exception e) {
                                    LogUtils.e(TAG,"",e);
                                    // A reply without data.is_available lands here, so the caller
                                    // sees false with 120603 rather than a default true.
                                    remoteDataFormatErrorCallback();
                                }
                            }

                            @Override
                            public void onBusinessError(int rawCode, JSONObject rawResult) {
                                try {
                                    IGGRequestRetryProfile profile = new IGGRequestRetryProfile();
                                    // If the error object lacks retryable or retry_interval, the
                                    // caller gets 120603 instead of 120604, and without a profile.
                                    profile.isRetryable = rawResult.getJSONObject("error").getBoolean("retryable");
                                    profile.retryInterval = rawResult.getJSONObject("error").getInt("retry_interval");
                                    listener.onResult(
                                            IGGSupportExceptionUtils.instantiatedIGGException("120604",
                                                    "10",
                                                    rawCode), false, profile);
                                } catch (Exception e) {
                                    LogUtils.e(TAG,"",e);
                                    remoteDataFormatErrorCallback();
                                }
                            }

                            @Override
                            public void onFail(int rawCode) {
                                // Unlike notifySubscription, every raw code, 5001 included,
                                // becomes 120602 here; the raw code is still kept in the
                                // exception.
                                onFail("120602",
                                        rawCode);
                            }

                            private void onFail(String errorCode, int rawCode) {
                                listener.onResult(IGGSupportExceptionUtils.instantiatedIGGException(errorCode, "20",
                                        rawCode), false, null);
                            }

                            private void remoteDataFormatErrorCallback() {
                                listener.onResult(
                                        IGGSupportExceptionUtils.instantiatedIGGException(
                                                "120603",
                                                "20",
                                                5001), false, null);
                            }
                        }
                );

        new IGGSDKServiceCall()
                .call(request.build());
    }

    /**
     * Receives the outcome of checkSubscription; result is null on transport or format failures
     * and filled on success or business error.
     */
    public static interface IGGCheckSubscriptionListener {
        void onResult(IGGSupportException exception, IGGCheckSubscriptionResult result);
    }

    /**
     * Posts the receipts as one JSON array string under receipt_data. A null or empty list sends
     * "[]". Success and business error both parse the reply with getIggCheckSubscriptionResult; a
     * business error pairs 121004 with that parsed result.
     */
    public void checkSubscription(final String uid,
                                   final String gameId,
                                   final String productId,
                                   List<IGGSubscriptionReceiptData> receiptDataList,
                                   final IGGCheckSubscriptionListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", uid);
        params.put("game_id", gameId);
        params.put("product_id", productId);

        if (receiptDataList == null || receiptDataList.size() == 0) {
            params.put("receipt_data", new JSONArray().toString());
        } else {
            JSONArray jsonArray = new JSONArray();
            // A receipt whose original JSON does not parse is logged and left out, so three
            // receipts with one malformed send a two-element array.
            for (IGGSubscriptionReceiptData item:receiptDataList) {
                try {
                    jsonArray.put(new JSONObject(item.getOriginalJson()));
                } catch (Exception e) {
                    LogUtils.e(TAG,"",e);
                }
            }
            params.put("receipt_data", jsonArray.toString());
        }

        IGGServiceRequest.Builder request =
                new IGGServiceRequestPMSBuilder("/android/sub/checkSubscription")
                .heads(headerDelegate.getHeaders())
                .parameters(params)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(
                        new IGGServiceRequestFinishListenerWrapper() {
                            @Override
                            public void onSuccess(JSONObject rawResult) {
                                try {
                                    IGGCheckSubscriptionResult result = getIggCheckSubscriptionResult(rawResult);
                                    listener.onResult(IGGSupportException.noneException(), result);
                                } catch (Exception e) {
                                    LogUtils.e(TAG,"",e);
                                    remoteDataFormatErrorCallback();
                                }
                            }

                            @Override
                            public void onBusinessError(int rawCode, JSONObject rawResult) {

                                try {
                                    // The body is parsed even for business errors, so callers can
                                    // read changeable or promotion fields next to the 121004
                                    // error.
                                    listener.onResult(IGGSupportExceptionUtils.instantiatedIGGException("121004",
                                            "10", rawCode), getIggCheckSubscriptionResult(rawResult));
                                } catch (Exception e) {
                                    LogUtils.e(TAG,"",e);
                                    remoteDataFormatErrorCallback();
                                }
                            }

                            @Override
                            public void onFail(int rawCode) {
                                onFail("121002", rawCode);
                            }

                            private void onFail(String errorCode, int rawCode) {
                                // Every failure from the base wrapper, including unreadable bodies
                                // (raw 5001), is reported as 121002 with a null result.
                                listener.onResult(IGGSupportExceptionUtils.instantiatedIGGException("121002",
                                        "20",
                                        rawCode), null);
                            }

                            private void remoteDataFormatErrorCallback() {
                                // Reached when getIggCheckSubscriptionResult throws (or the
                                // listener call itself throws), reported as 121003 with raw code
                                // 5001.
                                listener.onResult(
                                        IGGSupportExceptionUtils.instantiatedIGGException(
                                                "121003",
                                                "20",
                                                5001), null);
                            }
                        }
                )
                ;

        new IGGSDKServiceCall()
                .call(request.build());
    }

    /**
     * Re-reads the reply through GPCGeneralResponse and parses its data string as JSON. Each field
     * is copied only when present and not null. Errors after the generator call are logged and a
     * partly filled result is returned, so the caller sees it as a success. Anything the generator
     * call throws propagates to the caller's catch, which reports 121003.
     */
    private IGGCheckSubscriptionResult getIggCheckSubscriptionResult(JSONObject rawResult) throws JSONException {
        IGGCheckSubscriptionResult result = new IGGCheckSubscriptionResult();
        GPCGeneralResponse gpcGeneralResponse = GPCGeneralResponse.generator(rawResult.toString());
        try {
            JSONObject data = new JSONObject(gpcGeneralResponse.getData());
            if (!data.isNull("changeable")) {
                result.setChangeable(data.getBoolean("changeable"));
            }
            if (!data.isNull("promotion_tag")) {
                result.setPromotionTag(data.getString("promotion_tag"));
            }
            if (!data.isNull("promotion_token")) {
                result.setPromotionToken(data.getString("promotion_token"));
            }
            if (!data.isNull("linked_product_id")) {
                result.setLinkedProductId(data.getString("linked_product_id"));
            }
            // The subscription payload is attached only when both expires_at and payload are
            // present; with expires_at alone, the object built here is not stored in the result.
            if (!data.isNull("expires_at")) {
                IGGSubscriptionPayload payload = new IGGSubscriptionPayload();
                payload.setExpiredAt(data.getLong("expires_at"));
                // A bad payload is logged here and leaves the subscription payload unset, while
                // the fields copied above are kept.
                try {
                    if (!data.isNull("payload")) {
                        String chaId = "";
                        int serverId = 0;

                        Map<String,String> params = new HashMap<>();
                        // payload holds JSON encoded as a string. cha_id and server_id go to the
                        // IGGPaymentPayload constructor, and every other key is copied as a string
                        // into its value map. For example, {"cha_id":"7","server_id":"3","x":"y"}
                        // gives chaId "7", serverId 3 and values {x=y}; missing keys leave "" and
                        // 0.
                        JSONObject paramsJSON = new JSONObject(data.getString("payload"));
                        Iterator<String> iterator = paramsJSON.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value = paramsJSON.getString(key);
                            if ("cha_id".equals(key)) {
                                chaId = value;
                            } else if ("server_id".equals(key)) {
                                serverId = paramsJSON.getInt("server_id");
                            } else {
                                params.put(key,value);
                            }
                        }

                        LogUtils.d(TAG,"subscribed cha_id："+ chaId + ", server_id:" + serverId);

                        IGGPaymentPayload payload1 = new IGGPaymentPayload(chaId,serverId);
                        payload1.getVaules().putAll(params);
                        payload.setAssociatedPaymentPayload(payload1);
                        result.setSubscriptionPayload(payload);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                }
            }
        } catch (Throwable throwable) {
        LogUtils.e(TAG, "", throwable);
        }

        return result;
    }

    /**
     * Common dispatcher for the anonymous listeners above. Without a request exception, it parses
     * the body and reads error.code: 0 goes to onSuccess, any other code goes to onBusinessError.
     * A body that cannot be parsed, or that lacks error.code, becomes onFail(5001). A request
     * exception becomes onFail with the exception's integer code.
     */
    private static abstract class IGGServiceRequestFinishListenerWrapper implements IGGServiceRequest.IGGServiceRequestFinishListener {
        private static final String TAG = "RFListenerWrapper";
        public abstract void onSuccess(JSONObject rawResult);
        public abstract void onBusinessError(int rawCode, JSONObject rawResult);
        public abstract void onFail(int rawCode);

        @Override
        public void onFinished(IGGSupportException exception, HTTPRequest request, HTTPResponse response) {
            if (!exception.isOccurred()) {
                try {
                    // An exception thrown by a subclass's onSuccess or onBusinessError is also
                    // caught here and turns into onFail(5001), which can call the listener a
                    // second time.
                    JSONObject rawResult = new JSONObject(response.getBody().getString());
                    int errorCode = rawResult.getJSONObject("error").getInt("code");
                    if (errorCode == 0) {
                        onSuccess(rawResult);
                    } else {
                        onBusinessError(errorCode, rawResult);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG,"",e);
                    onFail(5001);
                }
            } else {
                // Stays 0 when the exception's code cannot be read as an integer, so subclasses
                // receive onFail(0).
                int code = 0;
                try {
                    code = exception.getCodeInteger();
                } catch (Exception e) {
                    LogUtils.e(TAG,"",e);
                }
                onFail(code);
            }
        }
    }

    /**
     * Sends an approval notification from a NetworkExcutor task. The listener receives
     * noneException on success. Otherwise it receives an exception whose code is the raw code as a
     * string: a business code such as 120413 gives "120413", and an unreadable body gives "5001".
     */
    public void getApprovalAppNotify(final String code,
                                     final String iggId,
                                     final String itemId,
                                     final String quantity,
                                     final String currency,
                                     final String payload,
                                     final ApprovalAppNotifyListener listener) {
        NetworkExcutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                // Read when the task runs, not when the method is called, so the game id is
                // whatever the configuration holds at that moment.
                String gameIdFormConfiguration = IGGConfigurationManager.sharedInstance().configuration().getGameId();
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("code", code);
                paramsMap.put("u_id", iggId);
                paramsMap.put("game_id", gameIdFormConfiguration);
                paramsMap.put("item_id", itemId);
                paramsMap.put("quantity", quantity);
                paramsMap.put("currency", currency);
                paramsMap.put("payload", payload);
                IGGServiceRequest.Builder request =
                        new IGGServiceRequestPMSBuilder("/approval/app/notify")
                                .heads(headerDelegate.getHeaders())
                                .parameters(paramsMap)
                                .method(IGGServiceRequest.RequestMethod.POST)
                                .requestFinishListener(
                                        new IGGServiceRequestFinishListenerWrapper() {
                                            @Override
                                            public void onSuccess(JSONObject rawResult) {
                                                listener.onComplete(IGGSupportException.noneException());
                                            }

                                            @Override
                                            public void onBusinessError(int rawCode, JSONObject rawResult) {
                                                listener.onComplete(IGGSupportException.exception(rawCode + ""));
                                            }

                                            @Override
                                            public void onFail(int rawCode) {
                                                listener.onComplete(IGGSupportException.exception(rawCode + ""));
                                            }
                                        }
                                );

                new IGGSDKServiceCall()
                        .call(request.build());
            }
        });
    }

}
