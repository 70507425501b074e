/*
 * Checks an ID string against a lazily built blocklist and lets callers replace a blocked value
 * with an empty string.
 */
package com.syvitia.util;

import java.util.ArrayList;
import java.util.List;

public class FilterAnroidId {
    private static List<String> list;

    public static boolean isInvalidAnroidId(String anroidId) {
        // The blocklist is built on the first call only, and later calls reuse it.
        if (list == null) {
            list = new ArrayList<>();

            list.add("000000000000000");
        }
        return list.contains(anroidId);
    }

    public static String filterIsInvalidAnroidId(String anroidId) {
        if (isInvalidAnroidId(anroidId)) {
            return "";
        } else {
            return anroidId;
        }
    }
}
