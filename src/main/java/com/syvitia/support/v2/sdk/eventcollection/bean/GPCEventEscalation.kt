package com.syvitia.support.v2.sdk.eventcollection.bean

/**
 * Raises an event's level above its importance: the packet level is importance.value + value.
 */
enum class GPCEventEscalation(val value: Int) {
    NONE(0), LEVEL_1(1), LEVEL_2(2)
}
