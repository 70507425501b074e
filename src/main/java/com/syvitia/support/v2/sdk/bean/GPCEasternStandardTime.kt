package com.syvitia.support.v2.sdk.bean

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A server time, kept as seconds since the epoch and shown in US Eastern Standard Time (GMT-05:00).
 */
class GPCEasternStandardTime {
    /** Seconds since the epoch; null until initialised. */
    var timestamp: Long? = null
        private set

    fun initWithTimestampOfSecond(seconds: Long) {
        timestamp = seconds
    }

    /** "yyyy-MM-dd HH:mm:ss" in GMT-05:00, or "" when unset. */
    fun getStringValue(): String {
        val ts = timestamp ?: return ""
        val formatter = SimpleDateFormat(FORMAT, Locale.US)
        formatter.timeZone = TimeZone.getTimeZone("GMT-05:00")
        return formatter.format(Date(ts * 1000L))
    }

    override fun toString(): String = getStringValue()

    companion object {
        private const val FORMAT = "yyyy-MM-dd HH:mm:ss"
        val FORMAT_WITHOUT_SECOND: String = "yyyy-MM-dd HH:mm"
    }
}
