/*
 * Requests an upload when the running count of buffered events reaches a limit. It also requests
 * one when the files in the cache directory plus the new packet exceed a size limit in megabytes.
 * Both limits switch to per-user values when the proxy's current iggid is in IGGIDs. The count
 * lives in a per-type LocalStorage profile: it is loaded in the constructor, raised on each
 * shouldFlush and reset to zero by flush. shouldFlush must therefore be called exactly once per
 * stored packet.
 */
package com.syvitia.sdk.eventcollection.internal.trigger

import android.content.Context
import android.text.TextUtils
import com.syvitia.sdk.eventcollection.EventPacket
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.sdk.eventcollection.internal.bean.EventHubClientType
import com.syvitia.support.util.LocalStorage
import com.syvitia.util.LogUtils
import java.io.File

/**
 * Class that represents the data size condition for uploads.
 *
 */
class VolumeTrigger : Trigger {
    private val volumeTriggerProfile: LocalStorage
    /** indicates a count of event
     */
    private var recordCount: Int
    val context: Context
    val cacheDir: String
    val proxy: IGGEventCollectionCompatProxy
    val maxRecordCount: Int
    val maxCacheSize: Int
    private var maxRecordCountUse: Int
    private var maxCacheSizeUse: Int
    val IGGIDs: Array<String>?
    val currentIGGIDMaxRecordCount: Int
    val currentIGGIDMaxCacheSize: Int

    /**
     * Constructor
     *
     * @param context the application context
     * @param type the event buffer type
     * @param cacheDir the local cache directory
     * @param maxRecordCount the maximum count of event
     * @param maxCacheSize the maximum local cache size
     */
    constructor(context: Context, type: EventHubClientType, cacheDir: String, proxy:IGGEventCollectionCompatProxy, IGGIDs: Array<String>?, maxRecordCount: Int, maxCacheSize: Int, currentIGGIDMaxRecordCount: Int, currentIGGIDMaxCacheSize: Int) {
        this.context = context
        this.cacheDir = cacheDir
        this.proxy = proxy
        this.maxRecordCount = maxRecordCount
        this.maxCacheSize = maxCacheSize
        maxRecordCountUse = maxRecordCount
        maxCacheSizeUse = maxCacheSize
        this.IGGIDs = IGGIDs
        this.currentIGGIDMaxRecordCount = currentIGGIDMaxRecordCount
        this.currentIGGIDMaxCacheSize = currentIGGIDMaxCacheSize
        volumeTriggerProfile = LocalStorage(this.context, "event_collection_volume_" + type.value + ".profile")
        // Restores the count saved in the profile by earlier instances of this buffer type, so the
        // threshold is not reset when a new instance is created.
        recordCount = volumeTriggerProfile.readInt(RECORD_COUNT)
    }

    override fun shouldFlush(packet: EventPacket): Boolean {
        maxRecordCountUse = maxRecordCount
        maxCacheSizeUse = maxCacheSize
        if (IGGIDs != null) {
            for (iggid in IGGIDs) {
                if (TextUtils.equals(iggid, proxy.iggid)) {
                    maxRecordCountUse = currentIGGIDMaxRecordCount
                    maxCacheSizeUse = currentIGGIDMaxCacheSize
                    break
                }
            }
        }
        // The count is saved before the threshold test, so it is kept even when no flush follows.
        // With a limit of 100 and a stored 98, a packet of count 2 brings it to 100 and triggers.
        recordCount += packet.count
        volumeTriggerProfile.writeInt(RECORD_COUNT, recordCount)
        LogUtils.i(TAG, "cache:$cacheDir")
        LogUtils.i(TAG, "maxRecordCountUse:$maxRecordCountUse")
        // || short-circuits, so the directory scan runs only when the count limit is not yet
        // reached.
        val ret =
                recordCount >= maxRecordCountUse || isReachMaxCacheSize(packet)
        LogUtils.i(TAG, "recordCount:$recordCount")
        return ret
    }

    override fun flush() {
        recordCount = 0
        volumeTriggerProfile.writeInt(RECORD_COUNT, recordCount)
    }

    /**
     * Determines if a event size is reached the maximum size.
     *
     * @param packet The event packet
     * @return true if exceed, false if not.
     */
    private fun isReachMaxCacheSize(packet: EventPacket): Boolean {
        val packetSize = packet.length
        val cacheRoot = File(cacheDir)
        var fileSize = 0L
        if (cacheRoot.exists() && cacheRoot.isDirectory) {
            // listFiles returns null on an I/O error, which leaves the size at zero. Only the top
            // level is summed; subdirectory contents are not walked.
            val files = cacheRoot.listFiles()
            if (files != null) {
                for (file in files) {
                    LogUtils.i(TAG, "cache length.${file.length()}")
                    fileSize += file.length()
                }
            }
        }
        LogUtils.i(TAG, "fileSize:$fileSize")
        // The limit is in megabytes: 2 gives 2*1024*1024 = 2097152 bytes, so 2000000 bytes on disk
        // plus a 100000-byte packet exceeds it.
        return fileSize + packetSize > maxCacheSizeUse * 1024 * 1024
    }

    companion object {
        private val TAG = VolumeTrigger::class.java.simpleName
        private val RECORD_COUNT = "record_count"
    }
}
