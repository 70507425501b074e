/*
 * Exchanges an access key for a web SSO token through the older request classes. It POSTs the key
 * to "/client/web_sso_token" and sends it with a new IGGSDKServiceCall. Unlike the AG variant,
 * there is no general success check: any response body with a "data" object yields a token.
 * Transport errors are converted with createGPCExceptionV2. JSON problems become a 115005/10 error
 * wrapping 5001, with a null token on every failure.
 */
package com.syvitia.support.v2.sdk.account.service;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.support.sdk.service.request.cgi.builder.IGGServiceRequestUMSBuilder;
import com.syvitia.support.sdk.service.request.prefixe.IGGSDKServiceCall;
import com.syvitia.support.v2.sdk.account.ssotoken.GPCSSOToken;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.util.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCSessionServiceImpl implements GPCSessionService {
    private static final String TAG = "GPCSessionServiceImpl";

    @Override
    public void requestSSOToken(final String accessKey, final RequestSSOTokenListener listener) {
        LogUtils.d(TAG, "requets Web SSO Token.");
        HashMap<String,String> body = new HashMap<>();
        // The access key is the only body parameter, and no extra headers are set.
        body.put("access_token",accessKey);
        IGGServiceRequest.Builder requestBuilder = new IGGServiceRequestUMSBuilder("/client/web_sso_token")
                .heads(null)
                .parameters(body)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
                    @Override
                    public void onFinished(IGGSupportException exception, HTTPRequest request, HTTPResponse response) {
                        // A transport failure is converted to a GPCExceptionV2 and reported
                        // without parsing.
                        if(exception.isOccurred()){
                            LogUtils.d(TAG, "request is error.");
                            exception.printReadableUniqueCode();
                            listener.onFinished(exception.createGPCExceptionV2(), null);
                            return;
                        }
                        try {
                            // A null response or null body becomes "", which fails to parse as
                            // JSON and so takes the 115005 path below.
                            String responseStr = response != null && null != response.getBody() ? response.getBody().getString() : "";
                            // A missing "data" object also throws a JSONException and ends in the
                            // same error.
                            JSONObject organization = new JSONObject(responseStr).getJSONObject("data");

                            GPCSSOToken token = GPCSSOToken.createFormJson(accessKey,organization);
                            listener.onFinished(GPCExceptionV2.noneException(), token);
                        } catch (JSONException e) {
                            LogUtils.e(TAG, "", e);
                            LogUtils.d(TAG, "json data is invalid.");
                            // The outer code is 115005 with sub-code 10, and the underlying 5001
                            // marks invalid JSON.
                            listener.onFinished(GPCExceptionV2.exception(
                                    "115005" , "10").underlyingException(GPCExceptionV2.exception("5001")),  null);
                        }
                    }
                });

        // A new service call object is created for each request, and the result arrives only
        // through the listener.
        new IGGSDKServiceCall().call(requestBuilder.build());
    }

}
