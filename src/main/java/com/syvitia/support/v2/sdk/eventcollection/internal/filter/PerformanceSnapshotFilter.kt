package com.syvitia.support.v2.sdk.eventcollection.internal.filter

import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventPacket

/**
 * Added while performance snapshots are off: drops the performance snapshot events.
 */
class PerformanceSnapshotFilter : EventFilter {
    override fun isAcceptable(packet: EventPacket): Boolean {
        return !packet.event.name.endsWith(EVENT_NAME)
    }

    companion object {
        const val EVENT_NAME = "performance.snapshot"
    }
}
