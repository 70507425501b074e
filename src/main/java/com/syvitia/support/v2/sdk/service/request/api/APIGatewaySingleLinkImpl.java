package com.syvitia.support.v2.sdk.service.request.api;

import com.syvitia.support.sdk.service.request.api.APIGatewayConfig;
import com.syvitia.support.v2.sdk.service.interceptors.HeaderIGXVerInterceptor;
import com.syvitia.support.v2.sdk.service.network.http.HTTPCall;
import com.syvitia.support.v2.sdk.service.network.http.HTTPClient;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestBody;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestConfig;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestWriteListener;
import com.syvitia.support.v2.sdk.utils.factory.Factory;

import java.util.Map;

/**
 * API Gateway V2 结构 : 单链接传输数据的实现类.
 *
 */
public class APIGatewaySingleLinkImpl extends SingleLinkImpl {

    private static final String TAG = "APIGatewaySingleLinkImpl";

    /**
     * Set only in the constructor and shared by every callback wrapper this link creates.
     */
    private APIGatewayHTTPServiceCallback.Handler handler;

    private APIGatewayConfig config;

    /**
     * Private, so instances come only from create, which supplies the HTTP client from the
     * factory.
     */
    private APIGatewaySingleLinkImpl(String baseUrlStr,
                                     HTTPClient restAPIClient,
                                     APIGatewayHTTPServiceCallback.Handler handler,
                                     APIGatewayConfig config) {
        super(baseUrlStr, restAPIClient);
        // Runs after the superclass constructor, so this interceptor is added on top of any the
        // superclass registered.
        this.addHTTPInterceptor(new HeaderIGXVerInterceptor());
        this.handler = handler;
        this.config = config;
    }

    /**
     * A null handler or config is not rejected here; it is passed into every callback wrapper as
     * is.
     */
    public static APIGatewaySingleLinkImpl create(String baseUrlStr,
                                                  APIGatewayHTTPServiceCallback.Handler handler,
                                                  APIGatewayConfig config) {

        HTTPClient client = Factory.httpFactory().createHTTPClient();
        APIGatewaySingleLinkImpl singleLink = new APIGatewaySingleLinkImpl(baseUrlStr, client, handler, config);

        return singleLink;
    }

    //region singleLink 实现类对于网络请求 get 与 post 请求的处理 重新套用 APIGateway Callback 重写这部分

    /**
     * get 方法, 使用 APIGateway V2 的 Callback 代替.
     *
     * @param path
     * @param parameters
     * @param customHeads
     * @param listener
     * @return
     */
    @Override
    public HTTPCall get(final String path, final Map<String, String> parameters,
                        final Map<String, String> customHeads,
                        final HTTPServiceCallback listener) {

        // Every request wraps the caller's listener in a new APIGatewayHTTPServiceCallback, so the
        // listener is only reached through that wrapper. The wrapper always gets the handler and
        // config fixed at construction, not values chosen per call.
        return super.get(path, parameters, customHeads, new APIGatewayHTTPServiceCallback(listener, handler, config));
    }

    /**
     * get 方法, 使用 APIGateway V2 的 Callback 代替.
     *
     * @param path
     * @param parameters
     * @param customHeads
     * @param enableDoOutput
     * @param listener
     * @return
     */
    @Override
    public HTTPCall get(final String path, final Map<String, String> parameters,
                        final Map<String, String> customHeads,
                        boolean enableDoOutput, final HTTPServiceCallback listener) {

        // Same wrapping as the basic get. enableDoOutput is passed to the superclass unchanged;
        // only the callback is replaced.
        return super.get(path, parameters, customHeads, enableDoOutput, new APIGatewayHTTPServiceCallback(listener, handler, config));
    }

    /**
     * 同步 get 方法, 使用 APIGateway V2 的 Callback 代替.
     *
     * @param path
     * @param parameters
     * @param customHeads
     * @param enableDoOutput
     * @param listener
     */
    @Override
    public void getSync(final String path, final Map<String, String> parameters,
                                 final Map<String, String> customHeads,
                                 boolean enableDoOutput, final HTTPServiceCallback listener) {

        // The synchronous path also goes through the wrapper, so blocking and async calls deliver
        // results to the listener the same way.
        super.getSync(path, parameters, customHeads, enableDoOutput, new APIGatewayHTTPServiceCallback(listener, handler, config));
    }

    /**
     * get 方法, 使用 APIGateway V2 的 Callback 代替.
     *
     * @param path
     * @param parameters
     * @param customHeads
     * @param headersDelegate
     * @param requestConfig
     * @param listener
     * @return
     */
    @Override
    public HTTPCall get(final String path, final Map<String, String> parameters,
                        final Map<String, String> customHeads,
                        final HTTPRequestHeadersDelegate headersDelegate, final HTTPRequestConfig requestConfig,
                        final HTTPServiceCallback listener) {

        // The headers delegate and request config are forwarded as given. Only the listener is
        // swapped for the API Gateway callback.
        return super.get(path, parameters, customHeads, headersDelegate, requestConfig, new APIGatewayHTTPServiceCallback(listener, handler, config));
    }

