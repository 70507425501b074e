package com.syvitia.support.v2.sdk.eventcollection.internal.bean

/**
 * Kind of event hub client; value names its trigger profile files.
 */
enum class EventHubClientType(val value: String) {
    GAME("game"), SDK("sdk")
}
