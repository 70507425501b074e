package com.syvitia.support.sdk.utils.common;

import android.content.Context;

/**
 * Facts about the host app's package.
 */
public class PackageHelper {
    /**
     * The app's label as the launcher shows it.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
