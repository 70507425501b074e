/*
 * Creates the HTTP client that request services send through.
 */
package com.syvitia.support.v2.sdk.utils.factory;

import com.syvitia.support.v2.sdk.service.network.http.HTTPClient;

public interface IHTTPFactory {
    HTTPClient createHTTPClient();
}
