// Stand-in for the TrivialDrive Play billing helper (com.android.trivialdrives.util), which is not
// on any registry: a product as the store lists it, read from its JSON.
package com.android.trivialdrives.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String itemType;
    private final String json;
    private final String sku;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        this.json = jsonSkuDetails;
        JSONObject o = new JSONObject(jsonSkuDetails);
        sku = o.optString("productId");
        price = o.optString("price");
        priceAmountMicros = o.optLong("price_amount_micros");
        priceCurrencyCode = o.optString("price_currency_code");
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
