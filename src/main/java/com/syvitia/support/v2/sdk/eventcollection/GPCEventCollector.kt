package com.syvitia.support.v2.sdk.eventcollection

import com.syvitia.support.v2.sdk.eventcollection.bean.GPCEventEscalation
import com.syvitia.support.v2.sdk.eventcollection.bean.GPCEventImportance
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventHubClientType
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.GPCInternalEvent
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport
import com.syvitia.support.v2.util.LogUtils

import org.json.JSONObject

/**
 * Pushes the game's events to the game client of the event hub.
 */
class GPCEventCollector {

    /**
     * The call without an importance: the event goes out as BASIC, raised by the escalation. It
     * waits in the hub until the game client exists (the app config is loaded).
     */
    fun deprecatedPush(name: String, payload: JSONObject, escalation: GPCEventEscalation) {
        val eventHub = ModulesManagerInSupport.eventHub()
        if (eventHub == null) {
            LogUtils.w(TAG, "no event hub, drop $name")
            return
        }
        eventHub.delayPush(EventHubClientType.GAME, GPCInternalEvent(name, payload), escalation, GPCEventImportance.BASIC)
    }

    companion object {
        private const val TAG = "GPCEventCollector"
    }
}
