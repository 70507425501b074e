package com.garbelix.operations.utils

import android.app.Activity
import android.content.Context
import android.os.Build

object NotchScreenUtils {
    /** Screens lay out under a notch from Android 9, where the cutout can be read. */
    @JvmStatic
    fun isAdaptiveNotchScreen(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    @JvmStatic
    fun isNotchScreen(activity: Activity): Boolean = getNotchScreeHeigth(activity) > 0

    /**
     * The height of the display cutout at the top, or -1 when there is none or it can't be read.
     */
    @JvmStatic
    fun getNotchScreeHeigth(activity: Activity): Int {
        if (!isAdaptiveNotchScreen()) return -1
        val cutout = activity.window?.decorView?.rootWindowInsets?.displayCutout ?: return -1
        return if (cutout.safeInsetTop > 0) cutout.safeInsetTop else -1
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
