// Stand-in for the Facebook SDK (a social SDK that can't be had here): opens the Facebook invite
// screen for a result (INVITE_REQUEST_CODE); RESULT_OK carries the invite's result data.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

/**
 * Invites go out as an activity started for INVITE_REQUEST_CODE and come back through the
 * CallbackManager.
 */
public class AppInviteDialog {
    public static final int INVITE_REQUEST_CODE = 64202;
    public static final String ACTION_INVITE = "com.facebook.sdk.action.APP_INVITE";

    public static final class Result {
        private final Bundle data;

        Result(Bundle data) {
            this.data = data;
        }

        public Bundle getData() {
            return data;
        }
    }

    public AppInviteDialog(Activity activity) {
    }

    /**
     * Always true here, where the Facebook SDK checks whether a native or web invite dialog is
     * available.
     */
    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        Intent intent = new Intent(ACTION_INVITE)
                .putExtra("applink_url", content.getApplinkUrl())
                .putExtra("preview_image_url", content.getPreviewImageUrl());
        activity.startActivityForResult(intent, INVITE_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(INVITE_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Result(data == null ? new Bundle() : data.getExtras()));
                } else {
                    callback.onCancel();
                }
            }
        });
    }
}
