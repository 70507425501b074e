/*
 * Sends a completed store purchase to a payment-server callback endpoint and reports the outcome
 * to a listener. Each public submit overload packs its arguments into a SubmitParams, gets a
 * relative endpoint path from gateway(), turns the params into a form map with SubmitParams.get(),
 * and passes both to its matching post method. Each post method builds a POST request carrying
 * headers from the shared IGGDeviceInfoHeaderDelegate and dispatches it through a new
 * IGGSDKServiceCall. When the request finishes, the JSON body's "code" field decides what the
 * listener is told. The submit methods return nothing, so the listener is the only way to learn
 * the result.
 */
package com.syvitia.support.sdk.payment.service;

import com.syvitia.support.sdk.payment.service.listener.SubmittalAmazonOfPurchaseFinishedListener;
import com.syvitia.support.sdk.payment.service.listener.SubmittalFinishedListener;
import android.text.TextUtils;

import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.support.sdk.service.request.cgi.builder.IGGServiceRequestPMSBuilder;
import com.syvitia.support.sdk.service.request.prefixe.IGGSDKServiceCall;
import com.syvitia.support.util.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

@Deprecated
public class IGGPaymentGateway {

    private static final String TAG = "IGGPaymentGateway";
    /**
     * Passed to SubmittalFinishedListener on every outcome of postPayGateWay, success or failure;
     * the Amazon and TSTORE paths never pass it.
     */
    public static final int DEFAULT_RETRY_INTERVAL = 30;

    public interface SubmittalPurchaseFinishedListener {
        /**
         * Used only by the TSTORE submit overload; txid is whatever was sent as the "txid"
         * parameter, and postPayTstore passes handled as true on every path.
         */
        void onIGGPurchaseSubmittalFinished(boolean handled, boolean sucess, String txid);
    }
    /**
     * Holds the union of fields for three store families; each constructor fills only its own
     * family's fields and leaves the rest null. get() chooses a builder by type, so the type must
     * match the constructor used, or a builder will read null fields.
     */
    private static class SubmitParams {

        private IGGSDKConstant.PaymentType type;
        private IGGPaymentClientPurchase purchase;
        private String gameId;
        private String IGGId;
        private String serverId;
        private String chaId;
        private String payload;

        private String receiptId;
        private String amazonUserID;
        private String sku; //Amazon

        private String txId;
        private String clientVer;
        private String deviceId;

