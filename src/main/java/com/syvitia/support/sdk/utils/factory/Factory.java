package com.syvitia.support.sdk.utils.factory;

/**
 * Holds the process-wide v1 factories. Setters replace them, and getters create the default
 * implementation on first use.
 */
public final class Factory extends ModuleBaseFactory {

	private static IServiceFactory serviceFactory;

	public static synchronized void setServiceFactory(IServiceFactory serviceFactory) {
		Factory.serviceFactory = serviceFactory;
	}

	public static synchronized IServiceFactory serviceFactory() {
		if (serviceFactory == null) {
			serviceFactory = new ServiceFactoryImpl();
		}
		return serviceFactory;
	}

	private static IHTTPFactory httpFactory;

	public static synchronized void setHttpFactory(IHTTPFactory httpFactory) {
		Factory.httpFactory = httpFactory;
	}

	public static synchronized IHTTPFactory httpFactory() {
		if (httpFactory == null) {
			httpFactory = new HTTPFactoryImpl();
		}
		return httpFactory;
	}
}
