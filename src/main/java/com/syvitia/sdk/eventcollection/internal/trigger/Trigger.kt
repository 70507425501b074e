/*
 * Contract: shouldFlush decides per packet; flush resets trigger state.
 */
package com.syvitia.sdk.eventcollection.internal.trigger

import com.syvitia.sdk.eventcollection.EventPacket

interface Trigger {
    fun shouldFlush(packet: EventPacket): Boolean
    fun flush()
}
