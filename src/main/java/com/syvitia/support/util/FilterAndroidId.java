/*
 * Flags and blanks Android IDs that appear in a fixed blocklist, which is built lazily on first
 * use.
 */
package com.syvitia.support.util;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the static utility class for filtering invalid Android IDs.
 */
public class FilterAndroidId {
    private static List<String> list;

    public static boolean isInvalidAndroidId(String androidId) {
        // Built on the first call. contains compares with equals, so a null ID is never matched
        // and is returned unchanged.
        if (list == null) {
            list = new ArrayList<String>();
            list.add("000000000000000");
        }
        if (list.contains(androidId)) {
            return true;
        } else {
            return false;
        }
    }

    public static String filterIsInvalidAndroidId(String androidId) {
        if (isInvalidAndroidId(androidId)) {
            androidId = "";
        }
        return androidId;
    }
}
