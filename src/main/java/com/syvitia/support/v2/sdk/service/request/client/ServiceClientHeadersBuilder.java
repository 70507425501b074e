/*
 * Deprecated header builder that signs a request by handing a URL-decoded path and its parameters
 * to a common-heads builder, while getPath recovers that path from a request URL by dropping the
 * query string and removing the base URL.
 */
package com.syvitia.support.v2.sdk.service.request.client;

import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.v2.sdk.service.request.GPCSignHeadersBuilder;
import com.syvitia.support.v2.sdk.service.request.prefixe.IServiceCallCommonHeadsBuilder;

import java.net.URLDecoder;
import java.util.Map;

/**
 * @description
 * 该类已废弃，不建议使用
 */
@Deprecated
public class ServiceClientHeadersBuilder extends GPCSignHeadersBuilder {
    private String baseUrl;
    private IServiceCallCommonHeadsBuilder headsBuilder;
    public ServiceClientHeadersBuilder(String baseUrl, IServiceCallCommonHeadsBuilder headsBuilder) {
        this.baseUrl = baseUrl;
        this.headsBuilder = headsBuilder;
    }

    /**
     * 构造请求签名，签名前先对path做一次decode
     */
    @Override
    public Map<String, String> buildHeaders(String path, Map<String, String> params) {
        // The single-argument URLDecoder.decode uses the platform default charset and also turns
        // '+' into a space before the path is signed.
        path = URLDecoder.decode(path);
        return headsBuilder.build(path, params);
    }

    @Override
    public String getPath(HTTPRequest request) {
        String fullUrl = request.getUrl().toString();
        if (fullUrl.contains("?")) {
            // Example: baseUrl "B" and URL "B/user?id=1" give "/user"; replace removes every
            // occurrence of baseUrl in the string, not only a leading one.
            return fullUrl.substring(0, fullUrl.indexOf("?")).replace(baseUrl, "");
        }else {
            return fullUrl.replace(baseUrl, "");
        }
    }
}