    /**
     * 同步 get 方法, 使用 APIGateway V2 的 Callback 代替.
     *
     * @param path
     * @param parameters
     * @param customHeads
     * @param headersDelegate
     * @param requestConfig
     * @param listener
     */
    @Override
    public void getSync(final String path, final Map<String, String> parameters,
                        final Map<String, String> customHeads,
                        final HTTPRequestHeadersDelegate headersDelegate, final HTTPRequestConfig requestConfig,
                        final HTTPServiceCallback listener) {

        // This is the synchronous form of the delegate/config get. It returns nothing, so the
        // wrapped listener is the only channel for the result.
        super.getSync(path, parameters, customHeads, headersDelegate, requestConfig, new APIGatewayHTTPServiceCallback(listener, handler, config));
    }

    /**
     * post 方法, 使用 APIGateway V2 的 Callback 代替.
     *
     * @param path
     * @param customHeads
     * @param parameters
     * @param listener
     * @return
     */
    @Override
    public HTTPCall post(final String path,
                         final Map<String, String> customHeads, final Map<String, String> parameters,
                         final HTTPServiceCallback listener) {

        // For post, custom headers come before parameters, the reverse of get. Keep this order
        // when forwarding, because both are Map<String, String> and a swap would still compile.
        return super.post(path, customHeads, parameters, new APIGatewayHTTPServiceCallback(listener, handler, config));
    }

    /**
     * post 方法, 使用 APIGateway V2 的 Callback 代替.
     *
     * @param path
     * @param customHeads
     * @param parameters
     * @param headersDelegate
     * @param requestConfig
     * @param listener
     * @return
     */
    @Override
    public HTTPCall post(final String path,
                         final Map<String, String> customHeads, final Map<String, String> parameters,
                         final HTTPRequestHeadersDelegate headersDelegate, final HTTPRequestConfig requestConfig,
                         final HTTPServiceCallback listener) {

        return super.post(path, customHeads, parameters, headersDelegate, requestConfig,
                new APIGatewayHTTPServiceCallback(listener, handler, config));
    }

    /**
     * post 方法, 使用 APIGateway V2 的 Callback 代替.
     *
     * @param path
     * @param customHeads
     * @param requestBody
     * @param headersDelegate
     * @param requestConfig
     * @param listener
     * @return
     */
    @Override
    public HTTPCall post(final String path,
                         final Map<String, String> customHeads, HTTPRequestBody requestBody,
                         final HTTPRequestHeadersDelegate headersDelegate, final HTTPRequestConfig requestConfig,
                         final HTTPServiceCallback listener) {

        // This overload sends a request body instead of a parameter map. The callback is wrapped
        // just like the map-based variants.
        return super.post(path, customHeads, requestBody, headersDelegate, requestConfig,
                new APIGatewayHTTPServiceCallback(listener, handler, config));
    }

    /**
     * post 方法, 使用 APIGateway V2 的 Callback 代替.
     *
     * @param path
     * @param customHeads
     * @param parameters
     * @param requestBody
     * @param headersDelegate
     * @param requestConfig
     * @param listener
     * @return
     */
    @Override
    public HTTPCall post(final String path,
                         final Map<String, String> customHeads, final Map<String, String> parameters,
                         HTTPRequestBody requestBody,
                         final HTTPRequestHeadersDelegate headersDelegate, final HTTPRequestConfig requestConfig,
                         final HTTPServiceCallback listener) {

        return super.post(path, customHeads, parameters, requestBody, headersDelegate, requestConfig,
                new APIGatewayHTTPServiceCallback(listener, handler, config));
    }

    /**
     * post 方法, 使用 APIGateway V2 的 Callback 代替.
     *
     * @param path
     * @param customHeads
     * @param parameters
     * @param requestBody
     * @param headersDelegate
     * @param writeListener
     * @param requestConfig
     * @param listener
     * @return
     */
    @Override
    public HTTPCall post(final String path,
                         final Map<String, String> customHeads, final Map<String, String> parameters,
                         HTTPRequestBody requestBody,
                         final HTTPRequestHeadersDelegate headersDelegate,
                         final HTTPRequestWriteListener writeListener,
                         final HTTPRequestConfig requestConfig,
                         final HTTPServiceCallback listener) {

        // This is the most complete post overload. The write listener is handed through untouched;
        // only the final response callback is wrapped.
        return super.post(path, customHeads, parameters, requestBody, headersDelegate, writeListener, requestConfig,
                new APIGatewayHTTPServiceCallback(listener, handler, config));
    }
    //endregion
}
