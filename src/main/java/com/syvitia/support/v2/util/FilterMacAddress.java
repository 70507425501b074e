/*
 * Checks a MAC address string against a fixed set of placeholder addresses and blanks it out when
 * it matches. The set is built on the first call and kept in a static field, so later calls only
 * do a list lookup.
 */
package com.syvitia.support.v2.util;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class FilterMacAddress {

    private static List<String>list=null;
    public static boolean isInvalidMacAdress(String macAddress)
    {
        // If reading the level throws, the value stays 0 and the API-23 entry below is left out of
        // the list.
        int SDK_INT = 0;
        try {
            SDK_INT = Build.VERSION.SDK_INT;
        }catch (NumberFormatException exception){
        }

        if(list ==null) {
            // MAC addresses that are not treated as a real device identifier
            list = new ArrayList<>();
            list.add("00:DA:36:16:DE:EB");
            list.add("00:90:4C:C5:12:38");
            list.add("00:90:4C:C5:00:34");
            list.add("00:11:22:33:44:55");
            list.add("00:00:00:00:00:00");
            list.add("08:00:28:12:34:56");
            list.add("88:f4:88:00:00:01");
            list.add("DE:FA:CE:DE:FA:CE");
            list.add("08:00:28:12:03:58");
            list.add("00:08:22:ba:b3:fb" );
            list.add("38:16:d1:85:d0:a0" );
            list.add("38:AA:3C:08:EA:55" );
            list.add("10:A5:F1:83:C0:A0" );
            // From API 23 the platform reports this constant in place of the hardware address, so
            // it is treated as invalid there.
            if (SDK_INT >= 23){
                list.add("02:00:00:00:00:00");
            }
        }

        // Matching uses String.equals, so case counts: "88:F4:88:00:00:01" would not match the
        // lower-case entry. A null address returns false.
        return list.contains(macAddress);
    }

    public static String filterIsInvalidMacAdress(String macAddress)
    {
        // A null address is passed through unchanged.
        if (isInvalidMacAdress(macAddress))
        {
            return  "";

        }
        return macAddress;
    }
}
