package com.syvitia.support.sdk.payment.flow.composing.cache;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.support.sdk.payment.bean.IGGPaymentClientSkuDetails;
import com.syvitia.support.sdk.utils.modules.cache.ICache;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkuDetailsListCacheStrategyByFixOOM extends AbstractCacheStrategyByFixOOM<List<IGGPaymentClientSkuDetails>>{

    private static final String TAG = "SkuDetailsListCacheStrategyByFixOOM";

    public SkuDetailsListCacheStrategyByFixOOM(Context context, ICache cacheDeprecated, String filePath){
        super(context, cacheDeprecated, filePath);
    }

    public SkuDetailsListCacheStrategyByFixOOM(Context context, com.syvitia.support.v2.sdk.utils.modules.cache.ICache cacheDeprecated, String filePath){
        super(context, cacheDeprecated, filePath);
    }

    @Override
    protected void writeCacheInternal(List<IGGPaymentClientSkuDetails> data) {
        LogUtils.i(TAG, "writeCache");
        if(data == null || data.size() == 0){
            // 商品信息为空，不写入缓存
            LogUtils.d(TAG, "skuDetailsList is null.");
            return;
        }
        LogUtils.d(TAG, "skuDetailsList:"+ data.size());
        final Iterator<IGGPaymentClientSkuDetails> iterator = data.iterator();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        while (iterator.hasNext()){
            IGGPaymentClientSkuDetails skuDetails = iterator.next();
            try{
                String json = skuDetails.toJson();
                if(!TextUtils.isEmpty(json)){
                    jsonArray.put(json);
                }
            } catch (Throwable e){
                SDKEventHelper.Companion.sdkLog("payment.itemcache","writeCacheInternal throwable:"+e.getMessage());
                LogUtils.e(TAG, "", e);
            }
        }
        try{
            jsonObject.put("array", jsonArray);
        } catch (Throwable e){
            SDKEventHelper.Companion.sdkLog("payment.itemcache","writeCacheInternal array throwable:"+e.getMessage());
        }
        writeDataToCache(jsonObject.toString());
    }


    @Override
    public List<IGGPaymentClientSkuDetails> restore() {
        LogUtils.i(TAG, "composeFromCache");
        String cacheDataJson = readDataFromCache();
        if(TextUtils.isEmpty(cacheDataJson)){
            LogUtils.d(TAG, "cache data is null");
            return null;
        }
        List<IGGPaymentClientSkuDetails> details = new ArrayList<>();
        try{
            JSONObject jsonArray = new JSONObject(cacheDataJson);
            JSONArray jsonArray1 = jsonArray.getJSONArray("array");
            for (int i = 0; i < jsonArray1.length(); i++){
                try{
                    String skuDetailsJson = jsonArray1.getString(i);
                    IGGPaymentClientSkuDetails skuDetails = IGGPaymentClientSkuDetails.createfromJson(skuDetailsJson);
                    if(skuDetails != null){
                        details.add(skuDetails);
                    } else{
                        LogUtils.e(TAG, "create details error:" + skuDetailsJson);
                    }
                } catch (Throwable e){
                    LogUtils.e(TAG, "", e);
                }
            }
        } catch (Throwable e){
            LogUtils.e(TAG, "", e);
        }
        return details;
    }

}
