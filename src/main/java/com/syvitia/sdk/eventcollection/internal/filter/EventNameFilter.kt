/*
 * Rejects an event packet whose name contains a match for any regular expression in a filter list,
 * and accepts it otherwise. The list in use is reset to the default on every call. It is then
 * replaced by the per-user list when the proxy's current iggid is in IGGIDs. A null or empty list
 * accepts everything.
 */
package com.syvitia.sdk.eventcollection.internal.filter

import android.text.TextUtils
import com.syvitia.sdk.eventcollection.EventPacket
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.util.LogUtils
import java.util.regex.Pattern

class EventNameFilter : EventFilter {
    val proxy: IGGEventCollectionCompatProxy
    private var eventNameFiltersUse: Array<String>?
    private val eventNameFilters: Array<String>?
    val IGGIDs: Array<String>?
    val currentIGGIDEventNameFilters: Array<String>?

    constructor(eventNameFilters: Array<String>?, proxy: IGGEventCollectionCompatProxy, IGGIDs: Array<String>?, currentIGGIDEventNameFilters: Array<String>?) {
        this.eventNameFiltersUse = eventNameFilters
        this.eventNameFilters = eventNameFilters
        this.proxy = proxy
        this.IGGIDs = IGGIDs
        this.currentIGGIDEventNameFilters = currentIGGIDEventNameFilters
    }

    override fun isAcceptable(packet: EventPacket): Boolean {
        // Resetting first keeps a per-user list chosen on an earlier call from sticking after the
        // current iggid changes.
        eventNameFiltersUse = eventNameFilters
        if (IGGIDs != null) {
            for (iggid in IGGIDs) {
                if (TextUtils.equals(iggid, proxy.iggid)) {
                    eventNameFiltersUse = currentIGGIDEventNameFilters
                    break
                }
            }
        }
        if (eventNameFiltersUse != null) {
            if (eventNameFiltersUse!!.isNotEmpty()) {
                for (nameFilter in eventNameFiltersUse!!) {
                    LogUtils.i(TAG, "Pattern.matches($nameFilter,${packet.event.name})")
                    // A pattern that fails to compile is logged and skipped, so the remaining
                    // patterns are still tried.
                    try {
                        if (matches(nameFilter, packet.event.name)) {
                            LogUtils.i(TAG, "ret:false")
                            return false
                        }
                    } catch (e: Exception) {
                        LogUtils.e(TAG, "", e)
                    }
                }
            }
        }
        LogUtils.i(TAG, "ret:true")
        return true
    }

    private fun matches(regex: String, data: CharSequence): Boolean {
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(data)
        // find() matches anywhere in the name, so the filter "pay" rejects "sdk.payment" unless it
        // is anchored with ^ and $.
        return matcher.find()
    }

    companion object {
        private val TAG = EventNameFilter::class.java.simpleName
    }
}
