/*
 * Requests read access to media, first explaining the request through either a built-in dialog or
 * an app-supplied custom UI taken from the shared configuration. requestPermission either reports
 * an immediate grant or shows that prompt. Accepting the prompt hands the permission group for
 * this release to the base request, and the base result handler later calls back into the three
 * outcome methods here. When the system will no longer ask, the user is offered the app settings
 * page, and the listener receives the no-ask outcome whichever button is chosen.
 */
package com.syvitia.support.sdk.permision.impl;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;

import androidx.annotation.NonNull;

import com.syvitia.support.sdk.permision.listener.OnPermissionCustomUIOperationListener;
import com.syvitia.support.sdk.permision.listener.OnPermissionDialogClickListener;

import java.util.Arrays;
import java.util.List;

public class GPCMediaPermission extends GPCPermission
{
    @Override
    protected void permissionGranted(@NonNull Activity activity, int requestCode, List<String> permission) {
        if (listener != null)
            listener.onPermissionGranted(activity, requestCode, permission);
    }

    @Override
    protected void permissionDenied(@NonNull Activity activity, int requestCode, List<String> permission) {
        if (listener != null)
            listener.onPermissionDenied(activity, requestCode, permission);
    }

    @Override
    protected void permissionNoAsked(@NonNull Activity activity, int requestCode, List<String> permission) {
        // Either button reports onPermissionDeniedAndNoAsked; only the positive one opens the app
        // settings page first.
        if (configuration.isDefaultUI())
        {
            showDialog(activity, configuration.getMediaNoAskedDialog(), new OnPermissionDialogClickListener() {
                @Override
                public void negativeButtonClick(DialogInterface dialog) {
                    if (listener != null)
                        listener.onPermissionDeniedAndNoAsked(activity, requestCode, permission);
                }

                @Override
                public void positiveButtonClick(DialogInterface dialog) {
                    gotoAppPermissionSettingPage(activity);
                    if (listener != null)
                        listener.onPermissionDeniedAndNoAsked(activity, requestCode, permission);
                }
            });
        }
        else
        {
            // This local shadows the listener field, so the callbacks below reach the field
            // through GPCMediaPermission.this.
            OnPermissionCustomUIOperationListener listener = new OnPermissionCustomUIOperationListener() {
                @Override
                public void onPositiveClick() {
                    gotoAppPermissionSettingPage(activity);
                    if (GPCMediaPermission.this.listener != null)
                        GPCMediaPermission.this.listener.onPermissionDeniedAndNoAsked(activity, requestCode, permission);
                }

                @Override
                public void onNegativeClick() {
                    if (GPCMediaPermission.this.listener != null)
                        GPCMediaPermission.this.listener.onPermissionDeniedAndNoAsked(activity, requestCode, permission);
                }
            };
            // Without a configured custom media UI nothing is shown and the listener receives no
            // callback.
            if (configuration.getPermissionCustomMediaUI() != null)
                configuration.getPermissionCustomMediaUI().showNoAskedMediaUI(listener);
        }
    }

    public void requestPermission(Activity activity, int requestCode) {
        // Already held: report success at once with the current group, skipping both the
        // explanation prompt and the system request.
        if (hasReadMediaPermission(activity))
            permissionGranted(activity, requestCode, Arrays.asList(getReadMediaPermissionGroup()));
        else
        {
            // Declining the prompt counts as a plain denial with no system request made. Accepting
            // it starts the system request, whose answer returns through handlePermissionResult.
            if (configuration.isDefaultUI())
            {
                showDialog(activity, configuration.getMediaRequestDialog(), new OnPermissionDialogClickListener() {
                    @Override
                    public void negativeButtonClick(DialogInterface dialog) {
                        permissionDenied(activity, requestCode, Arrays.asList(getReadMediaPermissionGroup()));
                    }

                    @Override
                    public void positiveButtonClick(DialogInterface dialog) {
                        requestReadMediaPermission(activity, requestCode);
                    }
                });
            }
            else
            {
                OnPermissionCustomUIOperationListener listener = new OnPermissionCustomUIOperationListener() {
                    @Override
                    public void onPositiveClick() {
                        requestReadMediaPermission(activity, requestCode);
                    }

                    @Override
                    public void onNegativeClick() {
                        permissionDenied(activity, requestCode, Arrays.asList(getReadMediaPermissionGroup()));
                    }
                };
                if (configuration.getPermissionCustomMediaUI() != null)
                    configuration.getPermissionCustomMediaUI().showRequestMediaUI(listener);
            }
        }
    }

    private void requestReadMediaPermission(Activity activity, int requestCode) {
        requestPermission(activity, requestCode, getReadMediaPermissionGroup());
    }

    public boolean hasReadMediaPermission(Activity activity) {
        String[] permissions = getReadMediaPermissionGroup();

        // An empty group means no runtime permission applies on this release, so access counts as
        // held. For example, below API 23 this returns true without any check.
        if (permissions.length > 0)
            return hasPermission(activity, permissions);
        else
            return true;
    }

    /**
     * 读取媒体所需权限
     */
    private String[] getReadMediaPermissionGroup() {
        // API 33 and later split reading into separate image and video permissions. API 23 through
        // 32 use the single external-storage read permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

        return new String[]{};
    }
}
