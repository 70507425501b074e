/*
 * Stores and loads string entries as files under one cache directory. On write it Base64-encodes
 * the UTF-8 bytes, and on read it decodes them, so each file holds encoded text rather than the
 * raw string.
 */
package com.syvitia.support.v2.sdk.utils.modules.cache;

import android.text.TextUtils;

import com.syvitia.support.v2.util.Base64;
import com.syvitia.support.util.FileHelper;
import com.syvitia.support.v2.util.LogUtils;

import java.io.File;

/**
 * 缓存存储类
 **/
public class CacheImpl implements ICache {

    private final static String TAG = "BaseCache";

    protected String cachePath;

    /**
     * The directory is normalized to end with a separator so read and write can append a file name
     * directly; "/data/cache" becomes "/data/cache/".
     */
    public CacheImpl(String cachePath) {
        if (cachePath.endsWith(File.separator)) {
            this.cachePath = cachePath;
        } else {
            this.cachePath = cachePath + File.separator;
        }
        LogUtils.d(TAG, "Cacher cachePath:" + this.cachePath);
    }

    @Override
    public String read(String fileName) {
        String cachePath = this.cachePath + fileName;
        LogUtils.d(TAG, "readFromCache filePath:" + cachePath);
        String cacheConetnt = FileHelper.readStringFromFile(cachePath);
        // Empty or missing content is returned as read, without decoding. If decoding throws, the
        // catch only logs, so the still-encoded file text is returned instead.
        if (!TextUtils.isEmpty(cacheConetnt)) {
            try {
                cacheConetnt = new String(Base64.decode(cacheConetnt),
                        "UTF-8");
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
        return cacheConetnt;
    }

    @Override
    public void write(String fileName, String cacheResponse) {
        // Null or empty input writes nothing, so an existing file for that name keeps its old
        // content.
        if (TextUtils.isEmpty(cacheResponse)) {
            return;
        }
        LogUtils.d(TAG, "cacheResponse cachePath-" + cachePath);
        LogUtils.d(TAG, "cachefileName fileName-" + fileName);
        String filePath = cachePath + fileName;
        LogUtils.d(TAG, "cacheHttpResponse filePath:" + filePath);
        try {
            String encodedCheckData = cacheResponse;
            if (!TextUtils.isEmpty(cacheResponse)) {
                encodedCheckData = Base64.encode(cacheResponse.getBytes("UTF-8"));
            }
            // The encoded text is written only when the file helper reports true for the target
            // file; otherwise the call ends without writing.
            if (FileHelper.createFileIfNotExist(filePath)) {
                FileHelper.writeStringToFile(filePath, encodedCheckData);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }
}
