/*
 * A plain-text string cache that checks each read against an MD5 checksum kept in a LocalStorage
 * store. write records the MD5 of the data and then writes the file. read returns the file only
 * when its MD5 matches the recorded value. One fixed key holds the checksum, whatever
 * cacheFileName is. It therefore reflects the most recent write, and reading any other file name
 * is compared against that last checksum.
 */
package com.syvitia.support.sdk.utils.modules.cache;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.support.util.FileHelper;
import com.syvitia.support.util.LocalStorage;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.util.MD5;

import java.io.File;

/**
 * 缓存
 */

public class CacheInStorePriceImpl implements ICache {
    private static final String TAG = "CacheInStorePriceImpl";

    /*缓存路径*/
    protected String cachePath;
    //缓存MD5在LocalStorage中的key
    private static final String KEY_IN_STORE_PRICE_CACHE_MD5_NAME = "8FE9667927AE880AB3FCC77F14D84437";
    //LocalStorage的名字
    private static final String FILE_IN_STORE_PRICE_CACHE_MD5_NAME = "1E7544DFB0F727B4CB5D57B7507994DF";

    /**
     * Opened under a fixed store name, so every instance reads and writes the same checksum entry.
     */
    private LocalStorage localStorage;
    private MD5 md5;

    /**
     * @param cachePath 缓存主路径
     */
    public CacheInStorePriceImpl(Context context, String cachePath) {
        this.localStorage = new LocalStorage(context, FILE_IN_STORE_PRICE_CACHE_MD5_NAME);
        this.md5 = new MD5();
        // Adds a trailing separator when one is missing so cacheFileName can be appended directly.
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
        // A missing or empty file returns what FileHelper produced, unchanged.
        String response = FileHelper.readStringFromFile(filePath);
        if (!TextUtils.isEmpty(response)) {
            try {
                String md5Result = md5.getMD5ofStr(response);
                String MD5ByLocalStorage = localStorage.readString(KEY_IN_STORE_PRICE_CACHE_MD5_NAME);
                // A hash mismatch, or any error while hashing or reading storage, falls through to
                // the empty-string return below.
                if (TextUtils.equals(md5Result, MD5ByLocalStorage)) {
                    return response;
                }


            } catch (Throwable e) {
            }
            return "";

        }

        return response;
    }

    @Override
    public void write(String cacheFileName, String cacheData) {
        if (!TextUtils.isEmpty(cacheData)) {
            LogUtils.d(TAG, "cacheResponse cachePath-" + cachePath);
            LogUtils.d(TAG, "cachefileName fileName-" + cacheFileName);
            String filew = cachePath + cacheFileName;
            LogUtils.d(TAG, "cacheHttpResponse filePath:" + filew);
            try {
                if (!TextUtils.isEmpty(cacheData)) {
                    // The checksum is stored before the file is written. If the write then fails,
                    // the recorded hash no longer matches the old file, so the next read returns
                    // empty. Unlike CacheImpl, the data is stored without encoding.
                    localStorage.writeString(KEY_IN_STORE_PRICE_CACHE_MD5_NAME, md5.getMD5ofStr(cacheData));
                }
                if (FileHelper.createFileIfNotExist(filew)) {
                    FileHelper.writeStringToFile(filew, cacheData);
                }
            } catch (Throwable e) {
            }
        }
    }
}
