/*
 * Lifecycle hooks for a module, paired with factory methods that each build a CacheImpl for one
 * kind of cached data. Every factory asks the path module for its directory at call time and
 * returns a new instance. Separate instances for the same kind therefore share files on disk but
 * no in-memory state. All lifecycle callbacks are empty except onPreInit, which keeps the context.
 */
package com.syvitia.support.v2.sdk.utils.modules.cache;

import android.content.Context;

import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.utils.modules.Module;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.LogUtils;

/**
 * 缓存模块类
 **/
public class CacheModule implements Module {
    private static final String TAG = "CacheModule";
    private Context context;

    @Override
    public void onGameIdChange(String oldId, String newId) {

    }

    @Override
    public void onUserIdChange(String oldId, String newId) {

    }

    @Override
    public void onSessionIdChange(String oldId, String newId) {

    }

    @Override
    public void onPreInit(Context context,GPCConfiguration supportConfiguration) {
        // The context passed in before initialization is kept in the field; the other lifecycle
        // callbacks do nothing.
        this.context = context;
    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onAsyncInit() {

    }

    /**
     * 创建一个HttpResponse缓存
     */
    public ICache createHttpResponsCache() {
        // The path is read on each call, so a later change in what the path module returns applies
        // to caches created afterwards. Earlier instances keep the path given to their
        // constructor.
        String cachePath = ModulesManagerInSupport.pathModule().getHttpResponsCachePath();
        LogUtils.d(TAG, "cachePath:" + cachePath);
        return new CacheImpl(cachePath);
    }

    /**
     * 创建一个商店价格信息缓存
     */
    public ICache createItemsInStorePriceCache(){
        String cachePath = ModulesManagerInSupport.pathModule().getInStorePriceCachePath();
        LogUtils.d(TAG, "cachePath:" + cachePath);
        return new CacheImpl(cachePath);
    }

    /**
     * 创建一个标准商店价格信息缓存
     */
    public ICache createItemsStandardPriceCache(){
        String cachePath = ModulesManagerInSupport.pathModule().getStandardPriceCachePath();
        LogUtils.d(TAG, "cachePath:" + cachePath);
        return new CacheImpl(cachePath);
    }

    /**
     * 创建一个签署协议状态的缓存
     */
    public ICache createSigningStatusCache() {
        String cachePath = ModulesManagerInSupport.pathModule().getAgreementSigningResponseCachePath();
        LogUtils.d(TAG, "cachePath:" + cachePath);
        return new CacheImpl(cachePath);
    }

    @Override
    public void onDestroy() {

    }
}
