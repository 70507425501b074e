/*
 * Placeholder packet built from empty strings, an empty event and level 0. It reports zero length
 * and zero events without ever serializing itself.
 */
package com.syvitia.support.v2.sdk.eventcollection.internal.bean

import com.syvitia.support.v2.sdk.eventcollection.internal.packet.EventPacketContext

import org.json.JSONObject

class EmptyEventPacket : EventPacket(EventPacketContext("","", "","", ""),
        RawEvent("", JSONObject()), "", 0, "", "") {

    override fun getVersion(): String {
        return "v4"
    }

    override fun getLength(): Int {
        return 0
    }

    override fun getCount(): Int {
        return 0
    }

    override fun getValueKeyName(): String {
        return "value"
    }
}
