/*
 * Game-side event hub client that names events with the "game." prefix and builds one
 * SingleEventPacket per event from the provider's context, the IP and the game version. It writes
 * through whatever stream it is given. A change of game id flushes the stream immediately, while
 * session and user id changes trigger nothing. onEventHubInit offers an empty packet to the
 * trigger, so a flush condition can be evaluated once at start without any real event.
 */
package com.syvitia.support.v2.sdk.eventcollection.internal.client

import android.content.Context

import com.syvitia.support.v2.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.syvitia.support.v2.sdk.eventcollection.internal.IStreamService
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EmptyEventPacket
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventCollectionConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventLimitConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventPacket
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.RawEvent
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.SingleEventPacket
import com.syvitia.support.v2.sdk.eventcollection.internal.filter.EventFilter
import com.syvitia.support.v2.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.syvitia.support.v2.sdk.eventcollection.internal.trigger.UploadingTrigger
import com.syvitia.support.v2.util.LogUtils

/**
 * Unlike DefaultEventHubClient, this class takes the stream service directly, and that service may
 * be null. With a null stream, events are still built and filtered, but writes and flushes do
 * nothing.
 */
class GameEventHubClient constructor(

    context: Context,
    mode: EventCollectionConfig.Mode = EventCollectionConfig.Mode.Normal,
    stream: IStreamService? = null,
    triggerManager: UploadingTrigger,
    filters: ArrayList<EventFilter>? = null,
    provider: EventPacketContextProvider,
    ip: String?,
    gameVersionName: String?,
    gameVersionCode: String?,
    eventLimitConfig: EventLimitConfig?,
    vipsEventLimitConfig: EventLimitWithIGXIDConfig?,
    proxy: GPCEventCollectionCompatProxy

) : EventHubClient(context, mode, stream, triggerManager, filters, provider, ip, gameVersionName, gameVersionCode, eventLimitConfig, vipsEventLimitConfig, proxy) {

    companion object {
        private const val TAG = "GameEventHubClient"
    }

    override fun getPrefix(): String {
        return PREFIX_GAME
    }

    override fun onGameIdChanged(olderGameId: String?, newGameId: String) {
        LogUtils.d(TAG, "onGameIdChanged: $olderGameId, $newGameId")
        // This flush ignores the mode and skips triggerManager.flushed, so the trigger is not told
        // it happened.
        flush()
    }

    override fun onIGXIdChanged(olderUserId: String?, newUserId: String) {
    }

    override fun onSessionIdChange(original: String?, current: String) {
    }

    override fun onEventHubInit() {
        LogUtils.d(TAG, "onEventHubInit")
        // EmptyEventPacket carries no event, so the trigger decides from it alone. In Normal mode
        // a positive answer flushes and records the flush with the trigger.
        shouldFlush(EmptyEventPacket())
    }

    override fun createEventPacket(event: RawEvent, level: Int): EventPacket {
        // createEventPacketContext is called once per event, so each packet gets a fresh context.
        // level is the importance-plus-escalation sum computed in send.
        return SingleEventPacket(provider.createEventPacketContext(), event, ip, level, gameVersionName, gameVersionCode)
    }

}
