/*
 * Stores string caches in AES-encrypted files and reads them back. writeCache creates the file
 * through FileHelper, encrypts with AESUtils.encrypt using a key and IV built by ObscureUtils, and
 * writes the result. readCache reads the file and decrypts with AESUtils.decrypt using the KEY
 * string. The *Aync variants run this work, or a directory clear, through IGGSDKTask and post
 * onComplete back to the calling thread.
 */
package com.syvitia.support.util;

import android.os.Handler;
import android.os.Looper;

import com.syvitia.support.sdk.error.IGGSupportException;

/**
 * 缓存文件读取写出的工具类
 * <p>
 * AES加密缓存
 * </p>
 */
public final class CacheUtils {

    private static final String TAG = "CacheUtils";
    /**
     * 本地缓存加密 key
     */
    private static final String KEY = "CacheUtilsJGH3FL";


    /**
     * 异步写入缓存
     *
     * @param path    缓存文件存放路径
     * @param content 缓存内容
     */
    public static void writeCacheAync(final String path, final String content, final WriteCacheListener listener) {
        // Binds to the caller's looper. On a thread without one, Looper.myLooper() is null and the
        // Handler constructor fails, so these methods must be called from a looper thread such as
        // the main thread.
        Handler handler = new Handler(Looper.myLooper());
        new IGGSDKTask().excuteForTimeConsuming(new IGGSDKTask.IGGSDKTaskRunnable<Boolean>() {
                                                    @Override
                                                    public Boolean run() throws Exception {
                                                        return CacheUtils.writeCache(path, content);
                                                    }
                                                },
                new IGGSDKTask.IGGSDKTaskResultListener<Boolean>() {

                    @Override
                    public void onResult(final IGGSupportException exceoption, final Boolean result) {
                        // Re-posting delivers the exception and result on the caller's thread
                        // rather than on whichever thread reports the task result.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onComplete(exceoption, result);
                            }
                        });
                    }
                });
    }

    /**
     * 写入缓存
     *
     * @param path    缓存文件存放路径
     * @param content 缓存内容
     * @return 缓存保存结果
     */
    public static boolean writeCache(String path, String content) {
        // 先创建文件
        if (FileHelper.createFileIfNotExist(path)) {
            // Reached only when the file exists or was just created; otherwise writeCache returns
            // false. Exceptions from encrypting or writing are logged and also give false.
            try {
                // AES加密
                String encrypt = AESUtils.encrypt(content, ObscureUtils.getKey(KEY), ObscureUtils.getV("8705030532450895"));
                // 加密后写入文件
                return FileHelper.writeStringToFile(path, encrypt);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
        return false;
    }

    /**
     * 异步读取缓存，无缓存或解密失败，回调空字符串
     *
     * @param path 缓存文件地址
     */
    public static void readCacheAync(final String path, final ReadCacheListener listener) {
        Handler handler = new Handler(Looper.myLooper());
        new IGGSDKTask().excuteForTimeConsuming(new IGGSDKTask.IGGSDKTaskRunnable<String>() {
                                                    @Override
                                                    public String run() throws Exception {
                                                        return CacheUtils.readCache(path);
                                                    }
                                                },
                new IGGSDKTask.IGGSDKTaskResultListener<String>() {

                    @Override
                    public void onResult(final IGGSupportException exceoption, final String result) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onComplete(exceoption, result);
                            }
                        });
                    }
                });
    }

    /**
     * 通过IO流读取缓存
     *
     * @param path 缓存文件地址
     * @return 解密后的内容，无缓存或解密失败，返回空
     */
    public static String readCache(String path) {
        String result = "";
        String contentEncrypt = FileHelper.readStringFromFile(path);
        try {
            // KEY is 16 characters, the exact length decrypt demands. decrypt catches its own
            // failures and returns "", so an unreadable, empty or undecryptable file ends up as
            // "".
            result = AESUtils.decrypt(contentEncrypt, KEY);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return result;
    }


    /**
     * 异步删除指定目录下的所有文件
     *
     * @param path 删除文件所在文件夹的路径
     */
    public static void clearSpecifiedCacheAync(final String path, final ClearCacheListener cearListener) {
        final Handler handler = new Handler(Looper.myLooper());
        new IGGSDKTask().excuteForTimeConsuming(new IGGSDKTask.IGGSDKTaskRunnable<Boolean>() {
                                                    @Override
                                                    public Boolean run() throws Exception {
                                                        // The result is true whenever deletFilesInDir
                                                        // returns normally; no per-file outcome is reported.
                                                        FileHelper.deletFilesInDir(path);
                                                        return true;
                                                    }
                                                },
                new IGGSDKTask.IGGSDKTaskResultListener<Boolean>() {

                    @Override
                    public void onResult(final IGGSupportException exceoption, final Boolean result) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                cearListener.onComplete(exceoption, result);
                            }
                        });
                    }
                });
    }

    /**
     * 缓存清理完毕后的回调
     */
    public interface ClearCacheListener {
        void onComplete(IGGSupportException exception, boolean result);
    }


    /**
     * 读取缓存完成后的回调
     */
    public interface ReadCacheListener {
        void onComplete(IGGSupportException exception, String result);
    }


    /**
     * 写缓存完毕后的回调
     */
    public interface WriteCacheListener {
        void onComplete(IGGSupportException exception, boolean result);
    }
}
