/*
 * Drives the SDK-side lifecycle events for an event hub. A change of user id or game id resends a
 * device event, and a session id change sends a session-created event. At start-up a device event
 * is sent only when the device event's own condition allows it, and then a flush check runs. The
 * hub keeps the current Activity, refreshes it through updateActivity, clears it on onDestroy and
 * passes it to device-event generation. getDeviceEvent picks the plain or the detailed device
 * event from the per-user and general limit configs, and outgoing packets are built as
 * composite-value packets.
 */
package com.syvitia.support.v2.sdk.eventcollection.internal.client

import android.app.Activity
import android.content.Context

import com.syvitia.support.v2.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.syvitia.support.v2.sdk.eventcollection.internal.IStreamService
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EmptyEventPacket
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventCollectionConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventLimitConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventPacket
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventWithCompositeValuePacket
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.GPCInternalEvent
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.RawEvent
import com.syvitia.support.v2.sdk.eventcollection.internal.device.AbstractDeviceEvent
import com.syvitia.support.v2.sdk.eventcollection.internal.device.GeneralGenerativeRule
import com.syvitia.support.v2.sdk.eventcollection.internal.device.SDKDeviveDetailedEvent
import com.syvitia.support.v2.sdk.eventcollection.internal.device.SDKDeviveEvent
import com.syvitia.support.v2.sdk.eventcollection.internal.filter.EventFilter
import com.syvitia.support.v2.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.syvitia.support.v2.sdk.eventcollection.internal.trigger.UploadingTrigger
import com.syvitia.support.v2.util.LogUtils

import org.json.JSONObject

open class SDKEventHubClient : EventHubClient {
    /**
     * Nullable and reassigned, so generation receives null before an Activity is set or after
     * onDestroy.
     */
    var activity: Activity? = null

    companion object {
        private const val TAG = "SDKEventHubClient"
    }

    constructor(
        activity: Activity?,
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
    ) : super(
        context,
        mode,
        stream,
        triggerManager,
        filters,
        provider,
        ip,
        gameVersionName,
        gameVersionCode,
        eventLimitConfig,
        vipsEventLimitConfig,
        proxy
    ) {

        this.activity = activity
    }

    override fun onIGXIdChanged(olderUserId: String?, newUserId: String) {
        LogUtils.d(TAG, "onIGXIdChanged: $olderUserId, $newUserId")
        // An id change sends a device event without any condition, unlike start-up, which goes
        // through generateByCondition.
        sendDeviceEvent()
    }

    override fun onSessionIdChange(original: String?, current: String) {
        LogUtils.d(TAG, "onSessionIdChange: $original, $current")
        sendGameSessionEvent()
    }

    override fun onGameIdChanged(olderGameId: String?, newGameId: String) {
        LogUtils.d(TAG, "onGameIdChanged: $olderGameId, $newGameId")
        sendDeviceEvent()
    }

    protected fun sendGameSessionEvent() {
        // The session event carries an empty JSON payload and uses the same escalation and
        // importance values as device events.
        send(GPCInternalEvent("sdk.game.session.created", JSONObject()), AbstractDeviceEvent.ESCALATION, AbstractDeviceEvent.IMPORTANCE)
    }

    /**
     * 发送设备事件 并记录设备事件发送的条件
     */
    protected fun sendDeviceEvent() {
        var deviceEvent = getDeviceEvent()
        val event = deviceEvent.generate(activity)
        // update runs only when send returns true, so a failed send leaves the device event's
        // recorded state as it was.
        if (send(event, AbstractDeviceEvent.ESCALATION, AbstractDeviceEvent.IMPORTANCE)) {
            deviceEvent.update(event.value)
            LogUtils.d(TAG, "record device Event success.")
        } else {
            LogUtils.e(TAG, "record device Event error!!")
        }
    }

    /**
     * 根据DeviceEvent自身的条件发送设备事件 并记录设备事件发送的条件
     */
    private fun sendDeviceEventByCondition() {
        var deviceEvent = getDeviceEvent()
        // generateByCondition returns null when the device event's condition says not to send, and
        // then nothing is sent or recorded.
        var event = deviceEvent.generateByCondition(activity)
        event?.let {
            LogUtils.d(TAG, "should send DeviceEvent.")
            if (send(it, AbstractDeviceEvent.ESCALATION, AbstractDeviceEvent.IMPORTANCE)) {
                deviceEvent.update(it.value)
                LogUtils.d(TAG, "record device Event success.")
            } else {
                LogUtils.e(TAG, "record device Event error!!")
            }
        } ?: LogUtils.d(TAG, "should not send DeviceEvent!")
    }

    override fun onEventHubInit() {
        LogUtils.d(TAG, "onEventHubInit")
        // The device event is handed to send first. shouldFlush then runs with an empty packet, so
        // the flush triggers decide at start-up without a real event.
        sendDeviceEventByCondition()
        shouldFlush(EmptyEventPacket())
    }

    override fun updateActivity(activity: Activity?) {
        super.updateActivity(activity)
        this.activity = activity
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the reference keeps the hub from holding a destroyed Activity.
        activity = null
    }

    protected fun getDeviceEvent(): AbstractDeviceEvent {
        // 是否使用详细事件
        val isSDKDetailed = when {
            // First decides whether the current user is listed in the per-user config. This needs
            // a non-null id list and a non-empty user id, and the match is case-sensitive.
            vipsEventLimitConfig != null -> {
                LogUtils.d(TAG, "")
                vipsEventLimitConfig?.takeIf { it.userIds != null && proxy.userID?.isNotEmpty() ?: false }?.run {
                    userIds.any { userId ->
                        if (proxy.userID.equals(userId, false)) {
                            LogUtils.d(TAG, "Is vip player")
                            true
                        } else false
                    }
                } ?: false
            }

            else -> false
        }.run {
            // A listed user is judged only by the per-user config, and everyone else by the
            // general config. Detail is on only if the chosen config is valid and its isSDKDetail
            // is 1. Example: a listed user whose per-user config fails isSDKDetailValid gets
            // false, with no fall-back to eventLimitConfig.
            if (!this) {
                eventLimitConfig?.takeIf { it.isSDKDetailValid() }?.run { (this.isSDKDetail == 1).also { LogUtils.d(TAG, "eventLimitConfig isSDKDetailValid:$it") } } ?: false
            } else {
                vipsEventLimitConfig?.takeIf { it.isSDKDetailValid() }?.run { (this.isSDKDetail == 1).also { LogUtils.d(TAG, "vipsEventLimitConfig isSDKDetailValid:$it") } } ?: false
            }
        }

        return when {
            !isSDKDetailed -> {
                LogUtils.d(TAG, "SDKDeviveEvent")
                // Both event kinds get a new GeneralGenerativeRule built from the same context and
                // provider.
                SDKDeviveEvent(context, GeneralGenerativeRule(context, provider))
            }

            else -> {
                LogUtils.d(TAG, "SDKDeviveDetailedEvent")
                SDKDeviveDetailedEvent(context, GeneralGenerativeRule(context, provider))
            }
        }
    }

    override fun createEventPacket(event: RawEvent, level: Int): EventPacket {
        // Each packet takes a new context from the provider, along with this client's ip and game
        // version values.
        return EventWithCompositeValuePacket(provider.createEventPacketContext(), event, ip, level, gameVersionName, gameVersionCode)
    }

    override fun getPrefix(): String = "sdk."
}
