package com.syvitia.support.util;

import android.annotation.SuppressLint;
import android.os.Build;

/**
 * API utility for check if current API is compatible with new API
 */
public class APIUtils {
    /**
     * Check whether API is compatible with honeycomb or above
     *
     * @return If current API is compatible returns true, otherwise false
     */
    @SuppressLint("InlinedApi")
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    @SuppressLint("NewApi")
    public static int getSystemAPI() {
        return Build.VERSION.SDK_INT;
    }
}
