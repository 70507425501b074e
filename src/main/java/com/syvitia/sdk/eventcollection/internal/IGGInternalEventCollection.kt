/*
 * Singleton entry point for internal SDK events, which carry an importance level as well as an
 * escalation. Its client is injected through setEventHubClient; until then, push and purgeBuffer
 * do nothing. All work runs on the shared EventCollection executor.
 */
package com.syvitia.sdk.eventcollection.internal

import android.text.TextUtils

import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation
import com.syvitia.sdk.eventcollection.internal.bean.IGGInternalEvent
import com.syvitia.sdk.eventcollection.internal.client.EventHubClient
import com.syvitia.util.IGGExcutor
import com.syvitia.util.LogUtils

/**
 * 内部事件上报入口类
 */
class IGGInternalEventCollection private constructor() {

    private var eventHubClient: EventHubClient? = null

    companion object{
        const val TAG = "InternalEventCollection"
        private var instance: IGGInternalEventCollection? = null

        @Synchronized
        fun sharedInstance(): IGGInternalEventCollection{
            if (instance==null){
                instance = IGGInternalEventCollection()
            }
            return instance!!
        }
    }

    fun push(event: IGGInternalEvent, eventEscalation: IGGEventEscalation, eventImportance: EventImportance) {
        IGGExcutor.EventCollection.instance().execute {
            if (TextUtils.isEmpty(event.name)) {
                LogUtils.e(TAG, "event name is null.")
                return@execute
            }
            // With a null client the event is dropped without any log, unlike the public push.
            eventHubClient?.send(event, eventEscalation, eventImportance)
        }
    }

    fun purgeBuffer() {
        IGGExcutor.EventCollection.instance().execute {
            eventHubClient?.purgeBuffer()
        }
    }

    /**
     * Passing null turns off both sending and purging.
     */
    fun setEventHubClient(eventHubClient: EventHubClient?) {
        this.eventHubClient = eventHubClient
    }
}
