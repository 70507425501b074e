/*
 * Sends in-app purchase receipts and approval notices to the payment gateway as HTTP requests, and
 * turns each reply into a listener callback. submit picks a builder by payment type: GOOGLE_PLAY
 * and HUAWEI share one notify path, SAMSUNG uses another, and all three go through postPayGateWay.
 * submitAmazon and getApprovalAppNotify build their own requests. Every request carries the
 * headers from deviceInfoHeaderDelegate and is handed to the service call from ModulesManager, so
 * outcomes reach callers only through listeners and never as return values. The nested wrapper
 * splits a raw reply into success, business error and failure callbacks.
 */
package com.syvitia.support.sdk.payment.service;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.IGGConfigurationManager;
import com.syvitia.support.sdk.bean.IGGGeneralResponse;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.support.sdk.payment.service.listener.ApprovalAppNotifyListener;
import com.syvitia.support.sdk.payment.service.listener.SubmittalAmazonOfPurchaseFinishedListener;
import com.syvitia.support.sdk.payment.service.listener.SubmittalFinishedListener;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.support.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.support.sdk.service.request.cgi.builder.IGGServiceRequestAGBuilder;
import com.syvitia.support.sdk.utils.modules.ModulesManager;
import com.syvitia.support.util.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Purchase Gateway Service.
 */
public class PurchaseGatewayServiceAGImpl implements PurchaseService {

    /**
     * Log tag for errors logged by the outer class; the nested wrapper logs under its own tag.
     */
    private static final String TAG = "PurchaseGatewayServiceAGImpl";

    /**
     * Samsung purchase protocol version.
     */
    protected static final String SAMSUNG_PAY_WAY_VERSION = "5.0";

    /**
     * Header source shared by every request this class builds; getHeaders is called once as each
     * request builder is made.
     */
    protected HTTPRequestHeadersDelegate deviceInfoHeaderDelegate = new IGGDeviceInfoHeaderDelegate();

    /**
     * Submits a purchase to the gateway server according to its payment type.
     */
    @Override
    public void submit(IGGSDKConstant.PaymentType type, IGGPaymentClientPurchase purchase, String gameId, String iggId, String purchasePendingKey, SubmittalFinishedListener l) {
        // The enum constants are compared by identity. Any type other than these three only logs
        // an error, so the listener never hears back for it.
        if (IGGSDKConstant.PaymentType.GOOGLE_PLAY == type) {
            submitGoogle(purchase, gameId, iggId, purchasePendingKey, l);
        } else if (IGGSDKConstant.PaymentType.HUAWEI == type) {
            submitHuawei(purchase, gameId, iggId, purchasePendingKey, l);
        } else if (IGGSDKConstant.PaymentType.SAMSUNG == type) {
            submitSamsung(purchase, gameId, iggId, purchasePendingKey, l);
        } else {
            LogUtils.e(TAG, "unknown type:" + type.getName());
        }
    }

    /**
     * Identity fields go in the query parameters, while the signature, the original JSON and the
     * pending key (as payload) go in the body.
     */
    public void submitGoogle(IGGPaymentClientPurchase purchase, String gameId, String iggId, String purchasePendingKey, final SubmittalFinishedListener l) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("iggid", iggId);
        parameters.put("game_id", gameId);
        // This value is the only difference from submitHuawei; both post to the same notify path.
        parameters.put("payment_type", "google_play");

        HashMap<String, String> body = new HashMap<>();
        body.put("signature", purchase.getSignature());
        body.put("signed_data", purchase.getOriginalJson());
        body.put("payload", purchasePendingKey);

