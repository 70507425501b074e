package com.syvitia.util;

import android.net.Uri;

public class UtilTool {

    /**
     * The host (with its port, when one is given) of a URL: "https://a.b.com:8080/x" gives
     * "a.b.com:8080". "" when the URL has no host.
     */
    public static String getDns(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return "";
        }
        return uri.getPort() == -1 ? host : host + ":" + uri.getPort();
    }
}
