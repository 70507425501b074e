/*
 * Holds a server-configured table mapping currency codes to amounts for one item, plus a selected
 * currency that defaults to USD. The create factory parses a JSON response item into that table
 * and picks the cache or real-time subclass from the invoke source. getAmount then looks up the
 * selected currency, and isAvailable(String) selects a currency before doing the same lookup. A
 * lookup that misses returns -1, which the availability checks and the price tags treat as no
 * price.
 */
package com.syvitia.support.sdk.payment.bean.price;

import android.text.TextUtils;

import com.syvitia.support.sdk.payment.IGGGameItemPriceSource;
import com.syvitia.support.sdk.payment.bean.IGGGameItemPrice;
import com.syvitia.support.sdk.payment.bean.IGGGameItemPricingContract;
import com.syvitia.support.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表示Standard计费点价格
 */
public abstract class BaseStandardPrice implements IGGGameItemPrice {
    private static final String TAG = "StandardPriceCache";
    protected static final String USD = "USD";

    /**
     * Replaced as a whole by setCurrencyToPriceMap, never merged; it stays empty when the response
     * has no usable price config, so every lookup then misses.
     */
    protected Map<String, Double> currencyToPriceMap = new HashMap<>();
    /**
     * setCurrency maps null or empty input back to USD.
     */
    protected String currrentCurrency = USD;
    protected int itemId;

    public BaseStandardPrice() {
    }

    @Override
    public IGGGameItemPricingContract getPriceContract() {
        return null;
    }

    @Override
    public String getCurrency() {
        return currrentCurrency;
    }

    /**
     * 如果当前币种未找到对应的价格,则返回-1D
     * @return 当前币种价格
     */
    @Override
    public double getAmount() {
        // Two cases give -1: a currency absent from the table, such as EUR when only USD was
        // configured, which is also logged, and a key present with a null value, which is not
        // logged.
        if (!currencyToPriceMap.containsKey(currrentCurrency)) {
            LogUtils.e(TAG, itemId + " Not found " + currrentCurrency + " price in Standard price.Please config it in platform.");
            return -1D;
        }

        Double amount = currencyToPriceMap.get(currrentCurrency);
        if (amount == null) {
            return -1D;
        }
        return amount;
    }


    /**
     * Standard return value is same as getAmount 
     */
    @Override
    public double getOriginalAmount() {
        return getAmount();
    }

    public void setCurrency(String currency) {
        if (TextUtils.isEmpty(currency)) {
            this.currrentCurrency = USD;
        } else {
            this.currrentCurrency = currency;
        }
    }

    public Map<String, Double> getCurrencyToPriceMap() {
        return currencyToPriceMap;
    }

    public void setCurrencyToPriceMap(Map<String, Double> currencyToPriceMap) {
        this.currencyToPriceMap = currencyToPriceMap;
    }

    public int getItemId() {
        return itemId;
    }

    /**
     * Changes the selected currency as a side effect, so later getCurrency and getAmount calls use
     * currencyCode, or USD when it is empty.
     */
    public boolean isAvailable(String currencyCode) {
        setCurrency(currencyCode);
        return getAmount() != -1D;
    }

    public boolean isAvailable() {
        return getAmount() != -1D;
    }

    public static synchronized BaseStandardPrice  create(int itemId, JSONObject respItem, IGGGameItemPriceSource invokeSource) {
        BaseStandardPrice standardPrice = null;

        try {
            if (IGGGameItemPriceSource.GPCGameItemPriceSourceCache == invokeSource) {
                standardPrice = new StandardPriceCache();
            } else if (IGGGameItemPriceSource.GPCGameItemPriceSourceRealTime == invokeSource) {
                standardPrice = new StandardPrice();
            } else {
                LogUtils.e(TAG, "UNKNOWN:" + invokeSource);
                standardPrice = new StandardPriceCache();
            }

            standardPrice.itemId = itemId;

            // price_cfg takes priority, and pcc_price_cfg is read only when price_cfg is missing
            // or JSON null. With neither, the item keeps an empty table rather than create
            // returning null.
            if (respItem.isNull("price_cfg")) {
                if (!respItem.isNull("pcc_price_cfg")) {
                    try {
                        Map<String, Double> newCurrencyToPriceMap = new HashMap<>();
                        String priceRawConfig = respItem.getString("pcc_price_cfg");
                        // Parses pipe-separated currency:amount pairs, e.g. "USD:0.99|EUR:0.89"
                        // gives {USD=0.99, EUR=0.89}. A pair without a colon or with a non-numeric
                        // amount is logged and skipped without dropping the rest, and a later
                        // duplicate currency overwrites an earlier one.
                        String[] components = priceRawConfig.split("\\|");
                        for (int i = 0; i < components.length; i++) {
                            try {
                                String[] thePriceCouple = components[i].split(":");
                                String currency = thePriceCouple[0];
                                Double price = Double.parseDouble(thePriceCouple[1]);
                                newCurrencyToPriceMap.put(currency, price);
                            } catch (Exception e) {
                                LogUtils.e(TAG, "components[i].split", e);
                            }
                        }
                        standardPrice.setCurrencyToPriceMap(newCurrencyToPriceMap);
                    } catch (Exception e) {
                        LogUtils.e(TAG,"priceRawConfig.split(\"\\\\|\")", e);
                    }
                } else {
                    LogUtils.e(TAG, itemId + " response data error. not found price_cfg.");
                }

            } else {
                // Expects an object of currency to number, e.g. {"USD":0.99}. A non-object
                // price_cfg, or a value that cannot be read as a number, throws JSONException,
                // which abandons the whole item and makes create return null.
                JSONObject priceConfig = respItem.getJSONObject("price_cfg");
                Map<String, Double> newCurrencyToPriceMap = new HashMap<>();
                JSONArray currencyArray = priceConfig.names();

                if (currencyArray != null) {
                    for (int i = 0; i < currencyArray.length(); i++) {
                        String tmpCurrency = (String) currencyArray.get(i);
                        Double tmpDouble = priceConfig.getDouble(tmpCurrency);
                        newCurrencyToPriceMap.put(tmpCurrency, tmpDouble);
                    }
                    standardPrice.setCurrencyToPriceMap(newCurrencyToPriceMap);
                } else {
                    LogUtils.e(TAG, itemId + " not found any price in price_cfg.");
                }
            }

            return standardPrice;
        } catch (JSONException e) {
            LogUtils.e(TAG, "itemId:" + itemId, e);
        }
        return null;
    }
}
