package com.syvitia.sdk.eventcollection.internal.filter

import com.syvitia.sdk.eventcollection.EventPacket

/**
 * Event filter
 *
 */
interface EventFilter {
    /**
     * Determines if the event packet can be uploaded. (true if can, false if not.)
     *
     * @param packet event packet to be filtered
     * @return true if can, false if not.
     */
    fun isAcceptable(packet: EventPacket): Boolean
}
