package com.syvitia.support.v2.sdk.eventcollection.internal

import com.syvitia.support.v2.sdk.eventcollection.bean.GPCEventEscalation
import com.syvitia.support.v2.sdk.eventcollection.bean.GPCEventImportance
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventHubClientType
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.GPCInternalEvent
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport
import com.syvitia.support.v2.util.LogUtils

/**
 * The SDK's way into the event hub.
 */
class GPCInternalEventCollection {

    /**
     * Hands the event to the hub's queue: it goes to the SDK client once the app config is loaded,
     * to the default client (plan B) when it failed to load, and waits until either happens.
     */
    fun pushWithPlanB(event: GPCInternalEvent, eventEscalation: GPCEventEscalation, eventImportance: GPCEventImportance) {
        val eventHub = ModulesManagerInSupport.eventHub()
        if (eventHub == null) {
            LogUtils.w(TAG, "no event hub, drop " + event.name)
            return
        }
        eventHub.delayPush(EventHubClientType.SDK, event, eventEscalation, eventImportance)
    }

    companion object {
        private const val TAG = "GPCInternalEventCollection"
    }
}
