/*
 * Opens an email composer for one recipient, with an optional subject and body.
 * sendEmailWithAllApps offers every app that handles a message/rfc822 send. If starting that
 * chooser throws, it falls back to sendEmailWithSystem, whose mailto: URI limits the choice to
 * mail apps. Both methods log failures instead of throwing them.
 */
package com.syvitia.support.v2.sdk.utils.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.syvitia.support.v2.util.LogUtils;

public class EmailUtils {

    private final static String TAG = "EmailUtils";

    /**
     * A null or empty subject or body is left out of the intent. The address is appended to
     * "mailto:" exactly as given.
     */
    public static void sendEmailWithSystem(Context activity, String titleString, String email, String contentString) {
        try {
            Uri uri = Uri.parse("mailto:" + email);

            Intent intent = new Intent(Intent.ACTION_SENDTO);
            if (!TextUtils.isEmpty(titleString)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, titleString);
            }
            if (!TextUtils.isEmpty(contentString)) {
                intent.putExtra(Intent.EXTRA_TEXT, contentString);
            }

            intent.setData(uri);
            activity.startActivity(Intent.createChooser(intent, "Send Email"));
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    public static void sendEmailWithAllApps(Context activity, String titleString, String email, String contentString) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (!TextUtils.isEmpty(titleString)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, titleString);
            }
            if (!TextUtils.isEmpty(contentString)) {
                intent.putExtra(Intent.EXTRA_TEXT, contentString);
            }

            intent.setType("message/rfc822");
            // The recipient goes in EXTRA_EMAIL as a one-element array, the type that extra takes.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            activity.startActivity(Intent.createChooser(intent, "Send Email"));

        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            // Falls back only when the first attempt throws; the fallback logs any failure of its
            // own.
            sendEmailWithSystem(activity, titleString, email, contentString);
        }


    }


}
