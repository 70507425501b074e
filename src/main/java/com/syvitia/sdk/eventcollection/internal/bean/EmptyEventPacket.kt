/*
 * A placeholder packet built from blank context and event fields, whose length and count both
 * report zero, so it carries no data.
 */
package com.syvitia.sdk.eventcollection.internal.bean

import com.syvitia.sdk.eventcollection.EventPacket
import com.syvitia.sdk.eventcollection.internal.packet.EventPacketContext

import org.json.JSONObject

class EmptyEventPacket : EventPacket(
    EventPacketContext("", "", "", "", ""),
    RawEvent("", JSONObject()),
    "",
    0,
    ""
) {
    override fun getLength(): Int {
        return 0
    }

    override fun getCount(): Int {
        return 0
    }
}
