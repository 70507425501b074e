/*
 * Flags and blanks MAC addresses that appear in a fixed blocklist. The list is built on first use,
 * with one extra entry on API level 23 and above.
 */
package com.syvitia.support.util;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class FilterMacAddress {
    private static List<String> list;

    public static boolean isInvalidMacAdress(String macAdress) {
        int androidApi = 0;
        try {
            androidApi = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
            //NOP
        }
        if (list == null) {
            list = new ArrayList<String>();
            list.add("00:DA:36:16:DE:EB");
            list.add("00:90:4C:C5:12:38");
            list.add("00:90:4C:C5:00:34");
            list.add("00:11:22:33:44:55");
            list.add("00:00:00:00:00:00");
            list.add("08:00:28:12:34:56");
            list.add("88:f4:88:00:00:01");
            list.add("DE:FA:CE:DE:FA:CE");
            list.add("08:00:28:12:03:58");
            list.add("00:08:22:ba:b3:fb");
            list.add("38:16:d1:85:d0:a0");
            list.add("38:AA:3C:08:EA:55");
            list.add("10:A5:F1:83:C0:A0");
            // The API level is checked only while the list is built; later calls reuse that list.
            if (androidApi >= 23) {
                list.add("02:00:00:00:00:00");
            }
        }
        // Matching is exact and case-sensitive, so a differently cased form of an entry is not
        // flagged.
        if (list.contains(macAdress)) {
            return true;
        } else {
            return false;
        }
    }

    public static String filterIsInvalidMacAdress(String macAdress) {
        if (isInvalidMacAdress(macAdress)) {
            macAdress = "";
        }
        return macAdress;
    }
}
