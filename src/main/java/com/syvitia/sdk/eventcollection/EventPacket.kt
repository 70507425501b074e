/*
 * Turns one event packet into a JSON string with four top-level keys: the protocol version, the
 * event body, the packet context and the app version. Subclasses supply count and length.
 * stringify only reads the constructor values, so it needs no setup calls beforehand.
 */
package com.syvitia.sdk.eventcollection

import com.syvitia.sdk.eventcollection.internal.bean.RawEvent
import com.syvitia.sdk.eventcollection.internal.packet.EventPacketContext

import java.math.RoundingMode

import org.json.JSONObject

abstract class EventPacket(
    val context: EventPacketContext,
    val event: RawEvent,
    val ip: String?,
    val level: Int,
    val gameVersionName: String?
) {
    abstract val count: Int
    abstract val length: Int

    fun stringify(): String {
        return JSONObject().apply {
            put("version", IGGEventCollection.VERSION)
            put("event", createEventJsonObject())
            put("context", context.toJsonObject())
            put("app", createAppJsonObject())
        }.toString()
    }

    private fun createAppJsonObject(): JSONObject {
        return JSONObject().apply {
            // org.json drops a key whose value is put as null, so a null gameVersionName leaves
            // the app object empty.
            put("version", gameVersionName)
        }
    }

    private fun createEventJsonObject(): JSONObject {
        return JSONObject().apply {
            put("name", event.name)
            put("level", level)
            // The time is divided by 1000 and rounded half-up to three places, then written as a
            // plain string: 1700000000123 becomes "1700000000.123".
            put("time", ((event.time / 1000.0).toString())
                .toBigDecimal().setScale(3, RoundingMode.HALF_UP).toPlainString())
            put("ip", ip)
            put("value", event.value)
        }
    }
}
