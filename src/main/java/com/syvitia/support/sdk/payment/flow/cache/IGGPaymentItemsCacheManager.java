/*
 * Caches the in-app and subscription item lists last loaded, along with a flag for where they came
 * from, and writes store prices onto those items. saveGameItems stores copies of both lists. The
 * getters return new lists, but the item objects in them are shared with the cache, so price
 * updates show up for every holder. Every public method is synchronized on the instance, so a
 * reader never sees one list replaced without the other.
 */
package com.syvitia.support.sdk.payment.flow.cache;

import com.syvitia.support.sdk.payment.IGGGameItemPriceSource;
import com.syvitia.support.sdk.payment.bean.IGGGameItem;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientSkuDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The items last loaded (in-app and subscriptions), where they came from, and their store prices.
 * An item's store product id is its id.
 */
public class IGGPaymentItemsCacheManager {
    /**
     * Stays NONE until upateItemsSource is called; saveGameItems does not change it.
     */
    private ITEMS_SOURCE itemsSource = ITEMS_SOURCE.NONE;
    private List<IGGGameItem> gameItems = new ArrayList<>();
    private List<IGGGameItem> gameSubsItems = new ArrayList<>();

    public IGGPaymentItemsCacheManager() {
    }

    public synchronized ITEMS_SOURCE getItemsSource() {
        return itemsSource;
    }

    public synchronized void upateItemsSource(ITEMS_SOURCE source) {
        this.itemsSource = source;
    }

    public synchronized void saveGameItems(List<IGGGameItem> items, List<IGGGameItem> subsItems) {
        // A null list becomes empty, and a given list is copied, so the caller's later changes to
        // it do not reach the cache.
        this.gameItems = items == null ? new ArrayList<IGGGameItem>() : new ArrayList<>(items);
        this.gameSubsItems = subsItems == null ? new ArrayList<IGGGameItem>() : new ArrayList<>(subsItems);
    }

    public synchronized boolean isGameItemsValid() {
        // True when either list has an item, so a cache holding only subscriptions counts as
        // valid.
        return !gameItems.isEmpty() || !gameSubsItems.isEmpty();
    }

    public synchronized List<String> getGameItemsId() {
        return ids(gameItems);
    }

    public synchronized List<String> getGameSubsItemsId() {
        return ids(gameSubsItems);
    }

    private static List<String> ids(List<IGGGameItem> items) {
        List<String> ids = new ArrayList<>();
        for (IGGGameItem item : items) {
            // The id is stringified the same way the price update compares it with SKUs: id 1001
            // gives "1001".
            ids.add(String.valueOf(item.getId()));
        }
        return ids;
    }

    /** Gives each item the price its store lists for it. */
    public synchronized void updateThirdPlatformPrice(List<IGGPaymentClientSkuDetails> skuDetailsList, boolean realTime) {
        if (skuDetailsList == null) {
            return;
        }
        // true tags prices as fetched live; false tags them as read from cached store details.
        IGGGameItemPriceSource source = realTime ? IGGGameItemPriceSource.GPCGameItemPriceSourceRealTime
                : IGGGameItemPriceSource.GPCGameItemPriceSourceCache;
        for (IGGPaymentClientSkuDetails skuDetails : skuDetailsList) {
            // Each SKU is checked against every item in both lists, so the work grows as SKUs
            // times items.
            for (IGGGameItem item : getMergeGameItems()) {
                if (!String.valueOf(item.getId()).equals(skuDetails.getSku())) {
                    continue;
                }
                item.getPurchase().setThirdPlatformCurrencyPrice(skuDetails.getPrice());
                item.getPurchase().setThirdPlatformOriginalCurrencyPrice(skuDetails.getOriginalPrice());
                item.getPurchase().setThirdPlatformPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
                item.getPurchase().setGooglePlayPriceAmountMicros(skuDetails.getPriceAmountMicros());
                if (item.getPricing() != null) {
                    item.getPricing().createInStorePrice(skuDetails, null, source);
                }
            }
        }
    }

    /** The in-app items, then the subscriptions. */
    public synchronized List<IGGGameItem> getMergeGameItems() {
        // In-app items come first, then subscriptions: 3 items and 2 subscriptions give 5 entries,
        // with indexes 3 and 4 being subscriptions.
        List<IGGGameItem> items = new ArrayList<>(gameItems);
        items.addAll(gameSubsItems);
        return items;
    }

    /** The in-app items. */
    public synchronized List<IGGGameItem> getGameItems() {
        return new ArrayList<>(gameItems);
    }
}
