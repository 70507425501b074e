package com.syvitia.support.sdk.payment.flow.composing.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syvitia.support.sdk.utils.modules.cache.ICache;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper;

public abstract class AbstractCacheStrategyByFixOOM<T> extends AbstractCacheStrategy<T> {

    private static final String TAG = "SkuDetailsListCacheStrategyByFixOOM";
    private ActivityManager activityManager;
    private Context context;
    private ICache cacheDeprecated;
    private com.syvitia.support.v2.sdk.utils.modules.cache.ICache cache;
    private String cacheFilePath;
    public AbstractCacheStrategyByFixOOM(Context context, ICache cacheDeprecated, String filePath){
        this.context = context;
        this.cacheDeprecated = cacheDeprecated;
        this.cacheFilePath = filePath;
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public AbstractCacheStrategyByFixOOM(Context context, com.syvitia.support.v2.sdk.utils.modules.cache.ICache cacheDeprecated, String filePath){
        this.context = context;
        this.cache = cacheDeprecated;
        this.cacheFilePath = filePath;
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    protected boolean canWrite() {
        try {
            LogUtils.d(TAG, "canWrite");
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            LogUtils.d(TAG, "lowMemory：" + memoryInfo.lowMemory);
            long maxMem = Runtime.getRuntime().maxMemory();
            LogUtils.d(TAG, "maxMem：" + (maxMem));
            long totalMem = Runtime.getRuntime().totalMemory();
            LogUtils.d(TAG, "totalMem：" + totalMem);
            LogUtils.d(TAG, "占比：" + (totalMem * 1.0f / maxMem > 0.9f));
            // JAVA堆内存占用过大，不缓存
            if(memoryInfo.lowMemory || totalMem * 1.0f / maxMem > 0.9f){
                SDKEventHelper.Companion.sdkLog("payment.itemcache","lowMemory:"+memoryInfo.lowMemory+",totalMem："+totalMem+",maxMem："+maxMem);
                return false;
            }
        } catch (Throwable e) {
            SDKEventHelper.Companion.sdkLog("payment.itemcache","canWrite throwable:"+e.getMessage());
            LogUtils.e(TAG, "", e);
        }
        return true;
    }

    @Override
    protected void writeCache(T t) {
        try {
            LogUtils.i(TAG, "writeCacheInternal");
            writeCacheInternal(t);
        } catch (Throwable e) {
            SDKEventHelper.Companion.sdkLog("payment.itemcache","writeCache throwable:"+e.getMessage());
        }
    }
    protected abstract void writeCacheInternal(T t);

    protected void writeDataToCache(final String data){
        if(cache != null){
            cache.write(cacheFilePath, data);
        }
        if(cacheDeprecated != null){
            cacheDeprecated.write(cacheFilePath, data);
        }
    }

    protected String readDataFromCache(){
        String result = "";
        if(cache != null){
            result = cache.read(cacheFilePath);
        } else{
            LogUtils.e(TAG, "cache is null");
            if(cacheDeprecated != null){
                result = cacheDeprecated.read(cacheFilePath);
            } else{
                LogUtils.e(TAG, "cacheDeprecated is null");
            }
        }
        return result;
    }

    @Override
    protected void excuteTask(final Runnable runnable) {
        try {
            // 延迟写入
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Throwable e) {
                        SDKEventHelper.Companion.sdkLog("payment.itemcache","writeCache throwable:"+e.getMessage());
                    }
                }
            }, 3000);
        } catch (Throwable e) {
            LogUtils.e(TAG, "", e);
            SDKEventHelper.Companion.sdkLog("payment.itemcache","writeCache postDelayed throwable:"+e.getMessage());
        }
    }
}
