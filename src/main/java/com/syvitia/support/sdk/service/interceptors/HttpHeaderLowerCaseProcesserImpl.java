/*
 * Copies a header map with its keys lower-cased under English rules, so the device locale cannot
 * change the result.
 */
package com.syvitia.support.sdk.service.interceptors;

import com.syvitia.support.v2.util.LogUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HttpHeaderLowerCaseProcesserImpl implements HttpHeaderLowerCaseProcesser {
    private static final String TAG = "HttpHeaderLowerCaseProcesserImpl";
    @Override
    public Map<String, String> toLowerCase(Map<String, String> originHeaders) {
        try {
            final HashMap<String, String> map = new HashMap<String, String>();

            // Keys that differ only in case collapse into one entry: "Content-Type" and
            // "content-type" leave a single "content-type" holding whichever value the loop
            // reached last.
            for (Map.Entry<String, String> entry : originHeaders.entrySet()) {
                map.put(entry.getKey().toLowerCase(Locale.ENGLISH), entry.getValue());
            }

            return map;
        } catch (Exception ex) {
            LogUtils.i(TAG, "toLowerCase", ex);
            return originHeaders;
        }
    }
}
