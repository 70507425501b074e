package com.syvitia.support.v2.sdk.eventcollection.internal.filter

import android.text.TextUtils

import com.syvitia.support.v2.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventLimitConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventPacket

/**
 * An allow list: when events are configured (the "events" list), only a packet whose event name
 * is one of them passes. A VIP user gets the VIP list; no list accepts all.
 */
class EventsFilter(
    val proxy: GPCEventCollectionCompatProxy,
    val eventLimitConfig: EventLimitConfig?,
    val igxIdEventLimitConfig: EventLimitWithIGXIDConfig?
) : EventFilter {

    override fun isAcceptable(packet: EventPacket): Boolean {
        var events = eventLimitConfig?.eventsConf
        if (igxIdEventLimitConfig != null && igxIdEventLimitConfig.userIds.any { TextUtils.equals(it, proxy.userID) }) {
            events = igxIdEventLimitConfig.eventsConf
        }
        if (events.isNullOrEmpty()) return true
        return events.contains(packet.event.name)
    }
}
