package com.syvitia.support.v2.util;

import java.util.Locale;

public class TimeUtils {

    /**
     * Milliseconds as seconds with three decimals, e.g. 1700000000123 gives "1700000000.123".
     */
    public static String formatTimeWithDecimalPoint3(long ms) {
        return String.format(Locale.US, "%d.%03d", ms / 1000, Math.abs(ms % 1000));
    }
}
