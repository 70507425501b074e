/*
 * Base event holding a name, a JSON value, the local creation time in milliseconds and a server
 * timestamp read once at construction.
 */
package com.syvitia.support.v2.sdk.eventcollection.internal.bean

import com.syvitia.support.v2.sdk.utils.modules.ServerTimeModule
import com.syvitia.support.v2.util.LogUtils

import org.json.JSONObject

open class RawEvent(var name: String, var value: JSONObject) {
    /**
     * Captured when the object is built, not when it is packed or sent.
     */
    val time: Long = System.currentTimeMillis()
    val serverTime :Long
     init {
         //generate server time
         serverTime = generateServerTime()
     }

    /**
     * Any exception from ServerTimeModule is logged and also yields 0, which EventPacket then
     * writes as "0".
     */
    fun generateServerTime():Long{
        try {
            // returns 0 when the server time has not been synchronized
            if (!ServerTimeModule.sharedInstance().isSynchronizedServerTime) {
                LogUtils.d("AWSKinesisStream", "without Async Server Time")
                return 0L
            }
            val severTimestamp: Long = ServerTimeModule.sharedInstance().severTimestamp
            LogUtils.d("AWSKinesisStream", "severTimestamp:$severTimestamp")
            return severTimestamp
        } catch (e: Exception) {
            LogUtils.e("AWSKinesisStream", "", e)
        }
        return 0L
    }
}
