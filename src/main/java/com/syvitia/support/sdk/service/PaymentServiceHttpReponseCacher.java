/*
 * Gives payment services read access to cached HTTP responses by cache ID, backed by an
 * HttpReponseCacher over the cache module's response cache; write has an empty body.
 */
package com.syvitia.support.sdk.service;

import com.syvitia.support.sdk.service.helper.HttpReponseCacher;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;

public class PaymentServiceHttpReponseCacher  implements IPaymentServiceCacher{

    private HttpReponseCacher cacher = new HttpReponseCacher(
            ModulesManagerInSupport.cacheModuleDeprecated().createHttpResponsCache());

    @Override
    public void write(String cacheID) {
    }

    @Override
    public String read(String cacheID) {
        return cacher.readResponseFromCache(cacheID);
    }
}
