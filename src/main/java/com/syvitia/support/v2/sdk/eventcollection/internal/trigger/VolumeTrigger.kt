/*
 * Decides flushes by volume: a flush is due when the running event count reaches the record limit,
 * or when the cache directory plus the new packet would exceed the size limit in megabytes. The
 * count is kept in memory and mirrored to a LocalStorage file named per client type; it is loaded
 * at construction and reset by flushed. Each shouldFlush call adds the packet's count, so it
 * should be called once per packet. Limits are chosen again on each call, from the general config
 * or, for a listed user, from the per-user config.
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

import java.io.File

class VolumeTrigger(
    val context: Context,
    type: EventHubClientType,
    val cacheDir: String,
    val proxy: GPCEventCollectionCompatProxy,
    val eventLimitConfig: EventLimitConfig?,
    val igxIdEventLimitConfig: EventLimitWithIGXIDConfig?
) : Trigger {
    /**
     * Defaults of 1 record and 1 MB apply when there is no general config. With 1 record, every
     * packet with a count of at least one triggers a flush.
     */
    private var maxRecordCountUse: Int = eventLimitConfig?.maxRecordCount ?: 1

    private var maxCacheSizeUse: Int = eventLimitConfig?.maxCacheSize ?: 1

    private val volumeTriggerProfile: LocalStorage

    private var recordCount: Int

    companion object {
        private const val TAG = "VolumeTrigger"
        private const val RECORD_COUNT = "record_count"
    }

    init {
        volumeTriggerProfile = LocalStorage(context, GPCConstant.PERSISTENCE_FILE_NAME.EVENT_COLLECTION_VOLUME(type.value))
        recordCount = volumeTriggerProfile.readInt(RECORD_COUNT)
    }

    override fun shouldFlush(packet: EventPacket): Boolean {
        // Reset before the per-user check, so overrides from another user do not persist.
        maxRecordCountUse = eventLimitConfig?.maxRecordCount ?: 1
        maxCacheSizeUse = eventLimitConfig?.maxCacheSize ?: 1
        igxIdEventLimitConfig?.let { config ->
            config.userIds?.takeIf {
                !it.isNullOrEmpty()
            }?.let {
                it.forEach {
                    if (TextUtils.equals(it, proxy.userID)) {
                        // Both limits come from the per-user config as a pair, and return@let
                        // stops at the first matching id.
                        maxRecordCountUse = config.maxRecordCount
                        maxCacheSizeUse = config.maxCacheSize
                        return@let
                    }
                }
            }
        }

        // The count is written back before the decision, so it is kept across restarts even when
        // no flush follows.
        recordCount += packet.getCount()
        volumeTriggerProfile.writeInt(RECORD_COUNT, recordCount)

        LogUtils.d(TAG, "cache:$cacheDir")
        LogUtils.d(TAG, "maxRecordCountUse:$maxRecordCountUse")

        // The count check short-circuits, so the cache directory is scanned only when the count is
        // below its limit.
        val shouldFlush = recordCount >= maxRecordCountUse || isReachMaxCacheSize(packet)
        LogUtils.d(TAG, "recordCount:$recordCount")
        return shouldFlush
    }

    override fun flushed(packet: EventPacket) {
        recordCount = 0
        // Counting restarts from zero after each flush, both in memory and on disk.
        volumeTriggerProfile.writeInt(RECORD_COUNT, 0)
    }

    private fun isReachMaxCacheSize(packet: EventPacket): Boolean {
        val packetLength = packet.getLength()

        var fileSize = 0L

        val cacheDirectory = File(cacheDir)
        if (cacheDirectory.exists() && cacheDirectory.isDirectory) {
            // Only the direct entries of the directory are summed. A missing or non-directory path
            // counts as 0 bytes, and a null listFiles result is skipped.
            cacheDirectory.listFiles()?.forEach {
                LogUtils.d(TAG, "cache length.${it.length()}")
                fileSize += it.length()
            }
        }

        LogUtils.d(TAG, "fileSize:$fileSize")
        // Example: with a limit of 1, 1,000,000 cached bytes plus a 100,000-byte packet exceed
        // 1,048,576 and trigger a flush.
        return fileSize + packetLength > maxCacheSizeUse * 1024 * 1024
    }
}
