/*
 * Loads the event list from the iggsdk raw resource and answers importance lookups by event name
 * through one shared instance. load reads the whole resource as UTF-8 JSON, walks
 * EventCollection.events and appends each name with its parsed importance. getEventImportance then
 * searches that list, and names that were never loaded resolve to UNDEFINED.
 */
package com.syvitia.sdk.eventcollection.internal.config

import android.content.Context
import android.text.TextUtils

import com.syvitia.sdk.eventcollection.internal.EventImportance
import com.syvitia.util.DeviceUtil
import com.syvitia.util.LogUtils

import java.io.InputStream
import java.util.ArrayList

import kotlin.text.Charsets

import org.json.JSONObject

class Events {
    companion object {
        private const val TAG = "Events"

        private var instance: Events? = null

        /**
         * Synchronized so that concurrent first calls create only one instance.
         */
        @Synchronized
        fun sharedInstance(): Events {
            if (instance == null) {
                instance = Events()
            }
            return instance!!
        }
    }

    private val events = ArrayList<Event>()

    /**
     * Appends without clearing, so a repeated call adds duplicate entries, and lookups return the
     * first match.
     */
    fun load(context: Context) {
        try {
            // 读取 res/raw 中的 iggsdk 配置
            val packageName = context.resources.getIdentifier("iggsdk", "raw", DeviceUtil.getAppPackageName(context))
            val inputStream: InputStream = context.resources.openRawResource(packageName)
            // The buffer is sized from available() and filled with a single read; use closes the
            // stream afterwards.
            val buffer = inputStream.use { ByteArray(it.available()).also { b -> it.read(b) } }

            // 获取json数据
            val result = String(buffer, Charsets.UTF_8)
            //将json内容转换为list
            val jsonArray = JSONObject(result).getJSONObject("EventCollection").getJSONArray("events")
            val len = jsonArray.length()
            for (i in 0..<len) {
                try {
                    val jsonObject = jsonArray.getJSONObject(i)

                    val name = jsonObject.getString("name")

                    val eventImportance = getEventImportance(jsonObject)
                    // An unknown or missing importance ends the whole loop, so later entries are
                    // not loaded; a missing name instead throws, is logged and skips only that
                    // entry.
                    if (eventImportance == EventImportance.UNDEFINED) {
                        LogUtils.e(
                            TAG,
                            "$jsonObject, Importance 配置异常 ,请检测 /res/raw/IGGSDK.json 配置"
                        )
                        break
                    }

                    val event = Event(name, eventImportance)
                    LogUtils.i(TAG, "event:(${event.name},${event.importance})")
                    events.add(event)
                } catch (e: Exception) {
                    LogUtils.e(TAG, "请检测 /res/raw/IGGSDK.json 配置", e)
                }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "请检测 /res/raw/IGGSDK.json 配置", e)
        }
    }

    fun getEventImportance(name: String): EventImportance {
        // The first entry whose name matches by content wins.
        events.find { TextUtils.equals(name, it.name) }?.let {
            LogUtils.i(TAG, "find event:(${it.name},${it.importance})")
            return it.importance
        }
        LogUtils.e(TAG, "未找到 event:$name 的相关配置，请检测 /res/raw/IGGSDK.json 配置")
        return EventImportance.UNDEFINED
    }

    private fun getEventImportance(event: JSONObject): EventImportance {
        return try {
            // Only the exact lowercase strings basic, important and crucial map to a level; a
            // missing key is caught and also gives UNDEFINED.
            when (event.getString("importance")) {
                "basic" -> EventImportance.BASIC
                "important" -> EventImportance.IMPORTANT
                "crucial" -> EventImportance.CRUCIAL
                else -> EventImportance.UNDEFINED
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "", e)
            EventImportance.UNDEFINED
        }
    }
}
