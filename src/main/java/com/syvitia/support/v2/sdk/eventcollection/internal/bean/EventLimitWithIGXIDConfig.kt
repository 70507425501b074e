package com.syvitia.support.v2.sdk.eventcollection.internal.bean

/**
 * The limits that replace a client's own for the listed (VIP) user ids.
 */
class EventLimitWithIGXIDConfig(name: String) : EventLimitConfig(name) {
    var userIds: List<String> = emptyList()
}
