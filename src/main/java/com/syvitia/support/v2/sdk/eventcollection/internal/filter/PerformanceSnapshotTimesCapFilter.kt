package com.syvitia.support.v2.sdk.eventcollection.internal.filter

import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventPacket

/**
 * Lets at most cap performance snapshot events through per client; a cap of 0 or less is no cap.
 */
class PerformanceSnapshotTimesCapFilter(val cap: Int) : EventFilter {
    private var times = 0

    override fun isAcceptable(packet: EventPacket): Boolean {
        if (cap <= 0 || !packet.event.name.endsWith(PerformanceSnapshotFilter.EVENT_NAME)) return true
        if (times >= cap) return false
        times++
        return true
    }
}
