/*
 * A string cache that stores each entry as a file of Base64-encoded UTF-8 text under one base
 * directory. read reverses the encoding.
 */
package com.syvitia.support.sdk.utils.modules.cache;

import android.text.TextUtils;

import com.syvitia.support.util.Base64;
import com.syvitia.support.util.FileHelper;
import com.syvitia.support.util.LogUtils;

import java.io.File;

/**
 * 缓存
 */

public class CacheImpl implements ICache {
	private static final String TAG = "BaseCache";

	/*缓存路径*/
    protected String cachePath;

	/**
	 * @param cachePath 缓存主路径
	 */
	public CacheImpl(String cachePath) {
		// Adds a trailing separator when one is missing so file names can be appended directly.
		// For example, /a/cache becomes /a/cache/. A null path throws here.
		if (cachePath.endsWith(File.separator)) {
			this.cachePath = cachePath;
		} else {
			this.cachePath = cachePath + File.separator;
		}
		LogUtils.d(TAG, "Cacher cachePath:" + this.cachePath);
	}

	@Override
	public String read(String cacheFileName) {
		String filePath = cachePath + cacheFileName;
		LogUtils.d(TAG, "readFromCache filePath:" + filePath);
		String response = FileHelper.readStringFromFile(filePath);
		// Empty or missing file content is returned as read, without decoding. If decoding fails,
		// the raw file text is returned.
		if (!TextUtils.isEmpty(response)) {
			try {
				response = new String(Base64.decode(response),"UTF-8");
			} catch (Exception e) {
				LogUtils.e(TAG, "", e);
			}
		}
		return response;
	}

	@Override
	public void write(String cacheFileName, String cacheData) {
		// Null or empty data writes nothing, so an existing file keeps its old content. The file
		// is written only when createFileIfNotExist reports success. Any Throwable is caught and
		// dropped, so callers get no error signal.
		if (!TextUtils.isEmpty(cacheData)) {
			LogUtils.d(TAG, "cacheResponse cachePath-" + cachePath);
			LogUtils.d(TAG, "cachefileName fileName-" + cacheFileName);
			String filew = cachePath + cacheFileName;
			LogUtils.d(TAG, "cacheHttpResponse filePath:" + filew);
			try {
				if (!TextUtils.isEmpty(cacheData)) {
					cacheData = Base64.encode(cacheData.getBytes("UTF-8"));
				}
				if (FileHelper.createFileIfNotExist(filew)) {
					FileHelper.writeStringToFile(filew, cacheData);
				}
			} catch (Throwable e) {
			}
		}
	}
}
