package com.syvitia.support.util;

import android.text.TextUtils;

import com.google.api.client.util.escape.PercentEscaper;

/**
 * This class is the static utility class for URL encoding.
 */
public class IGGURLEncoder {

    public static String encode(String content) {

        // Null and empty input both give "".
        if(TextUtils.isEmpty(content)) {
            return "";
        }

        // Letters, digits and "-_.~" pass through unchanged; a space becomes %20, not "+".
        PercentEscaper escaper = new PercentEscaper("-_.~", false);
        return escaper.escape(content);
    }

}
