// Stand-in for the Facebook SDK (a social SDK that can't be had here): the app link the app was
// opened with. With no Facebook server to keep deferred links, the link is the launching
// activity's data URI ("ref" and "promo_code" read from its query), or none.
package com.facebook.applinks;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private final Uri targetUri;
    private final Bundle refererData = new Bundle();

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
        for (String name : targetUri.getQueryParameterNames()) {
            refererData.putString(name, targetUri.getQueryParameter(name));
        }
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler handler) {
        Uri data = context instanceof Activity && ((Activity) context).getIntent() != null
                ? ((Activity) context).getIntent().getData() : null;
        final AppLinkData link = data == null || data.isOpaque() ? null : new AppLinkData(data);
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.onDeferredAppLinkDataFetched(link);
            }
        }).start();
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public Bundle getRefererData() {
        return refererData;
    }

    public String getRef() {
        return refererData.getString("ref");
    }

    public String getPromotionCode() {
        return refererData.getString("promo_code");
    }

    @Override
    public String toString() {
        return "AppLinkData{" + targetUri + "}";
    }
}
