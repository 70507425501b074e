/*
 * Adds a yes/no check for external storage write access, the inverse of the inherited
 * lacksPermissions.
 */
package com.syvitia.support.v2.util;

import android.Manifest;
import android.content.Context;

public class PermissionsChecker extends com.syvitia.support.util.PermissionsChecker {

    public static boolean isWriteExternalStoragePermissionGranted(Context context) {
        return !lacksPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
