/*
 * Requests the notification permission for the game and turns the handler's detailed callbacks
 * into the game's simpler listener. Each request sets a new UI configuration and result listener
 * on one shared GPCNotificationPermission before starting, so a later request replaces the
 * callbacks of an earlier one that has not finished. handlePermissionResult only forwards the
 * activity's result to that same object.
 */
package com.syvitia.support.sdk.permision;

import android.app.Activity;

import com.syvitia.support.sdk.permision.impl.GPCNotificationPermission;
import com.syvitia.support.sdk.permision.listener.OnRequestPermissionResultHandleListener;
import com.syvitia.support.sdk.permision.listener.OnRequestPermissionResultListener;
import com.syvitia.support.sdk.permision.listener.OnShowPermissionCustomNotificationUI;
import com.syvitia.support.sdk.permision.ui.GPCPermissionUIConfiguration;
import com.syvitia.support.sdk.permision.ui.GPCPermissionUIMode;

import java.util.List;

/**
 * Entry point for the notification permission. The game's own UI (when given) replaces the
 * built-in dialogs; the system result must be passed back through handlePermissionResult.
 */
public class GPCPermissionsController {
    /**
     * One instance per controller, so the settings from each request stay in place until the next
     * request overwrites them.
     */
    private final GPCNotificationPermission notificationPermission = new GPCNotificationPermission();

    public void requestPostNotificationsPermission(Activity activity, final OnRequestPermissionResultListener listener,
                                                   OnShowPermissionCustomNotificationUI customUI) {
        // A null customUI selects DEFAULT mode; any other value selects CUSTOM and passes the UI
        // on.
        notificationPermission.setUIConfiguration(new GPCPermissionUIConfiguration.Builder()
                .UIMode(customUI == null ? GPCPermissionUIMode.DEFAULT : GPCPermissionUIMode.CUSTOM)
                .onShowCustomNotificationUI(customUI)
                .build());
        // Drops the activity, request code and permissions, then calls the matching no-argument
        // method; listener must not be null, because each callback calls it directly.
        notificationPermission.setRequestPermissionResultHandleListener(new OnRequestPermissionResultHandleListener() {
            @Override
            public void onPermissionGranted(Activity activity, int requestCode, List<String> permissions) {
                listener.onPermissionGranted();
            }

            @Override
            public void onPermissionDenied(Activity activity, int requestCode, List<String> permissions) {
                listener.onPermissionDenied();
            }

            @Override
            public void onPermissionDeniedAndNoAsked(Activity activity, int requestCode, List<String> permissions) {
                listener.onPermissionDeniedAndNoAsked();
            }

            @Override
            public void onGotoPermissionSettingPage(Activity activity, int requestCode, List<String> permissions) {
                listener.onGotoPermissionSettingPage();
            }
        });
        // Starts only after the configuration and listener are set, so the first prompt already
        // uses them.
        notificationPermission.requestPermission(activity, GPCNotificationPermission.REQUEST_NOTIFICATION_PERMISSION);
    }

    public void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        notificationPermission.handlePermissionResult(activity, requestCode, permissions, grantResults);
    }
}
