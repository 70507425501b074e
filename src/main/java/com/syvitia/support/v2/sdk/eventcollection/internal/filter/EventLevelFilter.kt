package com.syvitia.support.v2.sdk.eventcollection.internal.filter

import android.text.TextUtils

import com.syvitia.support.v2.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventLimitConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventPacket
import com.syvitia.support.v2.util.LogUtils

/**
 * Accepts a packet when the bit of its level (level 1 is bit 0) is set in the limit mask. A VIP
 * user gets the VIP mask; without a config every level up to 9 passes (511).
 */
class EventLevelFilter(
    val proxy: GPCEventCollectionCompatProxy,
    val eventLimitConfig: EventLimitConfig?,
    val igxIdEventLimitConfig: EventLimitWithIGXIDConfig?
) : EventFilter {

    override fun isAcceptable(packet: EventPacket): Boolean {
        // "sdk.device" events skip the level check.
        if (TextUtils.equals(packet.event.name, "sdk.device")) {
            return true
        }
        var limitLevelUse = eventLimitConfig?.eventLevel ?: 511
        if (igxIdEventLimitConfig != null && igxIdEventLimitConfig.userIds.any { TextUtils.equals(it, proxy.userID) }) {
            limitLevelUse = igxIdEventLimitConfig.eventLevel
        }
        val level = 1 shl (packet.level - 1)
        val ret = limitLevelUse and level == level
        LogUtils.d(TAG, "limit:" + limitLevelUse.toString(2) + " level:" + level.toString(2) + " ret:" + ret)
        return ret
    }

    companion object {
        private const val TAG = "EventLevelFilter"
    }
}
