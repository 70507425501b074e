/*
 * Implements the GET and POST client on top of an HTTPService, sending every call with one shared
 * request config whose connect and read timeouts come from overridable methods. Each response is
 * turned into a listener call: non-success HTTP responses and connection errors go to onFail,
 * while successful bodies are parsed as JSON whose error.code chooses between onSuccess and
 * onBusinessError. The deprecated constructor builds its own gateway with signing headers and adds
 * an interceptor that logs sign failures.
 */
package com.syvitia.support.sdk.service.request.client;

import com.syvitia.support.sdk.service.interceptors.HttpSignFailECEventLogger;
import com.syvitia.support.sdk.service.interceptors.HttpSignFailLogInterceptor;
import com.syvitia.support.sdk.service.network.http.HTTPException;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestConfig;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.sdk.service.request.api.GenericSingleLinkImpl;
import com.syvitia.support.sdk.service.request.api.HTTPService;
import com.syvitia.support.sdk.service.request.api.HTTPServiceCallback;
import com.syvitia.support.sdk.service.request.prefixe.ServiceCallDefaultCommonHeadsBuilder;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class SimpleServiceClient implements IServiceClient {
    public static final String TAG = "IGGServiceClient";

    /**
     * Defaults returned by connectTimeout and readTimeout; a subclass changes them by overriding
     * those methods, not these constants.
     */
    private static final int SO_TIMEOUT_DEFAULT = 15000;
    private static final int CONNECTION_TIMEOUT_DEFAULT = 15000;

    /**
     * Both fields are shared by every get and post made through this client.
     */
    protected HTTPService apiGateway;
    protected HTTPRequestConfig requestConfig;

    public SimpleServiceClient(HTTPService httpService) {
        requestConfig = new HTTPRequestConfig();
        apiGateway = httpService;

        // These overridable methods run inside the constructor, so a subclass override executes
        // before the subclass's own fields are initialized and must not rely on them.
        requestConfig.setConnectTimeOut(connectTimeout());
        requestConfig.setReadTimeOut(readTimeout());
    }

    /**
     * 构造函数
     *
     * @param url      接口的基本地址
     * @param gamecode gamecode
     * @param appKey   appKey
     */
    @Deprecated
    public SimpleServiceClient(String url, String signDirectory, String gamecode, String appKey) {
        requestConfig = new HTTPRequestConfig();

        // The same heads builder signs requests through ServiceClientHeadersBuilder and feeds the
        // sign-failure event logger added below.
        ServiceCallDefaultCommonHeadsBuilder headsBuilder = new ServiceCallDefaultCommonHeadsBuilder(gamecode, appKey, signDirectory);
        apiGateway = GenericSingleLinkImpl.create(url, new ServiceClientHeadersBuilder(url, headsBuilder));

        requestConfig.setConnectTimeOut(connectTimeout());
        requestConfig.setReadTimeOut(readTimeout());

        // Sign-failure events are forwarded to SDKEventHelper's crypto logging.
        apiGateway.addHTTPInterceptor(new HttpSignFailLogInterceptor(new HttpSignFailECEventLogger(headsBuilder) {
            @Override
            public void log(JSONObject jsonObject) {
                SDKEventHelper.Companion.logCryptoFlashback(jsonObject);
            }
        }));
    }

    @Override
    public void get(final String path,
            final HashMap<String, String> params,
            final HTTPRequestHeadersDelegate delegate,
            final ServiceClientResponseListener responseListener) {


        // GET puts params in the slot after path and null in the next; post swaps these two, and
        // HTTPService decides what each position means.
        apiGateway.get(path, params, null,
                delegate, requestConfig, instantiatedResponseListener(responseListener));
    }

    @Override
    public void post(final String path,
            final HashMap<String, String> postParams,
            final HTTPRequestHeadersDelegate delegate,
            final ServiceClientResponseListener responseListener) {

        apiGateway.post(path, null, postParams, delegate,
                requestConfig, instantiatedResponseListener(responseListener));
    }

    private HTTPServiceCallback instantiatedResponseListener(final ServiceClientResponseListener responseListener) {
        return new HTTPServiceCallback() {
            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                // Checked before the body is read, so a non-success response reports only its HTTP
                // code to onFail.
                if (!response.isSuccess()) {
                    responseListener.onFail(response.getCode());
                    return;
                }
                try {
                    // A missing body becomes an empty string, which JSONObject rejects, so that
                    // case ends in the catch block as onFail(5001).
                    String body = "";
                    if (response == null || response.getBody() == null) {
                        body = "";
                    } else {
                        body = response.getBody().getString();
                    }
                    JSONObject result = new JSONObject(body);
                    // getJSONObject and getInt throw if 'error' or its 'code' is absent, which
                    // also ends as 5001. Example: {"error":{"code":0}} calls onSuccess;
                    // {"error":{"code":12}} calls onBusinessError(12, result).
                    JSONObject headerObj = result.getJSONObject("error");
                    int error = headerObj.getInt("code");
                    if (error == 0) {
                        responseListener.onSuccess(result);
                    } else {
                        responseListener.onBusinessError(error, result);
                    }

                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                    responseListener.onFail(5001);
                }
            }

            @Override
            public void onConnectionError(HTTPRequest request, HTTPException throwable) {
                // Connection errors use -1, distinct from HTTP codes and from the 5001 used for
                // parse failures.
                responseListener.onFail(-1);
            }
        };
    }

    // 这两个方法可被重写
    protected int connectTimeout() {
        return CONNECTION_TIMEOUT_DEFAULT;
    }

    protected int readTimeout() {
        return SO_TIMEOUT_DEFAULT;
    }
}
