package com.syvitia.support.v2.sdk.eventcollection

/**
 * Supplies the ids the event collection stamps on packets and uses to pick the VIP limits.
 */
interface GPCEventCollectionCompatProxy {
    val userID: String?
    val gameId: String?
}
