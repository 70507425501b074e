package com.syvitia.support.sdk.payment.flow.composing.cache;

import android.content.Context;

import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.service.IPaymentServiceCacher;
import com.syvitia.support.util.MD5;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.sdk.utils.modules.cache.ICache;

public class PaymentServiceStrategyCacher implements IPaymentServiceCacher {

    private SkuCardListCacheStrategyByFixOOM skuCardListCacheStrategyByFixOOM;
    public PaymentServiceStrategyCacher(Context context, ICache cacheDeprecated, String filePath){
        skuCardListCacheStrategyByFixOOM = new SkuCardListCacheStrategyByFixOOM(context, cacheDeprecated, filePath);
    }

    @Override
    public void write(String data) {
        skuCardListCacheStrategyByFixOOM.writeCacheIfNeed(data);
    }

    @Override
    public String read(String filePath) {
        return skuCardListCacheStrategyByFixOOM.restore();
    }

    public static PaymentServiceStrategyCacher defaultPaymentServiceStrategyCacher(String channel){
        ICache cacheNew = null;
        if(ModulesManagerInSupport.cacheModule() != null){
            cacheNew = ModulesManagerInSupport.cacheModule().createItemsStandardPriceCache();
        }
        return new PaymentServiceStrategyCacher(IGGSDKSupport.sharedInstance().getApplication(), cacheNew,
                getCacheFileName(channel));
    }

    private static String getCacheFileName(String channelType) {
        MD5 mD5 = new MD5();
        return mD5.getMD5ofStr(channelType + "_" + IGGSDKSupport.sharedInstance().getGameId()) + "_standard_V2";
    }

}
