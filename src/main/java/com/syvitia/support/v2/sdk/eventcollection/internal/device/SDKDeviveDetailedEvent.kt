/*
 * Extends the plain device event's JSON with a nested "detail" object holding display, network,
 * language, country and time-zone values read through DeviceUtil.
 */
package com.syvitia.support.v2.sdk.eventcollection.internal.device

import android.app.Activity
import android.content.Context

import com.syvitia.support.v2.util.DeviceUtil

import org.json.JSONObject

/**
 * The plain device event plus display, network, language, country and time zone.
 */
class SDKDeviveDetailedEvent(context: Context, rule: GeneralGenerativeRule) : SDKDeviveEvent(context, rule) {

    override fun value(activity: Activity?): JSONObject {
        // The parent builds a fresh object on each call, so the detail goes into a new value and
        // nothing carries over between calls.
        val value = super.value(activity)
        val detail = JSONObject()
        detail.put("display", DeviceUtil.getDeviceDisplay(context))
        detail.put("network", DeviceUtil.getNetworkState(context))
        detail.put("language", DeviceUtil.getLanguage(context))
        detail.put("country", DeviceUtil.getCountryCode(context))
        detail.put("timezone", DeviceUtil.getTimeZoneOffset())
        // The rule fingerprints the whole value, so a change in network or time zone alone makes
        // the event due again.
        value.put("detail", detail)
        return value
    }
}
