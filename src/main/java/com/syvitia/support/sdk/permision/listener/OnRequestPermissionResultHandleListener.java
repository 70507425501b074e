/*
 * Callbacks that pass the activity, request code and permission list with each outcome;
 * GPCPermissionsController maps each one to the same-named method of
 * OnRequestPermissionResultListener and discards these arguments.
 */
package com.syvitia.support.sdk.permision.listener;

import android.app.Activity;

import java.util.List;

/**
 * Outcome of a permission request as the GPCPermission handlers report it.
 */
public interface OnRequestPermissionResultHandleListener {
    void onPermissionGranted(Activity activity, int requestCode, List<String> permissions);

    void onPermissionDenied(Activity activity, int requestCode, List<String> permissions);

    void onPermissionDeniedAndNoAsked(Activity activity, int requestCode, List<String> permissions);

    void onGotoPermissionSettingPage(Activity activity, int requestCode, List<String> permissions);
}
