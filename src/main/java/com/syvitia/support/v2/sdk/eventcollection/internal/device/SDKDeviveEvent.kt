/*
 * Builds the base device event's JSON value: a fixed platform, the SDK version, the app's package
 * name and version, and the device model, brand and OS level.
 */
package com.syvitia.support.v2.sdk.eventcollection.internal.device

import android.app.Activity
import android.content.Context
import android.os.Build

import com.syvitia.support.v2.util.DeviceUtil
import com.syvitia.support.v2.util.VersionUtil

import org.json.JSONObject

/**
 * The plain device event: platform, SDK version, app and device model.
 */
open class SDKDeviveEvent(context: Context, rule: GeneralGenerativeRule) : AbstractDeviceEvent(context, rule) {

    /**
     * The activity argument is not read. Every field comes from the context, Build or the version
     * helpers.
     */
    override fun value(activity: Activity?): JSONObject {
        val value = JSONObject()
        value.put("platform", "Android")
        value.put("sdk", VersionUtil.getSDKVersion())
        val app = JSONObject()
        app.put("id", context.packageName)
        // store_id repeats the package name, the same value as id.
        app.put("store_id", context.packageName)
        app.put("version", DeviceUtil.getAppVersionName(context))
        value.put("app", app)
        val device = JSONObject()
        device.put("model", Build.MODEL)
        device.put("brand", Build.BRAND)
        // os is the integer API level, for example 33, not a release name.
        device.put("os", Build.VERSION.SDK_INT)
        value.put("device", device)
        return value
    }
}
