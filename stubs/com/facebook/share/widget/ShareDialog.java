// Stand-in for the Facebook SDK (a social SDK that can't be had here): shares a link through the
// Facebook share screen (an ACTION_SEND of the link's title, description and URL).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final int SHARE_REQUEST_CODE = 64201;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle())
                .putExtra(Intent.EXTRA_TEXT, content.getContentDescription() + " " + content.getContentUrl());
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }
}
