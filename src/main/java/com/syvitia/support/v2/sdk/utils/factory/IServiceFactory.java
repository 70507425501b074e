/*
 * Creates the legacy service client used for SDK requests.
 */
package com.syvitia.support.v2.sdk.utils.factory;

import com.syvitia.support.v2.sdk.service.request.general.ILegacyServiceClient;

public interface IServiceFactory {
    ILegacyServiceClient createService();
}
