/*
 * Base client that turns raw events into packets, filters them, prefixes their names and writes
 * them to an optional stream service, flushing when the upload trigger says so. send(EventPackage)
 * validates the package and hands it to send(RawEvent, ...). That method builds the packet through
 * the subclass's createEventPacket, runs the filters, applies the subclass prefix, writes the
 * packet and then asks shouldFlush. Mode is fixed at construction: Close drops every event, and
 * only Normal lets the trigger flush. Subclasses supply the prefix, the packet construction and
 * their reactions to game, session and user id changes.
 */
package com.syvitia.support.v2.sdk.eventcollection.internal.client

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.syvitia.support.v2.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.syvitia.support.v2.sdk.eventcollection.bean.GPCEventEscalation
import com.syvitia.support.v2.sdk.eventcollection.bean.GPCEventImportance
import com.syvitia.support.v2.sdk.eventcollection.internal.IStreamService
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventCollectionConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventLimitConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventPackage
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventPacket
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.RawEvent
import com.syvitia.support.v2.sdk.eventcollection.internal.filter.EventFilter
import com.syvitia.support.v2.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.syvitia.support.v2.sdk.eventcollection.internal.trigger.UploadingTrigger
import com.syvitia.support.v2.util.LogUtils

/**
 * stream may be null. In that case every write, flush and purge is skipped through safe calls, yet
 * send still returns true for accepted events.
 */
abstract class EventHubClient(

    protected var context: Context,
    private val mode: EventCollectionConfig.Mode = EventCollectionConfig.Mode.Normal,
    private val stream: IStreamService? = null,
    protected var triggerManager: UploadingTrigger,
    protected var filters: ArrayList<EventFilter>? = null,
    protected var provider: EventPacketContextProvider,
    protected var ip: String?,
    protected var gameVersionName: String?,
    protected var gameVersionCode: String?,
    protected var eventLimitConfig: EventLimitConfig?,
    protected var vipsEventLimitConfig: EventLimitWithIGXIDConfig?,
    protected var proxy: GPCEventCollectionCompatProxy

) {

    companion object {
        private const val TAG = "EventHubClient"

        /**
         * Subclasses return one of these from getPrefix, and send prepends it, so an event named
         * "login" is written as "game.login".
         */
        const val PREFIX_SDK = "sdk."
        const val PREFIX_GAME = "game."
    }

     open fun updateActivity(activity: Activity?) {

    }

    abstract fun onGameIdChanged(olderGameId: String?, newGameId: String)

    abstract fun onSessionIdChange(original: String?, current: String)

    abstract fun onIGXIdChanged(olderUserId: String?, newUserId: String)

    abstract fun onEventHubInit()

    /**
     * Asks the stream to flush but does not tell the trigger. Only shouldFlush follows it with
     * triggerManager.flushed.
     */
    protected fun flush() {
        LogUtils.i(TAG, "flush")
        stream?.flush()
    }

    /**
     * There is no mode check here, so the buffer is purged even in Close mode.
     */
    fun purgeBuffer() {
        stream?.purgeBuffer()
    }

    /**
     * A package with an empty or null name, or with no importance, is logged and dropped. The
     * boolean result of the inner send is discarded, and the cast requires the event to be a
     * RawEvent at runtime.
     */
    fun send(eventPackage: EventPackage) {
        if (TextUtils.isEmpty(eventPackage.event.name)) {
            LogUtils.e(TAG, "event name is null.")
            return
        }
        if (eventPackage.importance == null) {
            LogUtils.e(TAG, "event importance is null, Please predefined event or set event importance!")
            return
        }
        send(eventPackage.event as RawEvent, eventPackage.escalation, eventPackage.importance)
    }

    abstract fun getPrefix(): String

    abstract fun createEventPacket(event: RawEvent, level: Int): EventPacket

    /**
     * Returns false when the mode is Close or a filter rejects the packet, and true once the
     * packet has been handed to the stream.
     */
    open fun send(event: RawEvent, eventEscalation: GPCEventEscalation, importanceGPC: GPCEventImportance): Boolean {
        LogUtils.d(TAG, "send:${event.name}")

        if (mode == EventCollectionConfig.Mode.Close) {
            LogUtils.e(TAG, "mode is close!")
            return false
        }

        // The level is the sum of both values. For example, importance value 2 plus escalation
        // value 1 gives level 3.
        val packet = createEventPacket(event, importanceGPC.value + eventEscalation.value)

        if(isEventDiscard(packet)) return false

        // The prefix is added only when it is missing, so names are not doubled. Because this runs
        // after filtering, filters see the name as the caller gave it.
        if(!packet.event.name.startsWith(getPrefix())) {
            packet.event.name = "${getPrefix()}${packet.event.name}"
        }

        LogUtils.d(TAG, "write event: ${packet.stringify()}")
        stream?.write(packet)

        // The flush outcome does not change the return value.
        shouldFlush(packet)

        return true
    }

    /**
     * Returns true at the first filter that refuses the packet. A null or empty filter list keeps
     * every packet.
     */
    private fun isEventDiscard(packet: EventPacket): Boolean {
        filters?.let {
            for (filter in it) {
                if (!filter.isAcceptable(packet)) return true
            }
        }

        return false
    }

    /**
     * A flush happens only when the trigger agrees and the mode is Normal. In any other mode the
     * trigger's answer is ignored and flushed is never called, so the trigger's state stays as it
     * was. Returns whether a flush happened.
     */
    fun shouldFlush(packet: EventPacket): Boolean {
        if (triggerManager.shouldFlush(packet)) {
            if (mode == EventCollectionConfig.Mode.Normal) {
                flush()
                triggerManager.flushed(packet)
                return true
            }
        }

        return false
    }

    open fun onDestroy() {

    }

}
