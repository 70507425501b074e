package com.syvitia.support.v2.sdk.eventcollection.internal.packet

import org.json.JSONObject

/**
 * Who and where a packet comes from. lifecycleId names the app process that sent it; it goes into
 * the event part of the packet, the others into its context part.
 */
class EventPacketContext(
    val userId: String?,
    val gameId: String?,
    val uiid: String?,
    val udid: String?,
    val lifecycleId: String
) {
    fun toJsonObject(): JSONObject {
        val result = JSONObject()
        // org.json leaves a key out when its value is null.
        result.put("user_id", userId)
        result.put("game_id", gameId)
        result.put("uiid", uiid)
        result.put("udid", udid)
        return result
    }
}
