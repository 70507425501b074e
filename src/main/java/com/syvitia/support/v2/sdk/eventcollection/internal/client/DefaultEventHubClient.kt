/*
 * Builds an SDK event hub client whose stream is an AWSDefaultKinesisStream made from the given
 * StreamConfig. Every other argument goes unchanged to SDKEventHubClient, so all event handling
 * comes from that parent and this class only picks the stream.
 */
package com.syvitia.support.v2.sdk.eventcollection.internal.client

import android.app.Activity
import android.content.Context

import com.syvitia.support.v2.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.syvitia.support.v2.sdk.eventcollection.internal.AWSDefaultKinesisStream
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventCollectionConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventLimitConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.StreamConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.filter.EventFilter
import com.syvitia.support.v2.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.syvitia.support.v2.sdk.eventcollection.internal.trigger.UploadingTrigger

/**
 * Callers give a StreamConfig, not a stream service. Each instance constructs its own
 * AWSDefaultKinesisStream, so two clients built from the same config do not share a stream object.
 * Mode defaults to Normal, and Normal is the only mode in which trigger-driven flushes happen.
 */
class DefaultEventHubClient constructor(

    activity: Activity?,
    context: Context,
    mode: EventCollectionConfig.Mode = EventCollectionConfig.Mode.Normal,
    triggerManager: UploadingTrigger,
    filters: ArrayList<EventFilter>? = null,
    provider: EventPacketContextProvider,
    ip: String?,
    gameVersionName: String?,
    gameVersionCode: String?,
    eventLimitConfig: EventLimitConfig?,
    vipsEventLimitConfig: EventLimitWithIGXIDConfig?,
    proxy: GPCEventCollectionCompatProxy,
    stream: StreamConfig

) : SDKEventHubClient(activity, context, mode, AWSDefaultKinesisStream(stream), triggerManager, filters, provider, ip, gameVersionName, gameVersionCode, eventLimitConfig, vipsEventLimitConfig, proxy) {

    companion object {
        const val TAG = "DefaultEventHubClient"
    }

}
