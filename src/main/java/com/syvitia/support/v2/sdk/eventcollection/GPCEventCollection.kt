package com.syvitia.support.v2.sdk.eventcollection

/**
 * The game's entry to the event collection.
 */
class GPCEventCollection {
    fun eventCollector(): GPCEventCollector {
        return GPCEventCollector()
    }
}
