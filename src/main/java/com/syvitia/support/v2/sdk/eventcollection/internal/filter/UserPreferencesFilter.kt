package com.syvitia.support.v2.sdk.eventcollection.internal.filter

import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventPacket

/**
 * Added while user preference reporting is off: drops the user preferences events.
 */
class UserPreferencesFilter : EventFilter {
    override fun isAcceptable(packet: EventPacket): Boolean {
        return !packet.event.name.endsWith("user.preferences")
    }
}
