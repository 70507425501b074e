/*
 * Holds access keys and two region/stream-name pairs read from a config response, and checks that
 * config's shape. create finds the "v1" object under "ec" and reads the first four "streams"
 * entries. Those entries are the access key id, the secret key and two "region;name" strings;
 * create leaves any pair it cannot parse null or partly set. generateSdkStreamConfig and
 * generateGameStreamConfig then copy one pair plus the shared keys into a StreamConfig, so they
 * need create to have filled every field they read. verifyEventCollection is a separate schema
 * check on raw metadata that reports failure as false instead of throwing.
 */
package com.syvitia.support.v2.sdk.eventcollection.internal.bean

import android.text.TextUtils

import com.syvitia.support.v2.util.DataInterchangeFormatUtils
import com.syvitia.support.v2.util.LogUtils
import com.syvitia.support.v2.util.VersionUtil

import java.io.Serializable

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AWSKinesisStreamConfig : Serializable {
    var accessKeyId: String? = null
    var secretKey: String? = null
    var sdkRegion: String? = null
    var sdkStreamName: String? = null
    var gameRegion: String? = null
    var gameStreamName: String? = null

    /**
     * Joins every field, secretKey included, one per line with a trailing newline.
     */
    override fun toString(): String {
        return "accessKeyId:" + accessKeyId + "\n" +
                "secretKey:" + secretKey + "\n" +
                "sdkRegion:" + sdkRegion + "\n" +
                "sdkStreamName:" + sdkStreamName + "\n" +
                "gameRegion:" + gameRegion + "\n" +
                "gameStreamName:" + gameStreamName +
                "\n"
    }

    /**
     * Builds the game-side StreamConfig from the shared keys and gameRegion/gameStreamName. Any
     * null field throws NullPointerException, for example when create logged and skipped a bad
     * fourth streams entry.
     */
    fun generateGameStreamConfig(): StreamConfig {
        val result = StreamConfig()
        result.accessKeyId = accessKeyId ?: throw NullPointerException()
        result.secretKey = secretKey  ?: throw NullPointerException()
        result.region = gameRegion ?: throw NullPointerException()
        result.streamName = gameStreamName ?: throw NullPointerException()
        return result
    }

    /**
     * Same as generateGameStreamConfig but takes sdkRegion and sdkStreamName.
     */
    fun generateSdkStreamConfig(): StreamConfig {
        val result = StreamConfig()
        result.accessKeyId = accessKeyId  ?: throw NullPointerException()
        result.secretKey = secretKey ?: throw NullPointerException()
        result.region = sdkRegion ?: throw NullPointerException()
        result.streamName = sdkStreamName ?: throw NullPointerException()
        return result
    }

    companion object {
        private const val TAG = "AWSKinesisStreamConfig"

        /**
         * Looks up the value under "ec", then "v1" inside it. That value must parse as a
         * JSONObject with a "streams" array, or JSONException escapes to the caller.
         */
        @Throws(JSONException::class)
        fun create(responseString: String): AWSKinesisStreamConfig {
            val eventCollectionValue = DataInterchangeFormatUtils.getValueByKeyFromJson(responseString, "ec")
            val streamsJsonObject = JSONObject(
                    DataInterchangeFormatUtils.getValueByKeyFromJson(eventCollectionValue, "v1"))
            val streams = streamsJsonObject.getJSONArray("streams")
            val result = AWSKinesisStreamConfig()
            // Entries 0 and 1 fall back to an empty string when unreadable, so these two fields
            // are never null after create.
            result.accessKeyId = getStringFromJSONArray(streams, 0)
            result.secretKey = getStringFromJSONArray(streams, 1)
            try {
                // Entry 2 is "region;name": "r1;s1" gives sdkRegion "r1" and sdkStreamName "s1". A
                // missing entry yields "", which splits to [""], so sdkRegion becomes "" and
                // reading index 1 throws. The catch logs it and sdkStreamName stays null.
                val sdkStream = getStringFromJSONArray(streams, 2).split(";").toTypedArray()
                result.sdkRegion = sdkStream[0]
                result.sdkStreamName = sdkStream[1]
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
            }
            try {
                // Entry 3 is split the same way into the game region and stream name.
                val gameStream = getStringFromJSONArray(streams, 3).split(";").toTypedArray()
                result.gameRegion = gameStream[0]
                result.gameStreamName = gameStream[1]
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
            }
            return result
        }

        /**
         * Returns "" instead of throwing when the index is absent or unreadable, after logging the
         * error.
         */
        private fun getStringFromJSONArray(jsonArray: JSONArray,index:  Int): String {
            return try {
                jsonArray.getString(index)
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
                ""
            }
        }

        /**
         * Empty metadata returns false without parsing. Each verify step throws on the first
         * problem rather than returning false, so the catch turns any failure into false.
         * gameVersion only selects the optional "game-<gameVersion>" section.
         */
        fun verifyEventCollection(metaData: String, gameVersion: String): Boolean {
            if (TextUtils.isEmpty(metaData)) return false
            try {
                val root = JSONObject(metaData)
                val eventCollection = root.getJSONObject("ec")
                val v1 = eventCollection.getJSONObject("v1")
                verifyStreams(v1)
                verifyGlobal(v1)
                verifySDK(v1)
                // The "sdk-" section is keyed by VersionUtil.getSDKVersion(); it and the "game-"
                // section below are checked only when present.
                verifyCurrentVersionSDK(v1)
                verifyGame(v1)
                verifyCurrentVersionGame(v1, gameVersion)
                verifyUser(v1)
                verifyVIPs(v1)
            } catch (e: Exception) {
                LogUtils.e("GPCEventCollection", "validate eventcollectionAppconfigSchema error.", e)
                return false
            }
            LogUtils.i("GPCEventCollection", "validate eventcollectionAppconfigSchema ok.")
            return true
        }

        @Throws(Exception::class)
        private fun verifyStreams(ec: JSONObject): Boolean {
            val streams = ec.getJSONArray("streams")
            // At least four entries are required because create reads indices 0 through 3. Every
            // entry must also be readable by getString.
            if (streams.length() < 4) throw RuntimeException("streams.length() < 4")
            for (i in 0 until streams.length()) {
                streams.getString(i)
            }
            return true
        }

        @Throws(Exception::class)
        private fun verifyGlobal(ec: JSONObject): Boolean {
            // Unlike the other sections, "global" is required and must contain an "edges" array.
            val global = ec.getJSONObject("global")
            global.getJSONArray("edges")
            return verifyConfigure(global)
        }

        @Throws(Exception::class)
        private fun verifySDK(ec: JSONObject): Boolean {
            var result = true
            if (ec.has("sdk")) {
                val sdk = ec.getJSONObject("sdk")
                result = result and verifyConfigure(sdk)
            }
            return result
        }

        @Throws(Exception::class)
        private fun verifyCurrentVersionSDK(ec: JSONObject): Boolean {
            var result = true
            if (ec.has("sdk-" + VersionUtil.getSDKVersion())) {
                val sdk = ec.getJSONObject("sdk-" + VersionUtil.getSDKVersion())
                result = result and verifyConfigure(sdk)
            }
            return result
        }

        @Throws(Exception::class)
        private fun verifyGame(ec: JSONObject): Boolean {
            var result = true
            if (ec.has("game")) {
                val game = ec.getJSONObject("game")
                result = result and verifyConfigure(game)
            }
            return result
        }

        @Throws(Exception::class)
        private fun verifyCurrentVersionGame(ec: JSONObject,gameVersion:  String): Boolean {
            var result = true
            if (ec.has("game-$gameVersion")) {
                val game = ec.getJSONObject("game-$gameVersion")
                result = result and verifyConfigure(game)
            }
            return result
        }

        @Throws(Exception::class)
        private fun verifyUser(ec: JSONObject): Boolean {
            var result = true
            if (ec.has("user")) {
                val user = ec.getJSONObject("user")
                result = result and verifyConfigure(user)
            }
            return result
        }

        @Throws(Exception::class)
        private fun verifyVIPs(ec: JSONObject): Boolean {
            var result = true
            if (ec.has("vips")) {
                // When present, "vips" must be an array whose every entry getString accepts.
                val vips = ec.getJSONArray("vips")
                for (i in 0 until vips.length()) {
                    vips.getString(i)
                }
            }
            return result
        }

        @Throws(Exception::class)
        private fun verifyConfigure(configure: JSONObject): Boolean {
            var result = true
            result = result and verifyEdges(configure)
            result = result and verifyDiscarded(configure)
            result = result and verifyLevels(configure)
            return result
        }

        @Throws(Exception::class)
        private fun verifyLevels(global: JSONObject): Boolean {
            var result = true
            if (global.has("levels")) {
                val levels = global.getInt("levels")
                // When present, levels must be an integer from 0 to 511 inclusive; -1 or 512
                // throws.
                if (levels < 0 || levels > 511) throw RuntimeException("!(levels >= 0 && levels <= 511)")
            }
            return result
        }

        @Throws(Exception::class)
        private fun verifyDiscarded(value: JSONObject): Boolean {
            var result = true
            if (value.has("discarded")) {
                // When present, every "discarded" entry must be readable as a string.
                val discarded = value.getJSONArray("discarded")
                for (i in 0 until discarded.length()) {
                    discarded.getString(i)
                }
            }
            return result
        }

        @Throws(Exception::class)
        private fun verifyEdges(value: JSONObject): Boolean {
            var result = true
            if (value.has("edges")) {
                val edges = value.getJSONArray("edges")
                // When present, edges needs at least three entries, each readable by getInt; [1,2]
                // throws.
                if (edges.length() < 3) throw RuntimeException("edges.length() < 3")
                for (i in 0 until edges.length()) {
                    edges.getInt(i)
                }
            }
            return result
        }
    }
}
