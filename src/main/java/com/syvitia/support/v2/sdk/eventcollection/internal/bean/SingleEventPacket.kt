/*
 * Packet for exactly one event, tagged "v4", with the event value under "value".
 */
package com.syvitia.support.v2.sdk.eventcollection.internal.bean

import com.syvitia.support.v2.sdk.eventcollection.internal.packet.EventPacketContext

class SingleEventPacket(context: EventPacketContext, event: RawEvent, ip: String?, level: Int, gameVersionName: String?, gameVersionCode: String?) : EventPacket(context, event, ip, level, gameVersionName, gameVersionCode) {
    override fun getVersion(): String {
        return "v4"
    }

    /**
     * Serializes the whole packet on every call and counts the UTF-8 bytes. The result changes if
     * event.value is modified later.
     */
    override fun getLength(): Int {
        return stringify().toByteArray().size
    }

    override fun getCount(): Int {
        return 1
    }

    override fun getValueKeyName(): String {
        return "value"
    }

}
