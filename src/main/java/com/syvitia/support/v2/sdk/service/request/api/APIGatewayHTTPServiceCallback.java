/*
 * Wraps another HTTP service callback and passes each response and connection error through to it
 * when it is non-null. After the pass-through, a response with status 401 and a JSON body whose
 * type is "api_gateway" and whose code is 80000001 makes the handler's onInvalidDate run. With a
 * null original, nothing at all happens, not even the gateway check. Failures while reading the
 * body are logged and swallowed, so they never reach the caller.
 */
package com.syvitia.support.v2.sdk.service.request.api;

import com.syvitia.support.sdk.service.request.api.APIGatewayConfig;
import com.syvitia.support.v2.sdk.service.network.http.HTTPException;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.v2.util.LogUtils;

import org.json.JSONObject;

public class APIGatewayHTTPServiceCallback implements HTTPServiceCallback {
    /**
     * 签名过期错误码
     */
    private static final long HTTP_SIGNATURE_DATE_ERROR_CODE = 80000001L;
    /**
     * 未授权code
     */
    private static final int HTTP_UNAUTHORIZED_CODE = 401;

    /**
     * 响应体type
     */
    private static final String RESPONSE_BODY_TYP = "api_gateway";
    private static final String TAG = "APIGatewayHTTPCallback";

    private HTTPServiceCallback original;

    private Handler handler;

    private APIGatewayConfig config;

    public APIGatewayHTTPServiceCallback(HTTPServiceCallback original, Handler handler, APIGatewayConfig config) {
        this.original = original;
        this.handler = handler;
        this.config = config;
    }

    @Override
    public void onResponse(HTTPRequest request, HTTPResponse response) {
        if (original != null) {
            // The wrapped callback is told first, so the gateway check below can neither delay it
            // nor stop it if it throws.
            original.onResponse(request, response);

            try {
                if (response.getCode() != HTTP_UNAUTHORIZED_CODE) return;

                if (response.getBody() == null) return;

                String body = response.getBody().getString();
                LogUtils.e(TAG, "body:" + body);
                JSONObject respJson = new JSONObject(body);

                // isNull is true for both a missing key and an explicit JSON null, so the
                // getString and getLong below do not throw in those cases.
                if (respJson.isNull("type")) return;

                if (!RESPONSE_BODY_TYP.equals(respJson.getString("type"))) return;

                if (respJson.isNull("code")) return;

                // getLong accepts a number or a numeric string; any other value throws
                // JSONException, which the catch below absorbs.
                long code = respJson.getLong("code");

                if (HTTP_SIGNATURE_DATE_ERROR_CODE != code) return;
                if (handler != null) {
                    handler.onInvalidDate();
                }
            } catch (Exception e) {
                // A non-JSON body or a wrongly typed field ends up here, and onInvalidDate is then
                // not called.
                LogUtils.e(TAG, "", e);
            }
        }
    }

    @Override
    public void onConnectionError(HTTPRequest request, HTTPException error) {
        if (original != null) {
            original.onConnectionError(request, error);
        }
    }

    /**
     * Supplied by the owner of the request, which decides what to do when a gateway 401 carries
     * that code.
     */
    public interface Handler {

        /**
         * 服务器请求到期
         */
        void onInvalidDate();
    }
}
