/*
 * Reports subscription purchases to the payment gateway and asks it whether a subscription item is
 * available; each reply comes back through a listener. Both methods attach headers from
 * headerDelegate, send identity fields as parameters, and hand the built request to the service
 * call from ModulesManager. The nested wrapper parses the reply as a general response and routes
 * it to onSuccess with only its data part, to onBusinessError with the parsed response, or to
 * onFail with a numeric code. Each anonymous subclass maps those paths to a sub error code string
 * and a result for its listener.
 */
package com.syvitia.support.sdk.payment.service;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.bean.IGGGeneralResponse;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.error.utils.IGGSupportExceptionUtils;
import com.syvitia.support.sdk.payment.service.bean.IGGNotifySubscriptionResult;
import com.syvitia.support.sdk.payment.service.bean.IGGNotifySubscriptionResultState;
import com.syvitia.support.sdk.payment.service.bean.IGGRequestRetryProfile;
import com.syvitia.support.sdk.payment.service.listener.IGGSubscriptionAvailableListener;
import com.syvitia.support.sdk.payment.service.listener.IGGSubscriptionNotifiedListener;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.support.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.support.sdk.service.request.cgi.builder.IGGServiceRequestAGBuilder;
import com.syvitia.support.sdk.utils.modules.ModulesManager;
import com.syvitia.support.util.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The service of subscription gateway
 */
public class SubscriptionGatewayServiceAGImpl implements SubscriptionService {

    private static final String TAG = "SubscriptionGatewayServiceAGImpl";

    /**
     * Header source shared by both requests; getHeaders is called once as each request builder is
     * made.
     */
    protected HTTPRequestHeadersDelegate headerDelegate = new IGGDeviceInfoHeaderDelegate();

