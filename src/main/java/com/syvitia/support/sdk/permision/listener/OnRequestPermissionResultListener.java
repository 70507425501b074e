package com.syvitia.support.sdk.permision.listener;

/**
 * Outcome of a permission request made through GPCPermissionsController.
 */
public interface OnRequestPermissionResultListener {
    void onPermissionGranted();

    void onPermissionDenied();

    void onPermissionDeniedAndNoAsked();

    void onGotoPermissionSettingPage();
}
