/*
 * Public singleton entry point for reporting game events. initialize must run first: it sets up
 * EventHub with the game and SDK stream services and the proxy, then caches the game client. push
 * drops every event until that has happened. Sending and purging the game buffer run as tasks on
 * the EventCollection executor, so the checks and the sends happen off the caller's thread.
 */
package com.syvitia.sdk.eventcollection

import android.text.TextUtils

import com.syvitia.sdk.bean.AWSKinesisStreamConfig
import com.syvitia.sdk.eventcollection.bean.IGGEvent
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation
import com.syvitia.sdk.eventcollection.internal.IGGInternalEventCollection
import com.syvitia.sdk.eventcollection.internal.client.EventHub
import com.syvitia.sdk.eventcollection.internal.client.EventHubClient
import com.syvitia.util.IGGExcutor
import com.syvitia.util.LogUtils

/**
 * 事件上报入口类
 */
class IGGEventCollection private constructor() {

    /**
     * Null until initialize runs. It is written on the caller's thread and read inside executor
     * tasks.
     */
    private var eventHubClient: EventHubClient? = null

    companion object{
        const val TAG = "IGGEventCollection"
        const val VERSION = "v1"
        private var instance: IGGEventCollection? = null

        /**
         * Synchronized, so two threads making the first call at once still share a single
         * instance.
         */
        @Synchronized
        fun sharedInstance(): IGGEventCollection{
            if (instance==null){
                instance = IGGEventCollection()
            }
            return instance!!
        }
    }


    /**
     * 初始化
     * @param gameStreamService 游戏事件的流服务
     * @param sdkStreamService SDK 事件的流服务
     * @param proxy IGGEventCollectionCompatProxy
     */
    fun initialize(gameStreamService: IStreamService, sdkStreamService: IStreamService, proxy: IGGEventCollectionCompatProxy?){
        LogUtils.d(TAG,"IGGEventCollection initialize")
        EventHub.sharedInstance().initialize(gameStreamService, sdkStreamService,proxy)
        // Cached only after EventHub.initialize returns, so push uses whatever game client that
        // call set up.
        eventHubClient = EventHub.sharedInstance().gameClient
    }

    fun streamConfig(): AWSKinesisStreamConfig? {
        return EventHub.sharedInstance().generateConfig()
    }

    fun purgeBuffer() {
        IGGExcutor.EventCollection.instance().execute {
            eventHubClient?.purgeBuffer()
        }
        // The internal collection queues its own purge on the same executor, after the game-client
        // purge queued above.
        IGGInternalEventCollection.sharedInstance().purgeBuffer()
    }

    /**
     * 事件上报
     * @param event IGGEvent
     * @param eventEscalation IGGEventEscalation
     */
    fun push(event: IGGEvent, eventEscalation: IGGEventEscalation) {
        IGGExcutor.EventCollection.instance().execute {
            // A null or empty name is logged and dropped inside the task, so the caller never sees
            // an error.
            if (TextUtils.isEmpty(event.name)) {
                LogUtils.e(TAG, "event name is null.")
                return@execute
            }
            if (eventHubClient==null){
                LogUtils.w(TAG,"EventCollection has not inited")
                return@execute
            }
            eventHubClient?.send(event, eventEscalation)
        }
    }
}