        /**
         * Used for Google Play, Huawei, Samsung and Bazaar. purchase must be non-null for these,
         * because every builder for those types dereferences it.
         */
        public SubmitParams(IGGSDKConstant.PaymentType type, IGGPaymentClientPurchase purchase, String gameId, String IGGId, String serverId, String payload, String chaId) {
            this.type = type;
            this.purchase = purchase;
            this.gameId = gameId;
            this.IGGId = IGGId;
            this.serverId = serverId;
            this.chaId = chaId;
            this.payload = payload;
        }
        /**
         * Amazon form: purchase and chaId stay null, which amazonParams never reads.
         */
        public SubmitParams(IGGSDKConstant.PaymentType type, String receiptId, String amazonUserID, String gameId, String IGGId, String sku,  String serverId, String payload) {
            this.type = type;
            this.receiptId = receiptId;
            this.amazonUserID = amazonUserID;
            this.gameId = gameId;
            this.IGGId = IGGId;
            this.sku = sku;
            this.serverId = serverId;
            this.payload = payload;
        }
        /**
         * TSTORE form: receiptId carries the signed data that tstoreParams sends as "signdata".
         */
        public SubmitParams(IGGSDKConstant.PaymentType type, String txId, String receiptId, String gameId, String IGGId, String clientVer, String deviceId, String serverId, String payload) {
            this.type = type;
            this.txId = txId;
            this.receiptId = receiptId;
            this.gameId = gameId;
            this.IGGId = IGGId;
            this.clientVer = clientVer;
            this.deviceId = deviceId;
            this.serverId = serverId;
            this.payload = payload;
        }
        /**
         * Returns a fresh map on each call. A type not listed in the switch yields an empty map,
         * and a null type throws NullPointerException from the switch.
         */
        public HashMap<String, String> get() {
            HashMap<String, String> params = new HashMap<>();
            switch (this.type) {
                case SAMSUNG:
                    params.putAll(this.samsungParams());
                    break;
                case BAZAAR:
                    params.putAll(this.bazaarParams());
                    break;
                case GOOGLE_PLAY:
                case HUAWEI:
                    params.putAll(this.googlePlayOrHuaweiParams());
                    break;
                case AMAZON:
                    params.putAll(this.amazonParams());
                    break;
                case TSTORE:
                    params.putAll(this.tstoreParams());
                    break;
            }
            return params;
        }
        /**
         * Google Play and Huawei send the same fields, told apart only by payment_type from
         * type.getName(); gameId is not sent here because gateway() puts it in the URL query.
         */
        private HashMap<String, String> googlePlayOrHuaweiParams () {
            HashMap<String, String> params = new HashMap<>();
            params.put("signed_data", this.purchase.getOriginalJson());
            params.put("signature", this.purchase.getSignature());
            params.put("server_id", this.serverId);
            params.put("cha_id", this.chaId);
            params.put("u_id", this.IGGId);
            params.put("payment_type", this.type.getName());
            params.put("payload", this.payload);
            return params;
        }
        /**
         * gameId goes in the body because the Samsung endpoint path has no gameid query. No
         * signature is sent, only the purchase id, with a fixed protocol_version.
         */
        private HashMap<String, String> samsungParams () {
            HashMap<String, String> params = new HashMap<>();
            params.put("gameid", this.gameId);
            params.put("u_id", this.IGGId);
            params.put("server_id", this.serverId);
            params.put("cha_id", this.chaId);
            params.put("protocol_version", "5.0");
            params.put("purchase_id", this.purchase.getPurchaseId());
            params.put("payload", this.payload);
            return params;
        }
        /**
         * Same fields as googlePlayOrHuaweiParams except that payment_type is left out.
         */
        private HashMap<String, String> bazaarParams () {
            HashMap<String, String> params = new HashMap<>();
            params.put("signed_data", this.purchase.getOriginalJson());
            params.put("signature", this.purchase.getSignature());
            params.put("server_id", this.serverId);
            params.put("cha_id", this.chaId);
            params.put("u_id", this.IGGId);
            params.put("payload", this.payload);
            return params;
        }
        /**
         * The receipt id fills both purchase_token and receipt_id. postPayAmazon later reads
         * "receipt_id" back from this map to identify the purchase in its callback.
         */
        private HashMap<String, String> amazonParams () {
            HashMap<String, String> params = new HashMap<>();
            params.put("purchase_token", this.receiptId);
            params.put("receipt_id", this.receiptId);
            params.put("amazon_user_id", this.amazonUserID);
            params.put("v", "2");
            params.put("payload", this.payload);
            LogUtils.i(TAG, "payload:" + this.payload );
            // server_id and sku are left out entirely when null, whereas u_id and payload are put
            // even if null.
            if (this.serverId != null) {
                params.put("server_id", this.serverId);
            }
            // The sku is sent under two keys. For example, sku "gem_100" produces both sku=gem_100
            // and product_id=gem_100.
            if (this.sku != null) {
                params.put("sku", this.sku);
                params.put("product_id", this.sku);
            }
            params.put("u_id", this.IGGId);
            return params;
        }
        private HashMap<String, String> tstoreParams () {
            HashMap<String, String> params = new HashMap<>();
            params.put("txid", this.txId);
            params.put("signdata", this.receiptId);
            params.put("u_id", this.IGGId);
            params.put("payload", this.payload);
            // client_ver, device_id and server_id are replaced with "" when null so the keys are
            // always present. txid, signdata, u_id and payload are put as given.
            if (this.clientVer == null) {
                params.put("client_ver", "");
            } else {
                params.put("client_ver", this.clientVer);
            }
            if (this.deviceId == null) {
                params.put("device_id", "");
            } else {
                params.put("device_id", this.deviceId);
            }
            if (this.serverId == null) {
                params.put("server_id", "");
            } else {
                params.put("server_id", this.serverId);
            }
            return params;
        }
    }

    private static final String SAMSUNG_PAY_WAY_VERSION = "5.0";

    /**
     * Shared by all three post methods; getHeaders() is called again for every request rather than
     * once per instance.
     */
    private IGGDeviceInfoHeaderDelegate deviceInfoHeaderDelegate = new IGGDeviceInfoHeaderDelegate();

