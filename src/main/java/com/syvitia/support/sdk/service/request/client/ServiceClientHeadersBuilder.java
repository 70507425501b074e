/*
 * Adapts a common-heads builder to the signed-header builder base. The path is derived from the
 * request URL by dropping the query string and the base URL, then URL-decoded before it is passed
 * with the parameters to the heads builder.
 */
package com.syvitia.support.sdk.service.request.client;

import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.request.IGGSignHeadersBuilder;
import com.syvitia.support.sdk.service.request.prefixe.IServiceCallCommonHeadsBuilder;

import java.net.URLDecoder;
import java.util.Map;

@Deprecated
public class ServiceClientHeadersBuilder extends IGGSignHeadersBuilder {
    private IServiceCallCommonHeadsBuilder headsBuilder;
    private String baseUrl;

    public ServiceClientHeadersBuilder(String baseUrl, IServiceCallCommonHeadsBuilder headsBuilder) {
        this.baseUrl = baseUrl;
        this.headsBuilder = headsBuilder;
    }

    @Override
    public Map<String, String> buildHeaders(String path, Map<String, String> parameters) {
        // The single-argument URLDecoder.decode uses the platform default charset; for example
        // '/a%20b' reaches the heads builder as '/a b'.
        path = URLDecoder.decode(path);
        return headsBuilder.build(path, parameters);
    }

    @Override
    public String getPath(HTTPRequest request) {
        String url = request.getUrl().toString();

        if (url.contains("?")) {
            return url.substring(0, url.indexOf("?")).replace(baseUrl, "");
        } else {
            return url.replace(baseUrl, "");
        }
    }
}
