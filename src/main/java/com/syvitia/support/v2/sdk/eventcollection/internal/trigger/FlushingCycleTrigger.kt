/*
 * Decides flushes by elapsed time: a flush is due once more minutes than the send interval have
 * passed since the last recorded flush. The last flush time is persisted in a LocalStorage file
 * named per client type, so the cycle carries over between runs. flushed stamps the time and
 * shouldFlush reads it. The interval is chosen again on every check, so config or user changes
 * take effect at the next check.
 */
package com.syvitia.support.v2.sdk.eventcollection.internal.trigger

import android.content.Context
import android.text.TextUtils

import com.syvitia.support.v2.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventHubClientType
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventLimitConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventPacket
import com.syvitia.support.v2.sdk.utils.common.GPCConstant
import com.syvitia.support.v2.util.LocalStorage
import com.syvitia.support.v2.util.LogUtils

class FlushingCycleTrigger(
    val context: Context,
    type: EventHubClientType,
    val proxy: GPCEventCollectionCompatProxy,
    val eventLimitConfig: EventLimitConfig?,
    val igxIdEventLimitConfig: EventLimitWithIGXIDConfig?
) : Trigger {
    private val flushingCycleTriggerProfile: LocalStorage

    /**
     * Interval in minutes, 30 when there is no general config.
     */
    private var sendInternalUse = eventLimitConfig?.sendInternal ?: 30

    companion object {
        private const val TAG = "FlushingCycleTrigger"
        private const val LAST_FLUSH_TIMESTAMP = "last_flush_timestamp"
    }

    init {
        flushingCycleTriggerProfile = LocalStorage(context, GPCConstant.PERSISTENCE_FILE_NAME.EVENT_COLLECTION_FLUSHING_CYCLE(type.value))
    }

    override fun shouldFlush(packet: EventPacket): Boolean {
        // Reset to the general value first, so a previous user's override does not linger.
        sendInternalUse = eventLimitConfig?.sendInternal ?: 30
        igxIdEventLimitConfig?.let { config ->
            config.userIds?.takeIf {
                !it.isNullOrEmpty()
            }?.let {
                it.forEach {
                    if (TextUtils.equals(it, proxy.userID)) {
                        // A user found in the per-user list uses that config's interval, and
                        // return@let ends the search at the first match.
                        sendInternalUse = config.sendInternal
                        return@let
                    }
                }
            }
        }

        val lastFlushTimestamp = flushingCycleTriggerProfile.readLong(LAST_FLUSH_TIMESTAMP)

        val currentTimeMillis = System.currentTimeMillis()
        // The comparison is strictly greater. With 30 minutes the limit is 1,800,000 ms, so a
        // flush 1,800,000 ms ago is not yet due but one 1,800,001 ms ago is.
        val shouldFlush = (currentTimeMillis - lastFlushTimestamp) > sendInternalUse * 60 * 1000

        LogUtils.d(TAG, shouldFlush.toString() + "=" + currentTimeMillis + "-" + lastFlushTimestamp + ">" + sendInternalUse * 60 * 1000)
        return shouldFlush
    }

    override fun flushed(packet: EventPacket) {
        val currentTimeMillis = System.currentTimeMillis()
        // Only the time of the call is stored; the packet is not inspected.
        flushingCycleTriggerProfile.writeLong(LAST_FLUSH_TIMESTAMP, currentTimeMillis)
    }
}
