/*
 * Opens a URL in whichever app handles ACTION_VIEW for it, outside this application. The showURL
 * overloads only delegate, and the overload used depends on the caller's static type.
 */
package com.syvitia.support.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebViewUtils {
    private static final String TAG = "WebViewUtils";

    /**
     * show web page
     */
    public static void showURL(Context context, String strURL) {
        showURLWithOuterView(context, strURL);
    }

    public static void showURL(Activity activity, String strURL) {
        showURLWithOuterView(activity, strURL);
    }

    /**
     * show web url out of application
     */
    public static void showURLWithOuterView(Activity activity, String strURL) {
        // Any failure, such as no app being able to handle the URI, is logged and not rethrown.
        try {
            Uri uri = Uri.parse(strURL);
            // An Activity can start the intent without the new-task flag.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            com.garbelix.operations.utils.LogUtils.e(TAG, "", e);
        }
    }

    public static void showURLWithOuterView(Context context, String strURL) {
        try {
            Uri uri = Uri.parse(strURL);
            // Starting from a non-Activity context needs the new-task flag. The catch logs any error
            // instead of propagating it.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            com.garbelix.operations.utils.LogUtils.e(TAG, "", e);
        }
    }
}
