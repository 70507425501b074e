package com.syvitia.support.v2.sdk.eventcollection.internal.trigger

import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventPacket

/**
 * shouldFlush is asked once per packet; flushed is told after the stream was flushed.
 */
interface Trigger {
    fun shouldFlush(packet: EventPacket): Boolean
    fun flushed(packet: EventPacket)
}
