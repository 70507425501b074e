// Stand-in for the Weibo SDK (a sharing SDK that can't be had here). A share opens the Weibo app's
// share screen for a result (request code 10001); the result intent carries "errcode" (0 shared,
// 1 cancelled, other values an error with "errmsg"), and no result data counts as cancelled.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * Sharing goes only through the ACTION_SHARE intent, with no web share when clientOnly is false as
 * in the Weibo SDK; the context given to registerApp is ignored, and the one given to createWBAPI
 * must be an Activity.
 */
public class WBAPIFactory {
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";
    public static final int SHARE_REQUEST_CODE = 10001;

    public static IWBAPI createWBAPI(Context context) {
        return new WeiboApi(context);
    }

    private static class WeiboApi implements IWBAPI {
        private final Context context;
        private AuthInfo authInfo;
        private boolean logging;

        WeiboApi(Context context) {
            this.context = context;
        }

        @Override
        public void registerApp(Context context, AuthInfo authInfo) {
            this.authInfo = authInfo;
        }

        @Override
        public void setLoggerEnable(boolean enable) {
            logging = enable;
        }

        @Override
        public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
            if (authInfo == null) {
                throw new IllegalStateException("registerApp has not been called");
            }
            Intent intent = new Intent(ACTION_SHARE)
                    .putExtra("app_key", authInfo.getAppKey())
                    .putExtra("app_package", authInfo.getPackageName())
                    .putExtra("client_only", clientOnly)
                    .putExtra("text", message.textObject == null ? null : message.textObject.text);
            if (logging) {
                Log.d("WeiboSDK", "share for " + authInfo.getAppKey());
            }
            ((Activity) context).startActivityForResult(intent, SHARE_REQUEST_CODE);
        }

        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
            int code = data == null ? 1 : data.getIntExtra("errcode", 1);
            if (code == 0) {
                callback.onComplete();
            } else if (code == 1) {
                callback.onCancel();
            } else {
                callback.onError(new UiError(code, data.getStringExtra("errmsg"), null));
            }
        }
    }
}
