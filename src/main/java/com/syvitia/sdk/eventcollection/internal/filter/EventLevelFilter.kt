/*
 * Accepts or rejects an event packet by testing its level against a bit mask. The mask is swapped
 * for a second one when the proxy's current iggid appears in IGGIDs. Packets named "sdk.device"
 * always pass before any mask is consulted.
 */
package com.syvitia.sdk.eventcollection.internal.filter

import android.text.TextUtils
import com.syvitia.sdk.eventcollection.EventPacket
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.util.LogUtils

/**
 * Class that filters packets, According to event level.
 *
 */
class EventLevelFilter : EventFilter {
    val proxy: IGGEventCollectionCompatProxy
    private var limitLevelUse: Int
    val IGGIDs: Array<String>?
    val currentIGGIDLimitLevel: Int

    /**
     * Constructor
     *
     * @param limitLevel limited level
     */
    constructor(limitLevel: Int, proxy: IGGEventCollectionCompatProxy, IGGIDs: Array<String>?, currentIGGIDLimitLevel: Int) {
        limitLevelUse = limitLevel
        this.proxy = proxy
        this.IGGIDs = IGGIDs
        this.currentIGGIDLimitLevel = currentIGGIDLimitLevel
    }

    override fun isAcceptable(packet: EventPacket): Boolean {
        if (TextUtils.equals(packet.event.name, "sdk.device")) {
            return true
        }
        var limitLevel = limitLevelUse
        if (IGGIDs != null) {
            for (iggid in IGGIDs) {
                if (TextUtils.equals(iggid, proxy.iggid)) {
                    limitLevel = currentIGGIDLimitLevel
                    break
                }
            }
        }
        // Level n maps to bit n-1, because shl binds looser than minus: level 3 gives 1 shl 2 = 4
        // (binary 100).
        val level = 1 shl packet.level - 1
        LogUtils.i(TAG, "limitLevelUse level:" + limitLevel.toString(2))
        LogUtils.i(TAG, "packet level:" + level.toString(2))
        // The packet passes only if its bit is set in the mask: with mask 5 (101), level 3 gives 5
        // and 4 = 4 and is accepted, while level 2 gives 5 and 2 = 0 and is rejected.
        val ret = limitLevel and level == level
        LogUtils.i(TAG, "ret:$ret")
        return ret
    }

    companion object {
        private val TAG = EventLevelFilter::class.java.simpleName
    }
}
