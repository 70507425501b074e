/*
 * Bundles subscription items, in-app items and a purchase limit value in one holder whose fields
 * never change after construction. The lists are stored and returned as the same references, so
 * any change made to them by the caller or a reader shows through.
 */
package com.syvitia.support.sdk.payment.service.bean;

import com.syvitia.support.sdk.payment.bean.IGGGameItem;

import java.util.List;

/** The game card list (subscriptions and in-app items) with the user's purchase limit flags. */
public class IGGGameItemAndUserLimit {
    private final List<IGGGameItem> subItems;
    private final List<IGGGameItem> inAppItems;
    private final int purchaseLimit;

    public IGGGameItemAndUserLimit(List<IGGGameItem> subItems, List<IGGGameItem> inAppItems, int purchaseLimit) {
        this.subItems = subItems;
        this.inAppItems = inAppItems;
        this.purchaseLimit = purchaseLimit;
    }

    public List<IGGGameItem> getIGGGameSubItems() {
        return subItems;
    }

    public List<IGGGameItem> getIGGGameItems() {
        return inAppItems;
    }

    public int getPurchaseLimit() {
        return purchaseLimit;
    }
}
