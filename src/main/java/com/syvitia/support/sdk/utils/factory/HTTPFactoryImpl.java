/*
 * The default HTTP factory, which Factory.httpFactory() creates on first use; each
 * createHTTPClient call returns a new HTTPClientImpl.
 */
package com.syvitia.support.sdk.utils.factory;

import com.syvitia.support.sdk.service.network.http.HTTPClient;
import com.syvitia.support.sdk.service.network.http.HTTPClientImpl;

public class HTTPFactoryImpl implements IHTTPFactory {

	@Override
	public HTTPClient createHTTPClient() {
		return new HTTPClientImpl();
	}
}
