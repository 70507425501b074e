/*
 * Exchanges an access key for a web SSO token. It POSTs the key as access_token to
 * "/ums/member/sso_token" and runs the request through the service factory's call. On each path
 * the callback calls the listener once, with a null token on every failure. A transport error is
 * passed through as is. A response that fails the general success check is turned into its own
 * exception. A successful response builds the token from the "data" object together with the
 * access key. Malformed JSON becomes a 115005/10 error wrapping 5001.
 */
package com.syvitia.support.v2.sdk.account.service;

import com.syvitia.support.v2.sdk.account.ssotoken.GPCSSOToken;
import com.syvitia.support.v2.sdk.bean.GPCGeneralResponse;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.service.request.cgi.GPCServiceRequest;
import com.syvitia.support.v2.sdk.service.request.cgi.builder.GPCServiceRequestAGBuilder;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCSessionServiceAGImpl implements GPCSessionService {
    private static final String TAG = "GPCSessionServiceAGImpl";

    @Override
    public void requestSSOToken(final String accessKey, final RequestSSOTokenListener listener) {
        LogUtils.d(TAG, "requets Web SSO Token.");
        HashMap<String,String> body = new HashMap<>();
        // The access key is the only body parameter, and no extra headers are set.
        body.put("access_token",accessKey);
        GPCServiceRequest.Builder requestBuilder = new GPCServiceRequestAGBuilder("/ums/member/sso_token")
                .heads(null)
                .parameters(body)
                .method(GPCServiceRequest.RequestMethod.POST)
                .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
                    @Override
                    public void onFinished(GPCExceptionV2 exception, String response) {
                        // A transport failure skips parsing entirely and hands the exception
                        // straight to the listener.
                        if(exception.isOccurred()){
                            LogUtils.d(TAG, "request is error.");
                            exception.printReadableUniqueCode();
                            listener.onFinished(exception, null);
                            return;
                        }
                        try {
							// The general response is checked first, so a server-side failure code
							// is reported through its own exception and not as bad JSON.
							GPCGeneralResponse generalResponse = GPCGeneralResponse.generator(response);
							if(generalResponse.isSuccess()){
                                // Success still needs a "data" object. If it is absent,
                                // getJSONObject throws a JSONException, which is handled below.
                                JSONObject organization = new JSONObject(response).getJSONObject("data");

                                GPCSSOToken token = GPCSSOToken.createFormJson(accessKey,organization);
                                listener.onFinished(GPCExceptionV2.noneException(), token);
                            } else {
								GPCExceptionV2 exceptionV2 = generalResponse.createException();
								listener.onFinished(exceptionV2, null);
							}
                        } catch (JSONException e) {
                            LogUtils.e(TAG, "", e);
                            LogUtils.d(TAG, "json data is invalid.");
                            // Any JSON problem, in the general response or in the data object, is
                            // reported as 115005 with sub-code 10, wrapping 5001.
                            listener.onFinished(GPCExceptionV2.exception(
                                    "115005" , "10").underlyingException(
                                    GPCExceptionV2.exception("5001")),  null);
                        }
                    }
                });

        // The request is only sent after the listener is attached, and the result arrives through
        // that listener.
        ModulesManagerInSupport.serviceFactory().getServiceCall().call(requestBuilder.build());
    }

}
