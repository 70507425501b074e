/*
 * Requests the notification-posting permission, which exists only from API 33, through a built-in
 * dialog or an app-supplied custom UI, and maps the system results to listener callbacks. Two
 * booleans in the private preferences file gpc-notification track the sequence: one records that a
 * denial was reported, the other that the first no-ask result was already passed on.
 * requestPermission clears both once access is held. Guidance toward the settings page therefore
 * appears only after a denial, then one silent no-ask report, then a further no-ask result.
 */
package com.syvitia.support.sdk.permision.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;

import com.syvitia.support.sdk.permision.listener.OnPermissionCustomUIOperationListener;
import com.syvitia.support.sdk.permision.listener.OnPermissionDialogClickListener;

import java.util.Arrays;
import java.util.List;

public class GPCNotificationPermission extends GPCPermission {
    private static final String TAG = "GPCNotificationPermission";

    public static final int REQUEST_NOTIFICATION_PERMISSION = 0x1010;
    private final String KEY_SP_NAME_NOTIFICATION = "gpc-notification";
    /**
     * Set by the first no-ask result that follows a recorded denial. While it is false, the no-ask
     * case is reported without any dialog.
     */
    private final String KEY_NOTIFICATION_NO_ASKED_DIALOG_TRIGGER = "key_notification_no_asked_dialog_trigger";
    /**
     * Set whenever a denial goes through permissionDenied. While it is false, a no-ask result is
     * downgraded to a plain denial.
     */
    private final String KEY_NOTIFICATION_PERMISSION_DENIED = "key_notification_permission_denied";

    @Override
    protected void permissionGranted(@NonNull Activity activity, int p_int, List<String> permission) {
        if (listener != null)
            listener.onPermissionGranted(activity, p_int, permission);
    }

    @Override
    protected void permissionDenied(@NonNull Activity activity, int p_int, List<String> permission) {
        if (listener != null) {
            // commit() writes synchronously, so a no-ask result handled right after this already
            // sees the flag.
            SharedPreferences p_sp = activity.getSharedPreferences(KEY_SP_NAME_NOTIFICATION, Context.MODE_PRIVATE);
            p_sp.edit().putBoolean(KEY_NOTIFICATION_PERMISSION_DENIED, true).commit();
            listener.onPermissionDenied(activity, p_int, permission);
        }
    }

    @Override
    protected void permissionNoAsked(@NonNull Activity activity, int p_int, List<String> permission) {
        SharedPreferences p_sp = activity.getSharedPreferences(KEY_SP_NAME_NOTIFICATION, Context.MODE_PRIVATE);
        boolean p_status = p_sp.getBoolean(KEY_NOTIFICATION_NO_ASKED_DIALOG_TRIGGER, false);
        boolean p_status_denied = p_sp.getBoolean(KEY_NOTIFICATION_PERMISSION_DENIED,false);
        // No denial recorded yet: report an ordinary denial and leave both flags untouched.
        if(!p_status_denied)
        {
            if (listener != null)
                listener.onPermissionDenied(activity, p_int, permission);
            return;
        }
        // First no-ask after a denial: mark the trigger and report the no-ask outcome silently.
        // Only later no-ask results reach the settings guidance below.
        if (!p_status) {
            p_sp.edit().putBoolean(KEY_NOTIFICATION_NO_ASKED_DIALOG_TRIGGER, true).commit();
            if (listener != null)
                listener.onPermissionDeniedAndNoAsked(activity, p_int, permission);
        } else {
            // In the default UI, when the settings guidance is disabled, the listener only
            // receives the no-ask callback.
            if (configuration.isDefaultUI()) {
                // 是否支持引导用户去设置界面开启权限
                if (configuration.isNoAskedNotificationUIEnable()) {
                    showDialog(activity, configuration.getNotificationNoAskedDialog(), new OnPermissionDialogClickListener() {
                        @Override
                        public void negativeButtonClick(DialogInterface dialog) {
                            if (listener != null)
                                listener.onPermissionDeniedAndNoAsked(activity, p_int, permission);
                        }

                        @Override
                        public void positiveButtonClick(DialogInterface dialog) {
                            // The positive button reports onGotoPermissionSettingPage rather than
                            // the no-ask callback that the media variant sends.
                            gotoAppPermissionSettingPage(activity);
                            if (listener != null)
                                listener.onGotoPermissionSettingPage(activity, p_int, permission);
                        }
                    });
                } else {
                    if (listener != null)
                        listener.onPermissionDeniedAndNoAsked(activity, p_int, permission);
                }
            } else {
                // This local shadows the listener field, so callbacks reach the field through
                // GPCNotificationPermission.this. If no custom notification UI is configured,
                // nothing is shown and no callback fires.
                OnPermissionCustomUIOperationListener listener = new OnPermissionCustomUIOperationListener() {
                    @Override
                    public void onPositiveClick() {
                        gotoAppPermissionSettingPage(activity);
                        if (GPCNotificationPermission.this.listener != null)
                            GPCNotificationPermission.this.listener.onGotoPermissionSettingPage(activity, p_int, permission);
                    }

                    @Override
                    public void onNegativeClick() {
                        if (GPCNotificationPermission.this.listener != null)
                            GPCNotificationPermission.this.listener.onPermissionDeniedAndNoAsked(activity, p_int, permission);
                    }
                };
                if (configuration.getPermissionCustomNotificationUI() != null)
                    configuration.getPermissionCustomNotificationUI().showNoAskedNotificationUI(listener);
            }
        }
    }

