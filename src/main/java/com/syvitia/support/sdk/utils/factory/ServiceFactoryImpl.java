package com.syvitia.support.sdk.utils.factory;

import com.syvitia.support.sdk.service.request.general.ILegacyServiceClient;
import com.syvitia.support.sdk.service.request.general.LegacyServiceClient;

/**
 * Each call gives a new client with its own HTTP client and interceptors.
 */
public class ServiceFactoryImpl implements IServiceFactory {

	@Override
	public ILegacyServiceClient createService() {
		return new LegacyServiceClient();
	}

	@Override
	public ILegacyServiceClient createServiceRefactor() {
		return new LegacyServiceClient();
	}
}
