package com.garbelix.operations.utils

import android.content.Context
import android.os.Build

/** The session name the ticket-service screens keep their cookie under. */
const val TSH_SESSION = "TSH_SESSION"

private const val COOKIE_STORE = "ops_a_web_cookies"

/**
 * The WebView's user agent with the SDK's mark (package, app version, OS level) and, when given,
 * the JS bridge's mark appended.
 */
fun generateByWebUA(context: Context?, userAgent: String?, bridgeInUserAgent: String? = null): String {
    val builder = StringBuilder(userAgent ?: "")
    var version = ""
    try {
        if (context != null) version = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        LogUtils.e("WebUtils", "generateByWebUA", e)
    }
    builder.append(" GPCOperations/").append(context?.packageName ?: "").append('/').append(version)
        .append(" Android/").append(Build.VERSION.SDK_INT)
    if (!bridgeInUserAgent.isNullOrEmpty()) builder.append(' ').append(bridgeInUserAgent)
    return builder.toString()
}

/**
 * Keeps the cookie a web screen got, under its session name.
 */
fun saveCookie(context: Context, sessionName: String, cookie: String) {
    context.getSharedPreferences(COOKIE_STORE, Context.MODE_PRIVATE).edit().putString(sessionName, cookie).apply()
}
