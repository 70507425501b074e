/*
 * Adapts an HTTPService gateway to the IServiceClient callbacks. Each get or post is passed to the
 * gateway along with one shared HTTPRequestConfig that holds the timeouts, and the gateway's
 * callback is turned into exactly one of onSuccess, onBusinessError or onFail on the caller's
 * listener. A successful HTTP response is parsed as JSON and checked for a nonzero error code,
 * while connection errors are mapped to fixed codes. The deprecated constructor builds its own
 * gateway from a base URL, with signed headers and a sign-failure log interceptor. Subclasses set
 * the starting timeouts by overriding connectTimeout and readTimeout.
 */
package com.syvitia.support.v2.sdk.service.request.client;

import com.syvitia.support.sdk.service.interceptors.HttpSignFailECEventLogger;
import com.syvitia.support.v2.sdk.service.interceptors.HttpSignFailLogInterceptor;
import com.syvitia.support.v2.sdk.service.network.http.HTTPException;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestConfig;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestStringBody;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.v2.sdk.service.request.api.GenericSingleLinkImpl;
import com.syvitia.support.v2.sdk.service.request.api.HTTPService;
import com.syvitia.support.v2.sdk.service.request.api.HTTPServiceCallback;
import com.syvitia.support.v2.sdk.service.request.prefixe.ServiceCallDefaultCommonHeadsBuilder;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper;
import com.syvitia.support.v2.util.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class SimpleServiceClient implements IServiceClient {

    public static final String TAG = "SimpleServiceClient";

    protected HTTPService apiGateway;

    /**
     * Shared by every request this client sends, so updateConnectTimeout and updateReadTimeout
     * change the timeouts of all later calls.
     */
    protected HTTPRequestConfig requestConfig;

    public SimpleServiceClient(HTTPService apiGateway) {
        requestConfig = new HTTPRequestConfig();
        this.apiGateway = apiGateway;

        // These overridable methods are called from the constructor, so a subclass override runs
        // before that subclass's own fields are initialised.
        requestConfig.setConnectTimeOut(this.connectTimeout());
        requestConfig.setReadTimeOut(this.readTimeout());
    }

    /**
     * Builds the gateway itself; one common-heads builder instance both signs requests through
     * ServiceClientHeadersBuilder and feeds the sign-failure logger.
     */
    @Deprecated
    public SimpleServiceClient(String baseUrl, String apiVersion, String gameID, String gameKey) {
        requestConfig = new HTTPRequestConfig();
        ServiceCallDefaultCommonHeadsBuilder commonHeadsBuilder = new ServiceCallDefaultCommonHeadsBuilder(gameID, gameKey, apiVersion);
        this.apiGateway = GenericSingleLinkImpl.create(baseUrl, new ServiceClientHeadersBuilder(baseUrl, commonHeadsBuilder));
        requestConfig.setConnectTimeOut(this.connectTimeout());
        requestConfig.setReadTimeOut(this.readTimeout());
        this.apiGateway.addHTTPInterceptor(new HttpSignFailLogInterceptor(new HttpSignFailECEventLogger(commonHeadsBuilder) {
            // The anonymous logger forwards each sign-failure JSON event to
            // SDKEventHelper.Companion.logCryptoFlashback.
            @Override
            public void log(JSONObject json) {
                SDKEventHelper.Companion.logCryptoFlashback(json);
            }
        }));
    }

    @Override
    public void get(final String path, final HashMap<String, String> parameters,
                    final HTTPRequestHeadersDelegate headersDelegate,
                    final ServiceClientResponseListener listener) {
        // Parameters go right after path with null after them, while the two post methods put null
        // first; keep these positions when editing.
        this.apiGateway.get(
                path,
                parameters,
                null,
                headersDelegate,
                requestConfig,
                instantiatedResponseListener(listener));
    }

    @Override
    public void post(final String path, final HashMap<String, String> parameters,
                     final HTTPRequestHeadersDelegate headersDelegate, final ServiceClientResponseListener listener) {

        // Here null comes before the parameters, which is the reverse of get.
        this.apiGateway.post(
                path,
                null,
                parameters,
                headersDelegate,
                requestConfig,
                instantiatedResponseListener(listener)
        );
    }

    @Override
    public void post(String path, HashMap<String, String> urlParameters, HashMap<String, String>
            bodyParameters, HTTPRequestHeadersDelegate headersDelegate, ServiceClientResponseListener
                             listener) {
        // Same leading arguments as the other post, with the body map wrapped in an
        // HTTPRequestStringBody and passed as an extra argument.
        this.apiGateway.post(
                path,
                null,
                urlParameters,
                new HTTPRequestStringBody(bodyParameters),
                headersDelegate,
                requestConfig,
                instantiatedResponseListener(listener)
        );
    }

    /**
     * Each request gets a fresh callback that captures its own listener, and every gateway
     * callback ends in exactly one listener call.
     */
    private HTTPServiceCallback instantiatedResponseListener(final ServiceClientResponseListener listener) {
        return new HTTPServiceCallback() {
            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                // Only responses the gateway reports as successful are parsed; any other response
                // passes its HTTP code straight to onFail.
                if (response.isSuccess()) {
                    JSONObject responseJson;
                    int errorCode = 0;
                    try {
                        // A missing body becomes "", which JSONObject rejects, so an empty body
                        // ends in onFail(5001).
                        String raw = response != null && response.getBody() != null ? response.getBody().getString() : "";
                        responseJson = new JSONObject(raw);
                        // A missing or JSON-null "error" leaves errorCode at 0; a non-object
                        // "error" throws and leads to 5001; optInt gives 0 when "code" is absent
                        // or not numeric.
                        if(!responseJson.isNull("error")) {
                            errorCode = responseJson.getJSONObject("error").optInt("code");
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "", e);
                        // Any parse failure is reported as code 5001, and the return stops
                        // execution from reaching the success branch with an unassigned JSON
                        // object.
                        listener.onFail(5001);
                        return;
                    }
                    // Example: {"data":1} goes to onSuccess, while {"error":{"code":12}} goes to
                    // onBusinessError(12, json).
                    if(errorCode == 0) {
                        listener.onSuccess(responseJson);
                    }else {
                        listener.onBusinessError(errorCode, responseJson);
                    }

                } else {
                    // Call Back UI Fail Code
                    listener.onFail(response.getCode());
                }
            }

            @Override
            public void onConnectionError(HTTPRequest request, HTTPException t) {
                // Call Back UI Fail Code
                int code = 3000;
                // INVALID_REQUEST_URL and REQUEST_METHOD_UNSUPPORT keep 3000, the three creation
                // or exception errors become 4000, and any other error passes its own getCode
                // through.
                switch (t.getError()) {
                    case INVALID_REQUEST_URL:
                    case REQUEST_METHOD_UNSUPPORT:
                        break;
                    case CREATE_REQUEST_FAIL:
                    case REQUEST_THROW_EXCEPTION_FAIL:
                    case REQUEST_THROW_RUNTIME_EXCEPTION_FAIL:
                        code = 4000;
                        break;
                    default:
                        code = t.getError().getCode();
                }
                listener.onFail(code);
            }
        };
    }

    @Override
    public void updateConnectTimeout(int timeOut) {
        requestConfig.setConnectTimeOut(timeOut);
    }

    @Override
    public void updateReadTimeout(int timeOut) {
        requestConfig.setReadTimeOut(timeOut);
    }

    /**
     * Both defaults are 15000 and reach requestConfig only through connectTimeout and readTimeout.
     */
    private static final int SO_TIMEOUT_DEFAULT = 15000;
    private static final int CONNECTION_TIMEOUT_DEFAULT = 15000;

    /**
     * Override this and readTimeout in a subclass to change the initial values without touching
     * updateConnectTimeout.
     */
    protected int connectTimeout() {
        return CONNECTION_TIMEOUT_DEFAULT;
    }

    protected int readTimeout() {
        return SO_TIMEOUT_DEFAULT;
    }
}
