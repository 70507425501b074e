/*
 * Makes the HTTPClient that services such as GenericSingleLinkImpl send through.
 */
package com.syvitia.support.sdk.utils.factory;

import com.syvitia.support.sdk.service.network.http.HTTPClient;

public interface IHTTPFactory {

	HTTPClient createHTTPClient();
}
