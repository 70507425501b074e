/*
 * Base for packets that serialize a RawEvent with its EventPacketContext, ip, level and app
 * version into one JSON string. Subclasses supply the version tag, byte length, event count and
 * the key that holds the event's value. stringify calls getVersion and getValueKeyName while
 * building.
 */
package com.syvitia.support.v2.sdk.eventcollection.internal.bean

import com.syvitia.support.v2.sdk.eventcollection.internal.packet.EventPacketContext
import com.syvitia.support.v2.util.TimeUtils

import org.json.JSONObject

/**
 * Wraps a raw event with its context and app version into a JSON packet.
 */
abstract class EventPacket(val context: EventPacketContext,
                           val event: RawEvent,
                           val ip: String?,
                           val level: Int,
                           val gameVersionName: String?,
                           val gameVersionCode: String?) {

    abstract fun getVersion(): String
    abstract fun getLength():Int
    abstract fun getCount():Int
    abstract fun getValueKeyName():String

    /**
     * The output has four top-level keys: "version", "event", "context" from
     * context.toJsonObject(), and "app".
     */
    fun stringify():String{
        val data = JSONObject()
        data.put("version", getVersion())
        data.put("event", createEventJsonObject())
        data.put("context", context.toJsonObject())
        data.put("app", createAppJsonObject())
        return data.toString()
    }

    @Throws(Exception::class)
    private fun createAppJsonObject(): JSONObject {
        val result = JSONObject()
        // A null name or code shows as "null" in the template, e.g. "1.0/null".
        result.put("version","$gameVersionName/$gameVersionCode")
        return result
    }

    @Throws(Exception::class)
    private fun createEventJsonObject(): JSONObject {
        val result = JSONObject()
        result.put("name",event.name)
        result.put("level",level)
        result.put("time", TimeUtils.formatTimeWithDecimalPoint3(event.time))
        result.put("ip", ip)
        result.put("lifecycle_id", context.lifecycleId)
        // A serverTime of 0 means no synchronized server time was available. It is written as the
        // string "0" instead of a formatted time.
        if (0L==event.serverTime) {
            result.put("server_time","0")
        }else{
            result.put("server_time", TimeUtils.formatTimeWithDecimalPoint3(event.serverTime))
        }


        // The key comes from the subclass, so the same event value can be nested under a different
        // name.
        result.put(getValueKeyName(),event.value)
        return result
    }
}
