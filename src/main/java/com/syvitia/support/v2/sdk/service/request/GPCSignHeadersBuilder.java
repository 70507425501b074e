/*
 * Gathers the URL query pairs and, for a form-encoded string body, the form pairs into one map. It
 * then passes the signed path and that map to the subclass's buildHeaders, which produces the
 * headers. Subclasses may override getPath to sign a different path.
 */
package com.syvitia.support.v2.sdk.service.request;

import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestStringBody;
import com.syvitia.support.v2.sdk.service.request.api.APIGatewayHeadersBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Signs a request from its path and its parameters: the URL query and, for a form body, the
 * form fields.
 */
public abstract class GPCSignHeadersBuilder implements APIGatewayHeadersBuilder {

    public abstract Map<String, String> buildHeaders(String path, Map<String, String> params);

    /**
     * The path that is signed; by default the URL path.
     */
    public String getPath(HTTPRequest request) {
        return request.getUrl().getPath();
    }

    @Override
    public Map<String, String> build(HTTPRequest request) {
        Map<String, String> params = new HashMap<>();
        putPairs(params, request.getUrl().getQuery());
        // Form fields are added after the query, so a name present in both keeps the body's value.
        if (request.getBody() instanceof HTTPRequestStringBody
                && "application/x-www-form-urlencoded".equals(request.getBody().getContentType())) {
            putPairs(params, ((HTTPRequestStringBody) request.getBody()).getContent());
        }
        return buildHeaders(getPath(request), params);
    }

    private static void putPairs(Map<String, String> params, String pairs) {
        if (pairs == null || pairs.isEmpty()) {
            return;
        }
        for (String pair : pairs.split("&")) {
            int eq = pair.indexOf('=');
            // A pair with no '=' gets an empty value, so "flag" becomes flag="". The empty pair in
            // "a=1&&b=2" gives an empty key.
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                params.put(key, value);
            }
        }
    }
}
