package com.syvitia.support.sdk.payment.flow.composing.cache;

import android.content.Context;

import com.syvitia.support.sdk.utils.modules.cache.ICache;

public class SkuCardListCacheStrategyByFixOOM extends AbstractCacheStrategyByFixOOM<String> {

    public SkuCardListCacheStrategyByFixOOM(Context context, ICache cacheDeprecated, String filePath) {
        super(context, cacheDeprecated, filePath);
    }

    public SkuCardListCacheStrategyByFixOOM(Context context, com.syvitia.support.v2.sdk.utils.modules.cache.ICache cacheDeprecated, String filePath) {
        super(context, cacheDeprecated, filePath);
    }

    @Override
    protected void writeCacheInternal(String s) {
        writeDataToCache(s);
    }

    @Override
    public String restore() {
        return readDataFromCache();
    }
}
