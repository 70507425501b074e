package com.garbelix.operations.utils

import org.json.JSONObject

object JsonUtils {
    /** {"a":"b",...} for a map; "{}" for null. */
    @JvmStatic
    fun map2JsonString(map: Map<String, String>?): String {
        val json = JSONObject()
        map?.forEach { (k, v) -> json.put(k, v) }
        return json.toString()
    }
}
