/*
 * Requests a flush only for packets named "sdk.device". It keeps no state, so its flush step does
 * nothing.
 */
package com.syvitia.sdk.eventcollection.internal.trigger

import android.text.TextUtils
import com.syvitia.sdk.eventcollection.EventPacket
import com.syvitia.util.LogUtils

class DeviceEventTrigger : Trigger {
    override fun shouldFlush(packet: EventPacket): Boolean {
        LogUtils.i(TAG, "event.name:" + packet.event.name)
        return TextUtils.equals(packet.event.name, "sdk.device")
    }

    override fun flush() {

    }

    companion object {
        private val TAG = DeviceEventTrigger::class.java.simpleName
    }
}
