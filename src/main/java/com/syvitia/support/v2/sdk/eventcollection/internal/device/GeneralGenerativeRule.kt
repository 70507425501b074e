package com.syvitia.support.v2.sdk.eventcollection.internal.device

import android.content.Context
import android.text.TextUtils

import com.syvitia.support.v2.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.syvitia.support.v2.sdk.utils.common.GPCConstant
import com.syvitia.support.v2.util.LocalStorage
import com.syvitia.support.v2.util.MD5

import org.json.JSONObject

/**
 * When a device event is due: the first time ever, more than 24 hours after the last one, or when
 * the device fingerprint (the value plus the packet ids) differs from the last one sent.
 */
class GeneralGenerativeRule(val context: Context, val provider: EventPacketContextProvider) {
    private val deviceEventProfile = LocalStorage(context, GPCConstant.PERSISTENCE_FILE_NAME.DEVICE_EVENT_INFO)

    fun isDue(value: JSONObject): Boolean {
        if (!deviceEventProfile.keyExists(LAST_SEND_TIMESTAMP)) return true
        if (System.currentTimeMillis() - deviceEventProfile.readLong(LAST_SEND_TIMESTAMP) > 24 * 3600 * 1000L) return true
        return !TextUtils.equals(fingerprint(value), deviceEventProfile.readString(INFO_MD5))
    }

    fun record(value: JSONObject) {
        deviceEventProfile.writeString(INFO_MD5, fingerprint(value))
        deviceEventProfile.writeLong(LAST_SEND_TIMESTAMP, System.currentTimeMillis())
    }

    private fun fingerprint(value: JSONObject): String {
        val packetContext = provider.createEventPacketContext()
        return MD5().getMD5ofStr(value.toString() + packetContext.toJsonObject().toString())
    }

    companion object {
        private const val LAST_SEND_TIMESTAMP = "device_event_last_send_timestamp"
        private const val INFO_MD5 = "device_event_info_md5"
    }
}
