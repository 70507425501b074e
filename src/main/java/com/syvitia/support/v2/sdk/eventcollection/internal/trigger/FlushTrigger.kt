package com.syvitia.support.v2.sdk.eventcollection.internal.trigger

import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventPacket

/**
 * Asks for an upload after every packet.
 */
class FlushTrigger : Trigger {
    override fun shouldFlush(packet: EventPacket): Boolean {
        return true
    }

    override fun flushed(packet: EventPacket) {
    }
}
