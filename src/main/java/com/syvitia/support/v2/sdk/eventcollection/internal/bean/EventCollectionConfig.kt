package com.syvitia.support.v2.sdk.eventcollection.internal.bean

import com.syvitia.support.v2.util.LogUtils
import com.syvitia.support.v2.util.VersionUtil

import org.json.JSONObject

/**
 * The limits read from the app config metaData "ec.v1". Each client's section is "global"
 * overlaid by its own sections, later ones winning key by key: the SDK by "sdk" and
 * "sdk-<SDK version>", the game by "game" and "game-<game version>", the VIP users (listed in
 * "vips") by "user". In a section, "edges" is [max record count, max cache size in MB, send
 * interval in minutes], "levels" the level mask, "discarded" the name patterns dropped, "events"
 * the names allowed and "detail" 1 for the detailed device event. "mode": "close" stops uploads.
 */
class EventCollectionConfig private constructor(
    val mode: Mode,
    private val sdk: EventLimitConfig,
    private val game: EventLimitConfig,
    private val user: EventLimitConfig,
    private val vips: List<String>
) {
    enum class Mode { Normal, Close }

    fun getSDKMaxRecordCount(): Int = sdk.maxRecordCount
    fun getSDKMaxCacheSize(): Int = sdk.maxCacheSize
    fun getSDKSendInternal(): Int = sdk.sendInternal
    fun getSDKEventLevel(): Int = sdk.eventLevel
    fun getSDKEventNameFilters(): List<String>? = sdk.eventNameFilters
    fun getSDKDetaiEnable(): Int = sdk.isSDKDetail
    fun getSDKEventsConf(): List<String>? = sdk.eventsConf

    fun getGameMaxRecordCount(): Int = game.maxRecordCount
    fun getGameMaxCacheSize(): Int = game.maxCacheSize
    fun getGameSendInternal(): Int = game.sendInternal
    fun getGameEventLevel(): Int = game.eventLevel
    fun getGameEventNameFilters(): List<String>? = game.eventNameFilters
    fun getGameEventsConf(): List<String>? = game.eventsConf

    fun getCurrentIGXIDMaxRecordCount(): Int = user.maxRecordCount
    fun getCurrentIGXIDMaxCacheSize(): Int = user.maxCacheSize
    fun getCurrentIGXIDSendInternal(): Int = user.sendInternal
    fun getCurrentIGXIDEventLevel(): Int = user.eventLevel
    fun getCurrentUserIdEventNameFilters(): List<String>? = user.eventNameFilters
    fun getCurrentIGXIDs(): List<String> = vips
    fun getCurrentIGXIDSDKDetaiEnable(): Int = user.isSDKDetail
    fun getCurrentIGXIDSDKEventsConf(): List<String>? = user.eventsConf

    companion object {
        private const val TAG = "EventCollectionConfig"

        /**
         * Null when there is no metaData, it has no readable "ec.v1" or a section is malformed.
         */
        fun create(data: String?, gameVersionName: String): EventCollectionConfig? {
            return try {
                val v1 = JSONObject(data).getJSONObject("ec").getJSONObject("v1")
                val mode = if ("close".equals(v1.optString("mode"), true)) Mode.Close else Mode.Normal
                EventCollectionConfig(
                    mode,
                    section("sdk", v1, "global", "sdk", "sdk-" + VersionUtil.getSDKVersion()),
                    section("game", v1, "global", "game", "game-$gameVersionName"),
                    section("user", v1, "global", "user"),
                    strings(v1, "vips") ?: emptyList()
                )
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
                null
            }
        }

        private fun section(name: String, v1: JSONObject, vararg keys: String): EventLimitConfig {
            val config = EventLimitConfig(name)
            for (key in keys) {
                val section = v1.optJSONObject(key) ?: continue
                section.optJSONArray("edges")?.let {
                    config.maxRecordCount = it.getInt(0)
                    config.maxCacheSize = it.getInt(1)
                    config.sendInternal = it.getInt(2)
                }
                if (section.has("levels")) config.eventLevel = section.getInt("levels")
                strings(section, "discarded")?.let { config.eventNameFilters = it }
                strings(section, "events")?.let { config.eventsConf = it }
                if (section.has("detail")) config.isSDKDetail = section.getInt("detail")
            }
            return config
        }

        private fun strings(json: JSONObject, key: String): List<String>? {
            val array = json.optJSONArray(key) ?: return null
            return (0 until array.length()).map { array.getString(it) }
        }
    }
}
