/*
 * A module that builds ICache instances over directories supplied by the path module. onPreInit
 * only stores the context. createItemsInStorePriceCache needs that context for its LocalStorage,
 * so onPreInit must run before it. The other callbacks do nothing.
 */
package com.syvitia.support.sdk.utils.modules.cache;

import android.content.Context;

import com.syvitia.support.util.LogUtils;
import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;

public class CacheModuleDeprecated implements com.syvitia.support.v2.sdk.utils.modules.Module {
	private static final String TAG = "CacheModule";

	private Context context;

	@Override
	public void onPreInit(Context context, GPCConfiguration configuration) {
		this.context = context;
	}

	@Override
	public void onAsyncInit() {

	}

	@Override
	public void onInitFinish() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onGameIdChange(String oldVal, String newVal) {

	}

	@Override
	public void onUserIdChange(String oldVal, String newVal) {

	}

	@Override
	public void onSessionIdChange(String oldVal, String newVal) {

	}

	/**
	 * Each call returns a new CacheImpl over the HTTP response directory. Instances share files on
	 * disk but no in-memory state.
	 */
	public ICache createHttpResponsCache() {
		String cachePath = ModulesManagerInSupport.pathModuleDeprecated()
				.getHttpResponsCachePath();
		LogUtils.d(TAG, "cachePath:" + cachePath);
		return new CacheImpl(cachePath);
	}

	/**
	 * Each call builds a new CacheInStorePriceImpl. Every one uses the same storage name and
	 * checksum key, so a write through one instance affects reads through the others.
	 */
	public ICache createItemsInStorePriceCache() {
		String cacheInStorePricePath = ModulesManagerInSupport.pathModuleDeprecated()
				.getInStorePriceCachePath();
		LogUtils.d(TAG, "cachePath:" + cacheInStorePricePath);
		return new CacheInStorePriceImpl(context, cacheInStorePricePath);
	}
}
