package com.syvitia.support.v2.sdk.eventcollection.internal.filter

import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventPacket

/**
 * Decides whether a packet may be uploaded (true) or is discarded (false).
 */
interface EventFilter {
    fun isAcceptable(packet: EventPacket): Boolean
}
