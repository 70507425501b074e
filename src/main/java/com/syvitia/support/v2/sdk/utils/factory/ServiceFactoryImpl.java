package com.syvitia.support.v2.sdk.utils.factory;

import com.syvitia.support.v2.sdk.service.request.api.GenericSingleLinkImpl;
import com.syvitia.support.v2.sdk.service.request.general.ILegacyServiceClient;
import com.syvitia.support.v2.sdk.service.request.general.LegacyServiceClient;

/**
 * Default: a LegacyServiceClient over a fresh link without base URL (callers pass absolute URLs)
 * and without signing headers.
 */
public class ServiceFactoryImpl implements IServiceFactory {
    @Override
    public ILegacyServiceClient createService() {
        return new LegacyServiceClient(GenericSingleLinkImpl.create(null, null));
    }
}