    public void requestPermission(Activity activity, int p_int) {
        // Below API 33 the group is empty, so this branch always reports a grant with an empty
        // list.
        if (hasNotificationPermission(activity)) {
            SharedPreferences p_sp = activity.getSharedPreferences(KEY_SP_NAME_NOTIFICATION, Context.MODE_PRIVATE);
            // Both flags are reset once access is held, so a later revocation restarts the denial
            // sequence from the beginning.
            p_sp.edit().putBoolean(KEY_NOTIFICATION_NO_ASKED_DIALOG_TRIGGER, false).commit();
            p_sp.edit().putBoolean(KEY_NOTIFICATION_PERMISSION_DENIED, false).commit();
            permissionGranted(activity, p_int, Arrays.asList(getNotificationPermissionGroup()));
        } else {
            if (configuration.isDefaultUI()) {
                showDialog(activity, configuration.getNotificationRequestDialog(), new OnPermissionDialogClickListener() {
                    @Override
                    public void negativeButtonClick(DialogInterface dialog) {
                        // Declining the explanation prompt records the denial flag through
                        // permissionDenied without any system request being made.
                        permissionDenied(activity, p_int, Arrays.asList(getNotificationPermissionGroup()));
                    }

                    @Override
                    public void positiveButtonClick(DialogInterface dialog) {
                        requestNotificationPermission(activity, p_int);
                    }
                });
            } else {
                OnPermissionCustomUIOperationListener listener = new OnPermissionCustomUIOperationListener() {
                    @Override
                    public void onPositiveClick() {
                        requestNotificationPermission(activity, p_int);
                    }

                    @Override
                    public void onNegativeClick() {
                        permissionDenied(activity, p_int, Arrays.asList(getNotificationPermissionGroup()));
                    }
                };
                if (configuration.getPermissionCustomNotificationUI() != null)
                    configuration.getPermissionCustomNotificationUI().showRequestNotificationUI(listener);
            }
        }
    }

    /**
     * 校验所需要的通知权限
     */
    public boolean hasNotificationPermission(Activity activity) {
        String[] permissions = getNotificationPermissionGroup();

        // An empty group counts as granted, which is what lets devices before API 33 pass.
        if (permissions.length > 0)
            return hasPermission(activity, permissions);
        else
            return true;
    }

    /**
     * 请求通知权限
     *
     * @param activity 当前Activity实例
     */
    private void requestNotificationPermission(Activity activity, int p_int) {
        requestPermission(activity, p_int, getNotificationPermissionGroup());
    }

    /**
     * 通知所需权限
     */
    private String[] getNotificationPermissionGroup() {
        // POST_NOTIFICATIONS was added in API 33, so earlier releases have no runtime permission
        // to request.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.POST_NOTIFICATIONS};
        }
        return new String[]{};
    }
}