    /**
     * The signature and transaction id go in the query parameters, and the payload and signed data
     * go in the body, posted to the subscription notify path.
     */
    @Override
    public void notifySubscription(IGGSDKConstant.PaymentType type, String iggId, String gameId, String signedData, String signature, String transactionId, String payload, final IGGSubscriptionNotifiedListener l) {
        HashMap<String, String> par = new HashMap<>();
        par.put("iggid", iggId);
        par.put("game_id", gameId);
        par.put("signature", signature);
        par.put("transaction_id", transactionId);

        HashMap<String, String> body = new HashMap<>();
        body.put("payload", payload);
        body.put("signed_data", signedData);

        IGGServiceRequest.Builder requestBuilder = new IGGServiceRequestAGBuilder("/pay/gateway/android/sub/notify").heads(headerDelegate.getHeaders()).body(body).parameters(par).method(IGGServiceRequest.RequestMethod.POST).requestFinishListener(new IGGServiceRequestFinishListenerWrapper() {

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    IGGNotifySubscriptionResult retVal = new IGGNotifySubscriptionResult();
                    retVal.state = IGGNotifySubscriptionResultState.SUCCESS;
                    // Data without u_id throws here and is reported through onFail("120503", 5001)
                    // with no retry profile.
                    retVal.IGGID = data.getString("u_id");

                    l.onResult(IGGSupportException.noneException(), retVal, null);
                } catch (Exception err) {
                    onFail("120503", 5001);
                }
            }

            @Override
            public void onBusinessError(IGGGeneralResponse igga) {
                try {
                    IGGNotifySubscriptionResult retVal = new IGGNotifySubscriptionResult();
                    // Code 120413 yields a SUCCESS result with IGGID left unset. Any other code
                    // yields FAIL with sub code 120504, the server's code and a new retry profile;
                    // this is the only path here that passes a retry profile.
                    if (igga.getError().getCode() == 120413) {
                        // Error 120413 is treated as success.
                        retVal.state = IGGNotifySubscriptionResultState.SUCCESS;
                        l.onResult(IGGSupportException.noneException(), retVal, null);
                    } else {
                        /*
                         * Report error and return fail
                         * */
                        retVal.state = IGGNotifySubscriptionResultState.FAIL;
                        IGGRequestRetryProfile retryProfile = new IGGRequestRetryProfile();
                        l.onResult(IGGSupportExceptionUtils.instantiatedIGGException("120504", "20", igga.getError().getCode()), retVal, retryProfile);
                    }
                } catch (Exception err) {
                    LogUtils.e(TAG, "", err);
                    onFail("120503", 5001);
                }
            }

            @Override
            public void onFail(int code) {
                // Both transport failures and unparseable replies arrive here, tagged 120502 with
                // the HTTP status, 0, or 5001.
                onFail("120502", code);
            }

            // Each failure path ends here with a FAIL result and a null retry profile.
            private void onFail(String subErrCode, int code) {
                IGGNotifySubscriptionResult r = new IGGNotifySubscriptionResult();
                r.state = IGGNotifySubscriptionResultState.FAIL;
                l.onResult(IGGSupportExceptionUtils.instantiatedIGGException(subErrCode, "20", code), r, null);
            }
        });

        ModulesManager.serviceFactory().getServiceCall().call(requestBuilder.build());
    }

    /**
     * Posts query parameters only, with no body, and reports a boolean availability.
     */
    @Override
    public void isSubscriptionAvailable(String iggId, String gameId, String itemId, final IGGSubscriptionAvailableListener l) {
        HashMap<String, String> par = new HashMap<>();
        par.put("iggid", iggId);
        par.put("game_id", gameId);
        par.put("item_id", itemId);

        IGGServiceRequest.Builder requestBuilder = new IGGServiceRequestAGBuilder("/pay/gateway/trade/app/is_subscription_available").heads(headerDelegate.getHeaders()).parameters(par).method(IGGServiceRequest.RequestMethod.POST).requestFinishListener(new IGGServiceRequestFinishListenerWrapper() {

            private void remoteDataFormatErrorCallback() {
                // Used when the data lacks is_available or the error can't be read: it reports
                // false with sub code 120603 and 5001.
                l.onResult(IGGSupportExceptionUtils.instantiatedIGGException("120603", "20", 5001), false, null);
            }

            @Override
            public void onSuccess(JSONObject ja) {
                try {
                    boolean retval = ja.getBoolean("is_available");

                    l.onResult(IGGSupportException.noneException(), retval, null);
                } catch (Exception err) {
                    LogUtils.e(TAG, "", err);
                    remoteDataFormatErrorCallback();
                }
            }

            @Override
            public void onBusinessError(IGGGeneralResponse igga) {
                try {
                    IGGRequestRetryProfile retryProfile = new IGGRequestRetryProfile();
                    // A business error reports false with "10" in place of the "20" used on the
                    // other paths, and it is the only path here that adds a retry profile.
                    l.onResult(IGGSupportExceptionUtils.instantiatedIGGException("120604", "10", igga.getError().getCode()), false, retryProfile);
                } catch (Exception err) {
                    LogUtils.e(TAG, "", err);
                    remoteDataFormatErrorCallback();
                }
            }

            @Override
            public void onFail(int code) {
                onFail("120602", code);
            }

            private void onFail(String subErrCode, int code) {
                // Failures also report false, so false alone doesn't mean the item is unavailable;
                // callers must check the exception.
                l.onResult(IGGSupportExceptionUtils.instantiatedIGGException(subErrCode, "20", code), false, null);
            }
        });

        ModulesManager.serviceFactory().getServiceCall().call(requestBuilder.build());
    }

    // The delegate class that wraps of IGGServiceRequestFinishListener
    protected static abstract class IGGServiceRequestFinishListenerWrapper implements IGGServiceRequest.IGGServiceRequestFinishListener {

        private static final String TAG = "RFListenerWrapper";

        @Override
        public void onFinished(final IGGSupportException e, final String resp) {
            // Unlike the wrapper in PurchaseGatewayServiceAGImpl, success is decided by
            // IGGGeneralResponse, and onSuccess gets only getData() parsed as a new JSON object.
            // Any exception here ends in onFail(5001), including one thrown from onSuccess or
            // onBusinessError.
            if (!e.isOccurred()) {
                try {
                    IGGGeneralResponse igga = IGGGeneralResponse.generator(resp);
                    if (igga.isSuccess()) {
                        onSuccess(new JSONObject(igga.getData()));
                    } else {
                        onBusinessError(igga);
                    }
                } catch (Exception err) {
                    LogUtils.e(TAG, "", err);
                    onFail(5001);
                }
            } else {
                // A transport error without a readable integer code reaches onFail as 0.
                int httpStatusCode = 0;
                try {
                    httpStatusCode = e.getCodeInteger();
                } catch (Exception ee) {
                    LogUtils.e(TAG, "", ee);
                }
                onFail(httpStatusCode);
            }
        }

        /**
         * when the server response successfully,
         *
         * @param data the response data
         */
        public abstract void onSuccess(JSONObject data);

        /**
         * when the server response with a business error code,
         */
        public abstract void onBusinessError(IGGGeneralResponse resp);

        /**
         * when a none business error occurs,
         *
         * @param code http status code or value that greater than 5000
         */
        public abstract void onFail(int code);
    }

}
