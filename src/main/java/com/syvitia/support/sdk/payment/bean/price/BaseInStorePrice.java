/*
 * Adapts a store-supplied price record (GameItemPriceProxy) to IGGGameItemPrice, turning
 * micro-unit amounts into decimal values and carrying the item id and pricing contract alongside.
 * The create factory picks the cache or real-time subclass from the invoke source, and those
 * subclasses differ only in the source they report.
 */
package com.syvitia.support.sdk.payment.bean.price;

import android.text.TextUtils;

import com.syvitia.support.sdk.payment.IGGGameItemPriceSource;
import com.syvitia.support.sdk.payment.bean.IGGGameItemPrice;
import com.syvitia.support.sdk.payment.bean.IGGGameItemPricingContract;
import com.syvitia.support.util.LogUtils;

/**
 * 表示InStore计费点价格
 */
public abstract class   BaseInStorePrice implements IGGGameItemPrice {
    private static final String TAG = "BaseInStorePrice";

    protected int itemId;
    /**
     * Can be null; isAvailable handles that, but the currency and amount getters need a non-null
     * value, so check isAvailable first.
     */
    protected GameItemPriceProxy skuDetails = null;
    protected IGGGameItemPricingContract contract;

    public BaseInStorePrice(int itemId, GameItemPriceProxy skuDetails, IGGGameItemPricingContract contract) {
        this.itemId = itemId;
        this.skuDetails = skuDetails;
        this.contract = contract;
    }

    @Override
    public String getCurrency() {
        return skuDetails.getPriceCurrencyCode();
    }

    @Override
    public double getAmount() {
        // Micros are millionths of a unit: 1990000 micros / 1000000 = 1.99.
        return (double) skuDetails.getPriceAmountMicros() / 1000000L;
    }

    @Override
    public double getOriginalAmount() {
        return (double) skuDetails.getOriginalPriceAmountMicros() / 1000000L;
    }

    public GameItemPriceProxy getSkuDetails() {
        return skuDetails;
    }

    public boolean isAvailable() {
        return skuDetails != null && !TextUtils.isEmpty(skuDetails.getPrice());
    }

    public static synchronized BaseInStorePrice create(int itemId, GameItemPriceProxy skuDetails, IGGGameItemPricingContract contract, IGGGameItemPriceSource invokeSource) {
        BaseInStorePrice inStorePriceTmp;
        if (IGGGameItemPriceSource.GPCGameItemPriceSourceCache == invokeSource) {
            inStorePriceTmp = new InStorePriceCache(itemId, skuDetails, contract);
        } else if (IGGGameItemPriceSource.GPCGameItemPriceSourceRealTime == invokeSource) {
            inStorePriceTmp = new InStorePrice(itemId, skuDetails, contract);
        } else {
            // Unknown sources, including null, are logged and fall back to the cache variant
            // instead of failing.
            LogUtils.e(TAG, "UNKNOWN:" + invokeSource);
            inStorePriceTmp = new InStorePriceCache(itemId, skuDetails, contract);
        }
        return inStorePriceTmp;
    }

    @Override
    public IGGGameItemPricingContract getPriceContract() {
        return contract;
    }
}
