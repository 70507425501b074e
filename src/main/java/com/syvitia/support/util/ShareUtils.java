/*
 * Builds a plain-text ACTION_SEND intent from the title, content and optional image URL, wraps it
 * in a chooser and starts it from the given context; any failure is logged rather than thrown to
 * the caller.
 */
package com.syvitia.support.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class ShareUtils {
    private final static String TAG = "ShareUtils";

    /**
     * Opens the system share sheet with the content as text; an image URL is appended to it.
     */
    public static void share(Context context, String title, String content, String imageURL) {
        try {
            String text = content == null ? "" : content;
            if (!TextUtils.isEmpty(imageURL)) {
                // Example: content "Hi" with URL "u" gives "Hi\nu", and empty content gives just
                // "u".
                text = TextUtils.isEmpty(text) ? imageURL : text + "\n" + imageURL;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            intent.putExtra(Intent.EXTRA_TEXT, text);
            Intent chooser = Intent.createChooser(intent, title);
            // NEW_TASK lets a non-activity context, such as the application context, start the
            // chooser.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }
}
