package com.syvitia.support.sdk.payment.flow.cache;

/** Where the items in the cache manager came from. */
public enum ITEMS_SOURCE {
    NONE,
    LOADED_FROM_CACHE,
    LOADED_FROM_NETWORK
}
