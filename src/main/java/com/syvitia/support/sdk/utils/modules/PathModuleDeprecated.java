/*
 * Finds the app's cache and file root directories and builds cache paths from them. sharedInstance
 * lazily creates one shared instance. onPreInit sets both roots, choosing app-specific external
 * storage when it is available and internal storage when it is not. The path getters only join
 * strings, so before onPreInit runs they return paths that begin with "null". All the other
 * lifecycle and id-change callbacks do nothing.
 */
package com.syvitia.support.sdk.utils.modules;

import android.content.Context;

import com.syvitia.support.util.MD5;
import com.syvitia.support.v2.sdk.GPCConfiguration;

import java.io.File;

public class PathModuleDeprecated implements com.syvitia.support.v2.sdk.utils.modules.Module {

	private static final String TAG = "PathModule";

	private static PathModuleDeprecated sInstance;

	private static final String HTTP_RESPONSE_CACHE_PATH_NAME = "http_response_cache";
	private static final String DATA_CACHE_PATH_NAME = "data_cache";
	private static final String STORE_CACHE_PATH_NAME = "items_cache";
	private String cacheRootDir;
	private String fileRootDir;

	public static PathModuleDeprecated sharedInstance() {
		if (sInstance == null) {
			sInstance = new PathModuleDeprecated();
		}
		return sInstance;
	}

	private Context context;

	@Override
	public void onPreInit(Context mContext, GPCConfiguration configuration) {
		this.context = mContext;
		// Android returns null from getExternalCacheDir and getExternalFilesDir when shared
		// storage is unavailable, which is why each call falls back to the matching internal
		// directory.
		if (mContext.getExternalCacheDir() != null) {
			cacheRootDir = mContext.getExternalCacheDir().getAbsolutePath();
		} else {
			//noinspection ConstantConditions
			cacheRootDir = mContext.getCacheDir().getAbsolutePath();
		}
		if (mContext.getExternalFilesDir(null) != null) {
			fileRootDir = mContext.getExternalFilesDir(null)
					.getAbsolutePath();
		} else {
			//noinspection ConstantConditions
			fileRootDir = mContext.getFilesDir().getAbsolutePath();
		}
	}

	public String getCacheRootDir() {
		return fileRootDir;
	}

	public String getTempDir() {
		return cacheRootDir;
	}

	public String getLogStrogeDir() {
		return getCacheRootDir() + "/sdk-log";
	}

	public String getHttpResponsCachePath() {
		// The path ends with a separator so a file name can be appended directly. For example, a
		// root of /x gives /x/http_response_cache/.
		return fileRootDir + File.separator + HTTP_RESPONSE_CACHE_PATH_NAME
				+ File.separator;
	}

	public String getDataCachePath() {
		return fileRootDir + File.separator + DATA_CACHE_PATH_NAME
				+ File.separator;
	}
	
	public String getInStorePriceCachePath() {
		return fileRootDir + File.separator + STORE_CACHE_PATH_NAME
				+ File.separator;
	}

	/**
	 * The file name is the MD5 of the URL string, so the same URL always maps to the same
	 * fixed-length file name inside the data cache directory.
	 */
	public String getDataCacheFilePath(String urlString) {
		MD5 md = new MD5();
		return getDataCachePath() + md.getMD5ofStr(urlString);
	}

	/**
	 * The module string becomes a subdirectory between the data cache path and the hashed name.
	 * For example, "m" and a URL give data_cache/m/<md5>.
	 */
	public String getDataCacheFilePath(String module, String urlString) {
		MD5 md = new MD5();
		return getDataCachePath() + module + File.separator
				+ md.getMD5ofStr(urlString);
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
}
