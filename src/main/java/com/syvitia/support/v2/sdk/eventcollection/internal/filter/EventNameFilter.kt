package com.syvitia.support.v2.sdk.eventcollection.internal.filter

import android.text.TextUtils

import com.syvitia.support.v2.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventLimitConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventPacket
import com.syvitia.support.v2.util.LogUtils

import java.util.regex.Pattern

/**
 * A block list: a packet whose event name contains a match of any configured pattern (the
 * "discarded" list) is dropped. A VIP user gets the VIP list.
 */
class EventNameFilter(
    val proxy: GPCEventCollectionCompatProxy,
    val eventLimitConfig: EventLimitConfig?,
    val igxIdEventLimitConfig: EventLimitWithIGXIDConfig?
) : EventFilter {

    override fun isAcceptable(packet: EventPacket): Boolean {
        var filters = eventLimitConfig?.eventNameFilters
        if (igxIdEventLimitConfig != null && igxIdEventLimitConfig.userIds.any { TextUtils.equals(it, proxy.userID) }) {
            filters = igxIdEventLimitConfig.eventNameFilters
        }
        filters?.forEach { nameFilter ->
            // A pattern that fails to compile is logged and skipped.
            try {
                if (Pattern.compile(nameFilter).matcher(packet.event.name).find()) {
                    LogUtils.d(TAG, "discard ${packet.event.name} by $nameFilter")
                    return false
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
            }
        }
        return true
    }

    companion object {
        private const val TAG = "EventNameFilter"
    }
}
