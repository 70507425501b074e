/*
 * Turns an HTTPRequest into the inputs of a signature. build copies the body's form fields into a
 * new map and passes them, with the URL's path and query, to the subclass's buildHeaders; the map
 * that returns becomes the request's extra headers.
 */
package com.syvitia.support.sdk.service.request;

import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.request.api.APIGatewayHeadersBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds signed headers from the request's path (with its query) and its form fields.
 */
public abstract class IGGSignHeadersBuilder implements APIGatewayHeadersBuilder {

    public abstract Map<String, String> buildHeaders(String pathWithQuery, Map<String, String> params);

    /**
     * The URL's path and query, e.g. "/client/user?a=1".
     */
    public String getPath(HTTPRequest request) {
        // A request without a URL is signed against an empty path.
        if (request.getUrl() == null) {
            return "";
        }
        String query = request.getUrl().getQuery();
        return request.getUrl().getPath() + (query != null ? "?" + query : "");
    }

    @Override
    public Map<String, String> build(HTTPRequest request) {
        // A fresh map keeps buildHeaders from changing the body's own form, and it is empty rather
        // than null when there is no form.
        Map<String, String> params = new HashMap<>();
        if (request.getBody() != null && request.getBody().GetForm() != null) {
            params.putAll(request.getBody().GetForm());
        }
        return buildHeaders(getPath(request), params);
    }
}
