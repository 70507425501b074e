/*
 * Requests an upload once a set number of minutes has passed since the last recorded flush, with
 * that time kept in a LocalStorage profile. shouldFlush picks the interval, using the per-user
 * value when the proxy's iggid is in IGGIDs, and compares it against the stored time. flush stores
 * the current time, so the caller must call flush after uploading or the interval is never
 * restarted.
 */
package com.syvitia.sdk.eventcollection.internal.trigger

import android.content.Context
import android.text.TextUtils
import com.syvitia.sdk.eventcollection.EventPacket
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.sdk.eventcollection.internal.bean.EventHubClientType
import com.syvitia.support.util.LocalStorage
import com.syvitia.util.LogUtils

/**
 * Class that limits the upload frequency.
 *
 */
class FlushingCycleTrigger : Trigger {
    val context: Context
    val sendInternal: Int
    private val flushingCycleTriggerProfile: LocalStorage
    val proxy: IGGEventCollectionCompatProxy
    val IGGIDs: Array<String>?
    val currentIGGIDSendInternal: Int
    private var sendInternalUse: Int

    /**
     * Constructor
     *
     * @param context the application context
     * @param type the event buffer type
     * @param sendInternal the minimum time interval in minutes since the last upload time
     */
    constructor(context: Context, type: EventHubClientType, proxy: IGGEventCollectionCompatProxy, IGGIDs: Array<String>?, sendInternal: Int, currentIGGIDSendInternal: Int) {
        this.context = context
        this.sendInternal = sendInternal
        this.sendInternalUse = sendInternal
        this.proxy = proxy
        this.IGGIDs = IGGIDs
        this.currentIGGIDSendInternal = currentIGGIDSendInternal
        // Each EventHubClientType gets its own profile file, so buffers of different types keep
        // separate timestamps.
        flushingCycleTriggerProfile = LocalStorage(this.context, "event_collection_flushing_cycle_" + type.value + ".profile")
    }

    override fun shouldFlush(packet: EventPacket): Boolean {
        sendInternalUse = sendInternal
        if (IGGIDs != null) {
            for (iggid in IGGIDs) {
                if (TextUtils.equals(iggid, proxy.iggid)) {
                    sendInternalUse = currentIGGIDSendInternal
                    break
                }
            }
        }
        val last = flushingCycleTriggerProfile.readLong(LAST_FLUSH_TIMESTAMP)
        val current = System.currentTimeMillis()
        // The interval is in minutes: 5 gives 5*60*1000 = 300000 ms, so after a flush stamped at
        // 1000000 ms the next is allowed only past 1300000 ms.
        val ret = current - last > sendInternalUse * 60 * 1000
        LogUtils.i(TAG, "$ret=$current-$last>${sendInternalUse * 60 * 1000}")
        return ret
    }

    override fun flush() {
        val current = System.currentTimeMillis()
        flushingCycleTriggerProfile.writeLong(LAST_FLUSH_TIMESTAMP, current)
    }

    companion object {
        private val TAG = FlushingCycleTrigger::class.java.simpleName
        private val LAST_FLUSH_TIMESTAMP = "last_flush_timestamp"
    }
}
