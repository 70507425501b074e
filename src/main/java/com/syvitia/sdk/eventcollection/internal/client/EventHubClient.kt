/*
 * Routes raw events from one client type, game or SDK, into a stream service and flushes the
 * stream when the upload trigger agrees. send looks up the event's configured importance and adds
 * the escalation. It then builds a packet with context from the provider, drops it if a filter
 * rejects it, prefixes its name, writes it and asks the trigger about flushing. Close mode drops
 * every event, and only Normal mode flushes. For the SDK type, lifecycle callbacks also go to the
 * device-event singleton.
 */
package com.syvitia.sdk.eventcollection.internal.client

import com.syvitia.sdk.IGGSDK
import com.syvitia.sdk.eventcollection.EventPacket
import com.syvitia.sdk.eventcollection.IStreamService
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation
import com.syvitia.sdk.eventcollection.internal.EventImportance
import com.syvitia.sdk.eventcollection.internal.IGGDeviceEvent
import com.syvitia.sdk.eventcollection.internal.bean.EmptyEventPacket
import com.syvitia.sdk.eventcollection.internal.bean.EventCollectionConfig.Mode
import com.syvitia.sdk.eventcollection.internal.bean.EventHubClientType
import com.syvitia.sdk.eventcollection.internal.bean.RawEvent
import com.syvitia.sdk.eventcollection.internal.bean.SingleEventPacket
import com.syvitia.sdk.eventcollection.internal.config.Events
import com.syvitia.sdk.eventcollection.internal.filter.EventFilter
import com.syvitia.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.syvitia.sdk.eventcollection.internal.trigger.UploadingTrigger
import com.syvitia.util.LogUtils

import java.util.ArrayList

class EventHubClient(
    private var type: EventHubClientType,
    private var mode: Mode = Mode.Normal,
    private var stream: IStreamService? = null,
    private var triggerManager: UploadingTrigger,
    private var filters: ArrayList<EventFilter>? = null,
    private var provider: EventPacketContextProvider,
    private var ip: String?,
    private var gameVersionName: String?
) {
    companion object {
        private const val TAG = "EventHubClient"
        const val PREFIX_GAME = "game."
        const val PREFIX_SDK = "sdk."
    }

    private var prefix = PREFIX_GAME

    /**
     * The prefix depends only on type, so names from a GAME client start with "game." and names
     * from any other type start with "sdk.".
     */
    init {
        prefix = if (type == EventHubClientType.GAME) {
            PREFIX_GAME
        } else {
            PREFIX_SDK
        }
    }

    private fun flush() {
        LogUtils.i(TAG, "flush")
        stream?.flush()
    }

    fun purgeBuffer() {
        stream?.purgeBuffer()
    }

    fun send(event: RawEvent, eventEscalation: IGGEventEscalation) {
        val eventImportance = Events.sharedInstance().getEventImportance(event.name)
        // A name missing from the loaded config gives UNDEFINED, so the event is dropped before
        // any packet is built.
        if (eventImportance == EventImportance.UNDEFINED) return
        send(event, eventEscalation, eventImportance)
    }

    fun send(event: RawEvent, eventEscalation: IGGEventEscalation, importance: EventImportance) {
        if (mode == Mode.Close) return

        // Escalation raises the level by addition; for example, an importance value of 2 plus an
        // escalation value of 1 gives 3.
        val realImportance = importance.value + eventEscalation.value
        val eventPacket =
            SingleEventPacket(provider.createEventPacketContext(), event, ip, realImportance, gameVersionName)
        if (isEventDiscard(eventPacket)) return

        // Filters see the unprefixed name because the prefix is added after the filter check; a
        // name that already has the prefix is not prefixed twice.
        if (!eventPacket.event.name.startsWith(prefix)) {
            eventPacket.event.name = "$prefix${eventPacket.event.name}"
        }
        LogUtils.d(TAG, "write event: ${eventPacket.stringify()}")
        stream?.write(eventPacket)
        shouldFlush(eventPacket)
    }

    fun shouldFlush(packet: EventPacket): Boolean {
        // The trigger is asked first in every mode, but the stream flush and trigger reset happen
        // only in Normal mode.
        if (triggerManager.shouldFlush(packet) && mode == Mode.Normal) {
            flush()
            triggerManager.flush()
            return true
        }
        return false
    }

    /**
     * The empty packet lets the trigger decide on a flush at startup without adding data; the SDK
     * type first lets the device-event singleton send its conditional events.
     */
    fun onEventHubInit() {
        if (type == EventHubClientType.GAME) {
            shouldFlush(EmptyEventPacket())
        } else {
            IGGDeviceEvent.sharedInstance(IGGSDK.sharedInstance().application).sendByCondition()
            shouldFlush(EmptyEventPacket())
        }
    }

    /**
     * Game clients flush on a game id change; SDK clients forward the change only when an
     * application is set.
     */
    fun onGameIdChanged(olderGameId: String?, newGameId: String) {
        if (type == EventHubClientType.GAME) {
            flush()
        } else if (IGGSDK.sharedInstance().application != null) {
            IGGDeviceEvent.sharedInstance(IGGSDK.sharedInstance().application)
                .onGameIdChanged(olderGameId, newGameId)
        }
    }

    fun onIGGIdChanged(olderIGGId: String?, newIGGId: String) {
        if (type == EventHubClientType.SDK) {
            IGGDeviceEvent.sharedInstance(IGGSDK.sharedInstance().application)
                .onIGGIdChanged(olderIGGId, newIGGId)
        }
    }

    private fun isEventDiscard(packet: EventPacket): Boolean {
        // A packet is discarded if any filter rejects it; a null or empty filter list accepts
        // every packet.
        return filters?.any { !it.isAcceptable(packet) } == true
    }
}
