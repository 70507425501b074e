/*
 * Opens a URL in an external app through an ACTION_VIEW intent. Both showURL overloads delegate to
 * the matching showURLWithOuterView. The Context version adds FLAG_ACTIVITY_NEW_TASK when the
 * context is not an Activity, because starting an activity from a non-activity context needs a new
 * task. Failures, such as no app matching the intent, are logged and swallowed.
 */
package com.syvitia.support.v2.sdk.utils.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syvitia.support.v2.util.LogUtils;

public class WebViewUtils {

    private final static String TAG = "WebViewUtils";

    /**
     * The overload is chosen by static type. An Activity held in a Context variable comes here,
     * and the instanceof check then skips the flag.
     */
    public static void showURL(Context ctx, String url) {
        showURLWithOuterView(ctx, url);
    }

    public static void showURL(Activity activity, String url) {
        showURLWithOuterView(activity, url);
    }

    public static void showURLWithOuterView(Activity activity, String url) {
        try {
            Uri uri = Uri.parse(url);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }


    public static void showURLWithOuterView(Context ctx, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }
}
