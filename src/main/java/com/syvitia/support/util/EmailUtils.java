package com.syvitia.support.util;

/** The v1 name of {@link com.syvitia.support.v2.sdk.utils.webview.EmailUtils}. */
public class EmailUtils extends com.syvitia.support.v2.sdk.utils.webview.EmailUtils {
}
