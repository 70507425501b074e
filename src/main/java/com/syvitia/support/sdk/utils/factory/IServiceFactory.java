/*
 * Makes legacy service clients; ServiceFactoryImpl returns a new LegacyServiceClient from both
 * methods.
 */
package com.syvitia.support.sdk.utils.factory;

import com.syvitia.support.sdk.service.request.general.ILegacyServiceClient;

public interface IServiceFactory {

	ILegacyServiceClient createService();

	ILegacyServiceClient createServiceRefactor();
}
