package com.syvitia.support.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionsChecker {

    /**
     * True when the app has not been granted the permission.
     */
    public static boolean lacksPermissions(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }
}
