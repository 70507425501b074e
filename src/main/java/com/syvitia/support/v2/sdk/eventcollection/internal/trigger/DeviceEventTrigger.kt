/*
 * Flushes only on the exact event name "sdk.device", unlike the suffix tests the filters use;
 * flushed has nothing to reset.
 */
package com.syvitia.support.v2.sdk.eventcollection.internal.trigger

import android.text.TextUtils

import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventPacket
import com.syvitia.support.v2.util.LogUtils

/**
 * Asks for an upload on every "sdk.device" event. It keeps no state.
 */
class DeviceEventTrigger : Trigger {
    override fun shouldFlush(packet: EventPacket): Boolean {
        // Logs every event name, including those that cause no flush.
        LogUtils.d(TAG, "event.name:" + packet.event.name)
        return TextUtils.equals(packet.event.name, "sdk.device")
    }

    override fun flushed(packet: EventPacket) {
    }

    companion object {
        private const val TAG = "DeviceEventTrigger"
    }
}
