/*
 * Passes each of the three outcomes from the base result handler straight to the registered
 * listener, with no dialog or stored state. It also re-declares the permission check and the
 * settings-page jump as public, so callers outside the package can use them.
 */
package com.syvitia.support.sdk.permision.impl;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

public class GPCDefaultPermission extends GPCPermission {
    @Override
    protected void permissionGranted(@NonNull Activity activity, int requestCode, List<String> permission) {
        if (listener != null) {
            listener.onPermissionGranted(activity, requestCode, permission);
        }
    }

    @Override
    protected void permissionDenied(@NonNull Activity activity, int requestCode, List<String> permission) {
        if (listener != null) {
            listener.onPermissionDenied(activity, requestCode, permission);
        }
    }

    @Override
    protected void permissionNoAsked(@NonNull Activity activity, int requestCode, List<String> permission) {
        if (listener != null) {
            listener.onPermissionDeniedAndNoAsked(activity, requestCode, permission);
        }
    }

    /**
     * Widened to public. It returns false for a null array but true for an empty one, because the
     * base loop then has nothing to reject.
     */
    @Override
    public boolean hasPermission(final Context context, final String... permisson) {
        return super.hasPermission(context, permisson);
    }

    @Override
    public void gotoAppPermissionSettingPage(final Context context) {
        super.gotoAppPermissionSettingPage(context);
    }
}