    /**
     * Entry point for Google Play, Huawei, Samsung and Bazaar; with any other type,
     * SubmitParams.get() and gateway() have no case, so an empty map is posted to an empty path.
     */
    public void submit(final IGGSDKConstant.PaymentType type, final IGGPaymentClientPurchase purchase,
                       final String gameId, final String IGGId, final String serverId,
                       final String payload, final String chaId,
                       final SubmittalFinishedListener listener) {
        SubmitParams submitParams = new SubmitParams(type, purchase, gameId, IGGId,serverId,payload,chaId);

        String actualAPI = gateway(type, gameId);
        HashMap<String, String> params = submitParams.get();
        this.postPayGateWay(actualAPI, params, purchase, listener);
    }

    /**
     * The callback reports a success flag, a delivery state, the original purchase and
     * DEFAULT_RETRY_INTERVAL. The state is non-null only when success is true.
     */
    private void postPayGateWay(String actualAPI, final HashMap<String, String> params, final IGGPaymentClientPurchase purchase,
                                final SubmittalFinishedListener listener) {
        IGGServiceRequest.Builder reqBuilder = new IGGServiceRequestPMSBuilder(actualAPI)
                .heads(this.deviceInfoHeaderDelegate.getHeaders())
                .parameters(params)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
                    @Override
                    public void onFinished(IGGSupportException error, HTTPRequest request, HTTPResponse response) {
                        // A transport error, a missing response or body, or an empty body all
                        // count as failure before any parsing is tried.
                        if (error.isOccurred() || response == null || response.getBody() == null || response.getBody().getString() == null || response.getBody().getString().equals("")) {
                            listener.onIGGPurchaseSubmittalFinished(false, null, purchase, DEFAULT_RETRY_INTERVAL);
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response.getBody().getString());
                            // getString throws JSONException when "code" is absent; the catch
                            // below turns that into a failure report. Android's org.json coerces a
                            // number, so {"code":1} reads as "1".
                            String code  = jsonObject.getString("code");
                            LogUtils.i(TAG, "code in result" + code);
                            // Only codes 0, 1 and 2 count as success, and each maps to a delivery
                            // state: "0" gives REQUEST_ACK, "1" gives PROCESSING and "2" gives
                            // DELIVERED. Any other code, such as "-1", reports failure with a null
                            // state.
                            if (code.equals("0") || code.equals("1") || code.equals("2")) {
                                boolean success = true;
                                IGGPaymentDeliveryState state = IGGPaymentDeliveryState.REQUEST_ACK;
                                if(code.equals("0")){
                                    state = IGGPaymentDeliveryState.REQUEST_ACK;
                                }
                                if(code.equals("1")){
                                    state = IGGPaymentDeliveryState.PROCESSING;
                                }
                                if(code.equals("2")){
                                    state = IGGPaymentDeliveryState.DELIVERED;
                                }
                                listener.onIGGPurchaseSubmittalFinished(success, state, purchase, DEFAULT_RETRY_INTERVAL);
                            } else {
                                listener.onIGGPurchaseSubmittalFinished(false, null, purchase, DEFAULT_RETRY_INTERVAL);
                            }
                        } catch (Exception e) {
                            // Parsing or listener errors are logged and reported as failure, so
                            // the listener is still called once on this path.
                            LogUtils.e(TAG, "", e);
                            listener.onIGGPurchaseSubmittalFinished(false, null, purchase, DEFAULT_RETRY_INTERVAL);
                        }
                    }
                });
        new IGGSDKServiceCall().call(reqBuilder.build());
    }

     /**
      * Amazon entry point: the type is fixed to AMAZON, so SubmitParams and gateway() always take
      * their Amazon branches.
      */
     public void submit(final String receiptId, final String amazonUserID, final String gameId, final String iggId, final String sku, final String serverId, final String payload,
                    final SubmittalAmazonOfPurchaseFinishedListener listener) {
        SubmitParams submitParams = new SubmitParams(IGGSDKConstant.PaymentType.AMAZON, receiptId, amazonUserID, gameId, iggId, sku, serverId, payload);
        String actualAPI = this.gateway(IGGSDKConstant.PaymentType.AMAZON, gameId);
        HashMap<String, String> params = submitParams.get();
        this.postPayAmazon(actualAPI, params, listener);
    }

    /**
     * The callback's third argument is the receipt id read back from params, so it matches what
     * was posted.
     */
    private void postPayAmazon(String actualAPI, final HashMap<String, String> params, final SubmittalAmazonOfPurchaseFinishedListener listener) {
        IGGServiceRequest.Builder reqBuilder = new IGGServiceRequestPMSBuilder(actualAPI)
                .heads(this.deviceInfoHeaderDelegate.getHeaders())
                .parameters(params)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
                    @Override
                    public void onFinished(IGGSupportException error, HTTPRequest request, HTTPResponse response) {
                        // Transport or empty-body failure reports handled=false, success=false.
                        if (error.isOccurred() || response == null || response.getBody() == null || response.getBody().getString() == null || response.getBody().getString().equals("")) {
                            listener.onIGGPurchaseSubmittalFinished(false, false, params.get("receipt_id"));
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response.getBody().getString());
                            String code  = jsonObject.getString("code");
                            LogUtils.i(TAG, "code in result" + code);
                            // TextUtils.equals is null-safe, so a null code falls through to the
                            // final else. "0" reports handled and success. "-8" reports handled
                            // without success. Any other code reports neither.
                            if (TextUtils.equals(code, "0")) {
                                listener.onIGGPurchaseSubmittalFinished(true, true, params.get("receipt_id"));
                            } else if(TextUtils.equals(code, "-8")){
                                listener.onIGGPurchaseSubmittalFinished(true, false, params.get("receipt_id"));
                            } else {
                                listener.onIGGPurchaseSubmittalFinished(false, false, params.get("receipt_id"));
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, "", e);
                            listener.onIGGPurchaseSubmittalFinished(false, false, params.get("receipt_id"));
                        }
                    }
                });
        new IGGSDKServiceCall().call(reqBuilder.build());
    }
    /**
     * TSTORE entry point: receiptId is the signed data. The parameter order here differs from the
     * SubmitParams TSTORE constructor, which takes txId before receiptId and gameId.
     */
    public void submit(final String gameId, final String txId, final String receiptId, final String iggId,
                       final String clientVer, final String deviceId, final String serverId,
                       final String payload, final SubmittalPurchaseFinishedListener listener) {
        SubmitParams submitParams = new SubmitParams(IGGSDKConstant.PaymentType.TSTORE, txId, receiptId, gameId, iggId, clientVer, deviceId, serverId, payload);
        String actualAPI = this.gateway(IGGSDKConstant.PaymentType.TSTORE, gameId);
        HashMap<String, String> params = submitParams.get();
        this.postPayTstore(actualAPI, params, listener);
    }
    /**
     * Unlike the other two post methods, every outcome here, including transport failure and parse
     * errors, reports handled=true. Only code "0" reports success.
     */
    private void postPayTstore(String actualAPI, final HashMap<String, String> params, final SubmittalPurchaseFinishedListener listener) {
        IGGServiceRequest.Builder reqBuilder = new IGGServiceRequestPMSBuilder(actualAPI)
                .heads(this.deviceInfoHeaderDelegate.getHeaders())
                .parameters(params)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
                    @Override
                    public void onFinished(IGGSupportException error, HTTPRequest request, HTTPResponse response) {
                        if (error.isOccurred() || response == null || response.getBody() == null || response.getBody().getString() == null || response.getBody().getString().equals("")) {
                            listener.onIGGPurchaseSubmittalFinished(true, false, params.get("txid"));
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response.getBody().getString());
                            String code  = jsonObject.getString("code");
                            // The code is logged at error level here, where the other paths log it
                            // at info level.
                            LogUtils.e(TAG, "code in result:" + code);
                            if (code.equals("0")) {
                                listener.onIGGPurchaseSubmittalFinished(true, true, params.get("txid"));
                            } else{
                                listener.onIGGPurchaseSubmittalFinished(true, false, params.get("txid"));
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, "", e);
                            listener.onIGGPurchaseSubmittalFinished(true, false, params.get("txid"));
                        }
                    }
                });
        new IGGSDKServiceCall().call(reqBuilder.build());
    }

    /**
     * Builds the relative path for the PMS request builder. Every type except Samsung appends
     * gameid as a query, as in "/amazon_mobile/callback.php?gameid=42" for gameId "42". A type not
     * listed leaves the path as "".
     */
    private String gateway(IGGSDKConstant.PaymentType paymentType, String gameId) {
        String gateway = "";
        switch (paymentType) {
            case GOOGLE_PLAY:
            case HUAWEI:
                gateway = "/android/callback.php?gameid=" + gameId;
                break;
            case SAMSUNG:
                gateway = "/samsung/app/notify";
                break;
            case BAZAAR:
                gateway = "/cafebazaar/callback.php?gameid=" + gameId;
                break;
            case AMAZON:
                gateway = "/amazon_mobile/callback.php?gameid=" + gameId;
                break;
            case TSTORE:
                gateway = "/tstore/callback.php?gameid=" + gameId;
                break;
        }
        return gateway;
    }

}
