package com.syvitia.support.v2.sdk.utils.modules;

import android.content.Context;

import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.GPCConfigurationManager;
import com.syvitia.support.v2.sdk.service.interceptors.GPCStringContentCacheInterceptor;
import com.syvitia.support.v2.sdk.service.interceptors.HTTPCommonRequestHeaderInterceptor;
import com.syvitia.support.v2.sdk.service.interceptors.HeaderIGXVerInterceptor;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.v2.sdk.service.request.GPCSignHeadersBuilder;
import com.syvitia.support.v2.sdk.service.request.api.GenericSingleLinkImpl;
import com.syvitia.support.v2.sdk.service.request.api.HTTPService;
import com.syvitia.support.v2.sdk.service.request.client.IServiceClient;
import com.syvitia.support.v2.sdk.service.request.client.SimpleServiceClient;
import com.syvitia.support.v2.sdk.service.request.general.ILegacyServiceClient;
import com.syvitia.support.v2.sdk.service.request.general.LegacyServiceClient;
import com.syvitia.support.v2.sdk.service.request.prefixe.IServiceCall;
import com.syvitia.support.v2.sdk.service.request.prefixe.ServiceCallAGImpl;
import com.syvitia.support.v2.sdk.service.request.prefixe.ServiceCallDefaultCommonHeadsBuilder;

import java.util.List;
import java.util.Map;

/**
 * Builds the clients that talk to the API gateway: each one sends to the first gateway prefix of
 * the local conf, signs every request with the x-gpc-* headers (game id and the conf's gateway
 * secret key, falling back to the configuration's secret key) and adds the common API headers.
 */
public class ServiceFactoryModule implements Module {
    private static final String API_VERSION = "1.0";

    private Map<String, String> commonApiRequestHeaders;
    private Map<String, String> commonWebViewRequestHeaders;

    public ILegacyServiceClient getService() {
        return new LegacyServiceClient(createLink());
    }

    public IServiceClient getServiceClient() {
        return new SimpleServiceClient(createLink());
    }

    /**
     * Like getServiceClient, and a request that carries GPCStringContentCacheInterceptor.HEADERS
     * is answered from the ETag cache when the server says it is unchanged.
     */
    public IServiceClient getApiGatewayCacheClient() {
        HTTPService link = createLink();
        link.addHTTPInterceptor(new GPCStringContentCacheInterceptor());
        return new SimpleServiceClient(link);
    }

    public IServiceCall getServiceCall() {
        return new ServiceCallAGImpl(createLink());
    }

    public Map<String, String> getCommonApiRequestHeaders() {
        return commonApiRequestHeaders;
    }

    public void setCommonApiRequestHeaders(Map<String, String> commonApiRequestHeaders) {
        this.commonApiRequestHeaders = commonApiRequestHeaders;
    }

    public Map<String, String> getCommonWebViewRequestHeaders() {
        return commonWebViewRequestHeaders;
    }

    public void setCommonWebViewRequestHeaders(Map<String, String> commonWebViewRequestHeaders) {
        this.commonWebViewRequestHeaders = commonWebViewRequestHeaders;
    }

    private HTTPService createLink() {
        List<String> prefixes = ModulesManagerInSupport.getLocalConfigManager().getApiPrefixes();
        String baseUrl = prefixes.isEmpty() ? null : prefixes.get(0);
        GPCConfiguration configuration = GPCConfigurationManager.sharedInstance().configuration();
        String secretKey = ModulesManagerInSupport.getLocalConfigManager().getApiSecretKey();
        if (secretKey == null) {
            secretKey = configuration.getSecretKey();
        }
        final ServiceCallDefaultCommonHeadsBuilder headsBuilder =
                new ServiceCallDefaultCommonHeadsBuilder(configuration.getGameId(), secretKey, API_VERSION);
        GenericSingleLinkImpl link = GenericSingleLinkImpl.create(baseUrl, new GPCSignHeadersBuilder() {
            @Override
            public Map<String, String> buildHeaders(String path, Map<String, String> params) {
                return headsBuilder.build(path, params);
            }

            /**
             * A per-path API version set by HeaderIGXVerInterceptor (which runs first) is kept.
             */
            @Override
            public Map<String, String> build(HTTPRequest request) {
                Map<String, String> headers = super.build(request);
                String version = request.getHeaders().get("x-gpc-ver");
                if (version != null) {
                    headers.put("x-gpc-ver", version);
                }
                return headers;
            }
        });
        link.addHTTPInterceptor(new HeaderIGXVerInterceptor());
        link.addHTTPInterceptor(new HTTPCommonRequestHeaderInterceptor());
        return link;
    }

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
    }

    @Override
    public void onAsyncInit() {
    }

    @Override
    public void onInitFinish() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {
    }

    @Override
    public void onUserIdChange(String oldUserId, String newUserId) {
    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {
    }
}
