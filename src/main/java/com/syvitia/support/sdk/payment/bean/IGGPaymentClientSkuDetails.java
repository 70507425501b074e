/*
 * Holds one store product's SKU, its display price and its amount in micros (millionths of a
 * currency unit), built from either a Google Play or a Samsung product. It round-trips through
 * toJson and createfromJson so the SKU details cache can store it. Both store constructors set the
 * original price equal to the price, so only JSON read back can carry a different original price.
 * The overridden getters supply GameItemPriceProxy.
 */
package com.syvitia.support.sdk.payment.bean;

import com.android.trivialdrives.util.SkuDetails;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.syvitia.support.sdk.payment.bean.price.GameItemPriceProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as a store lists it, with its price in the store's currency; kept in the SKU details
 * cache as JSON.
 */
public class IGGPaymentClientSkuDetails implements GameItemPriceProxy {
    private String sku;
    private String price;
    private long priceAmountMicros;
    private String priceCurrencyCode;
    private String originalPrice;
    private long originalPriceAmountMicros;

    /**
     * Only createfromJson uses this constructor, and it fills every field itself.
     */
    private IGGPaymentClientSkuDetails() {
    }

    // Google Play: the helper lists no original price, so it is the price.
    public IGGPaymentClientSkuDetails(SkuDetails skuDetails) {
        sku = skuDetails.getSku();
        price = skuDetails.getPrice();
        priceAmountMicros = skuDetails.getPriceAmountMicros();
        priceCurrencyCode = skuDetails.getPriceCurrencyCode();
        originalPrice = price;
        originalPriceAmountMicros = priceAmountMicros;
    }

    // Samsung
    public IGGPaymentClientSkuDetails(ProductVo product) {
        sku = product.getItemId();
        price = product.getItemPriceString();
        // Samsung gives the price as a double in whole currency units, so it is scaled by
        // 1,000,000. Rounding rather than casting keeps 4.99 at 4990000 even when the floating
        // product lands a hair below it.
        priceAmountMicros = Math.round(product.getItemPrice() * 1000000d);
        priceCurrencyCode = product.getCurrencyCode();
        originalPrice = price;
        originalPriceAmountMicros = priceAmountMicros;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String getPrice() {
        return price;
    }

    @Override
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    @Override
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String getOriginalPrice() {
        return originalPrice;
    }

    @Override
    public long getOriginalPriceAmountMicros() {
        return originalPriceAmountMicros;
    }

    /**
     * The keys written here must match the ones createfromJson reads. A field that is null is left
     * out by JSONObject.put, and the stored text then reads back as null.
     */
    public String toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("sku", sku);
        o.put("price", price);
        o.put("price_amount_micros", priceAmountMicros);
        o.put("price_currency_code", priceCurrencyCode);
        o.put("original_price", originalPrice);
        o.put("original_price_amount_micros", originalPriceAmountMicros);
        return o.toString();
    }

    /** Reads what toJson wrote; null when the text is not such JSON. */
    public static IGGPaymentClientSkuDetails createfromJson(String json) {
        // Every field is read with a strict getter, so a missing key or an unconvertible value
        // throws. The result is either fully filled or null, never partly filled.
        try {
            JSONObject o = new JSONObject(json);
            IGGPaymentClientSkuDetails details = new IGGPaymentClientSkuDetails();
            details.sku = o.getString("sku");
            details.price = o.getString("price");
            details.priceAmountMicros = o.getLong("price_amount_micros");
            details.priceCurrencyCode = o.getString("price_currency_code");
            details.originalPrice = o.getString("original_price");
            details.originalPriceAmountMicros = o.getLong("original_price_amount_micros");
            return details;
        } catch (JSONException e) {
            return null;
        }
    }
}