        postPayGateWay("/pay/gateway/android/app/notify", parameters, body, purchase, l);
    }

    public void submitHuawei(IGGPaymentClientPurchase purchase, String gameId, String iggId, String purchasePendingKey, final SubmittalFinishedListener l) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("iggid", iggId);
        parameters.put("game_id", gameId);
        parameters.put("payment_type", "huawei");

        HashMap<String, String> body = new HashMap<>();
        body.put("signature", purchase.getSignature());
        body.put("signed_data", purchase.getOriginalJson());
        body.put("payload", purchasePendingKey);

        postPayGateWay("/pay/gateway/android/app/notify", parameters, body, purchase, l);
    }

    /**
     * Identifies the purchase by purchase id and protocol version alone and posts an empty body to
     * a separate notify path; gameId, iggId and the pending key are not sent.
     */
    public void submitSamsung(IGGPaymentClientPurchase purchase, String gameId, String iggId, String purchasePendingKey, final SubmittalFinishedListener l) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("purchase_id", purchase.getPurchaseId());
        parameters.put("protocol_version", SAMSUNG_PAY_WAY_VERSION);

        HashMap<String, String> body = new HashMap<>();

        postPayGateWay("/pay/gateway/samsung/app/notify", parameters, body, purchase, l);
    }

    @Override
    public void submitAmazon(String purchaseToken, String amazonUserId, String gameId, String iggId, String amazonItemId, String payload, final SubmittalAmazonOfPurchaseFinishedListener l) {
        final String finalPurchaseToken = purchaseToken;
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("iggid", iggId);
        parameters.put("game_id", gameId);
        parameters.put("item_id", amazonItemId);
        parameters.put("amazon_user_id", amazonUserId);
        // The same token fills both purchase_token and receipt_id.
        parameters.put("purchase_token", purchaseToken);
        parameters.put("receipt_id", purchaseToken);

        HashMap<String, String> body = new HashMap<>();
        body.put("payload", payload);

        IGGServiceRequest.Builder requestBuilder = new IGGServiceRequestAGBuilder("/pay/gateway/amazon/app/notify").heads(deviceInfoHeaderDelegate.getHeaders()).body(body).parameters(parameters).method(IGGServiceRequest.RequestMethod.POST).requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(final IGGSupportException e, final String resp) {
                // A transport error, a null reply or an empty string all skip parsing and report
                // (false, false, token).
                if (!e.isOccurred() && resp != null && !resp.equals("")) {
                    // Any exception in here goes to the catch below and reports (false, false,
                    // token). That includes a reply that fails to parse, a missing error object,
                    // or an exception thrown by the listener itself.
                    try {
                        IGGGeneralResponse igga = IGGGeneralResponse.generator(resp);
                        if (igga.isSuccess()) {
                            // Gateway accepted the purchase
                            l.onIGGPurchaseSubmittalFinished(true, true, finalPurchaseToken);
                        } else {
                            if (igga.getError().getCode() == -8) {
                                // Error -8: report as submitted but not delivered
                                l.onIGGPurchaseSubmittalFinished(true, false, finalPurchaseToken);
                            } else {
                                // Failed to verify receipt from IGG Gateway
                                l.onIGGPurchaseSubmittalFinished(false, false, finalPurchaseToken);
                            }
                        }
                    } catch (Exception err) {
                        LogUtils.e(TAG, "", err);
                        l.onIGGPurchaseSubmittalFinished(false, false, finalPurchaseToken);
                    }
                } else {
                    // Failed to purchase notify IGG Gateway
                    l.onIGGPurchaseSubmittalFinished(false, false, finalPurchaseToken);
                }
            }
        });

        // submitAmazon returns nothing, and the outcome reaches the caller only through l.
        ModulesManager.serviceFactory().getServiceCall().call(requestBuilder.build());
    }

    /**
     * Shared POST helper for submitGoogle, submitHuawei and submitSamsung. A non-empty reply that
     * parses as successful gives (true, REQUEST_ACK, purchase, 30). A transport error, a null or
     * empty reply, a business error or a parse exception each give (false, null, purchase, 30), so
     * the delivery state is null whenever the flag is false.
     */
    protected void postPayGateWay(String actionUri,
                                  HashMap<String, String> parameters,
                                  HashMap<String, String> body,
                                  final IGGPaymentClientPurchase purchase,
                                  final SubmittalFinishedListener l) {
        IGGServiceRequest.Builder requestBuilder = new IGGServiceRequestAGBuilder(actionUri).heads(deviceInfoHeaderDelegate.getHeaders()).body(body).parameters(parameters).method(IGGServiceRequest.RequestMethod.POST).requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(final IGGSupportException e, final String resp) {
                if (!e.isOccurred() && resp != null && !"".equals(resp)) {
                    try {
                        IGGGeneralResponse igga = IGGGeneralResponse.generator(resp);
                        if (igga.isSuccess()) {
                            l.onIGGPurchaseSubmittalFinished(true, IGGPaymentDeliveryState.REQUEST_ACK, purchase, 30);
                        } else {
                            l.onIGGPurchaseSubmittalFinished(false, null, purchase, 30);
                        }
                    } catch (Exception err) {
                        LogUtils.e(TAG, "", err);
                        l.onIGGPurchaseSubmittalFinished(false, null, purchase, 30);
                    }
                } else {
                    l.onIGGPurchaseSubmittalFinished(false, null, purchase, 30);
                }
            }
        });

        ModulesManager.serviceFactory().getServiceCall().call(requestBuilder.build());
    }

    /**
     * Same reply handling as postPayGateWay, but sent as a GET with query parameters and no body.
     */
    protected void getPayGateWay(String actionUri,
                                 HashMap<String, String> parameters,
                                 final IGGPaymentClientPurchase purchase,
                                 final SubmittalFinishedListener cb) {
        IGGServiceRequest.Builder requestBuilder = new IGGServiceRequestAGBuilder(actionUri).heads(deviceInfoHeaderDelegate.getHeaders()).parameters(parameters).method(IGGServiceRequest.RequestMethod.GET).requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {

            @Override
            public void onFinished(final IGGSupportException e, final String resp) {
                if (!e.isOccurred() && resp != null && !"".equals(resp)) {
                    try {
                        IGGGeneralResponse igga = IGGGeneralResponse.generator(resp);
                        if (igga.isSuccess()) {
                            cb.onIGGPurchaseSubmittalFinished(true, IGGPaymentDeliveryState.REQUEST_ACK, purchase, 30);
                        } else {
                            cb.onIGGPurchaseSubmittalFinished(false, null, purchase, 30);
                        }
                    } catch (Exception err) {
                        LogUtils.e(TAG, "", err);
                        cb.onIGGPurchaseSubmittalFinished(false, null, purchase, 30);
                    }
                } else {
                    cb.onIGGPurchaseSubmittalFinished(false, null, purchase, 30);
                }
            }
        });

        ModulesManager.serviceFactory().getServiceCall().call(requestBuilder.build());
    }

    @Override
    public void getApprovalAppNotify(String code, String iggId, String itemId, String quantity, String currencyCode, String sig, final ApprovalAppNotifyListener l) {
        // The game id comes from the shared configuration rather than from the caller, unlike in
        // the submit methods.
        String gameId = IGGConfigurationManager.sharedInstance().configuration().getGameId();

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("code", code);
        parameters.put("iggid", iggId);
        parameters.put("game_id", gameId);
        parameters.put("item_id", itemId);
        parameters.put("quantity", quantity);
        parameters.put("currency", currencyCode);

        HashMap<String, String> body = new HashMap<>();
        // sig travels in the body as payload; everything else goes in the query parameters.
        body.put("payload", sig);

        IGGServiceRequest.Builder requestBuilder = new IGGServiceRequestAGBuilder("/pay/gateway/approval/app/notify").heads(deviceInfoHeaderDelegate.getHeaders()).body(body).parameters(parameters).method(IGGServiceRequest.RequestMethod.POST).requestFinishListener(new IGGServiceRequestFinishListenerWrapper() {

            @Override
            public void onSuccess(JSONObject data) {
                l.onComplete(IGGSupportException.noneException());
            }

            @Override
            public void onBusinessError(int errorCode, JSONObject resp) {
                // Business codes and failure codes both become an exception whose code is the
                // number as a string. For example, business code 12 and HTTP status 12 would look
                // alike to l.
                l.onComplete(IGGSupportException.exception(errorCode+""));
            }

            @Override
            public void onFail(int code) {
                l.onComplete(IGGSupportException.exception(code+""));
            }
        });

        ModulesManager.serviceFactory().getServiceCall().call(requestBuilder.build());
    }

    /**
     * Parses the whole reply as JSON and reads error.code. A code of 0 calls onSuccess and any
     * other code calls onBusinessError; transport errors call onFail with the HTTP status.
     */
    protected static abstract class IGGServiceRequestFinishListenerWrapper implements IGGServiceRequest.IGGServiceRequestFinishListener {

        private static final String TAG = "RFListenerWrapper";

        @Override
        public void onFinished(final IGGSupportException e, final String resp) {
            // Every exception inside this try ends in onFail(5001). That covers a null or non-JSON
            // reply, a missing error object or code, and an exception thrown by onSuccess or
            // onBusinessError themselves.
            if (!e.isOccurred()) {
                try {
                    JSONObject jo = new JSONObject(resp);
                    int BZErrorCode = jo.getJSONObject("error").getInt("code");
                    if (BZErrorCode == 0) {
                        // onSuccess receives the whole reply object, not just a data field.
                        onSuccess(jo);
                    } else {
                        onBusinessError(BZErrorCode, jo);
                    }
                } catch (Exception err) {
                    LogUtils.e(TAG, "", err);
                    onFail(5001);
                }
            } else {
                // If the exception carries no readable integer code, onFail is called with 0.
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
         *
         * @param errorCode The error code when error occurs
         * @param resp      the response data
         */
        public abstract void onBusinessError(int errorCode, JSONObject resp);

        /**
         * when a none business error occurs,
         *
         * @param code http status code or value that greater than 5000
         */
        public abstract void onFail(int code);
    }

}
