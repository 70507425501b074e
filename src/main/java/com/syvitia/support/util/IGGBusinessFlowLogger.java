/*
 * Writes business-flow messages to the Android log under one shared tag, putting the business type
 * in parentheses before each message.
 */
package com.syvitia.support.util;

import android.util.Log;

public class IGGBusinessFlowLogger {
    private static final String TAG = "BusinessFlow";

    public static void logi(String businessType, String message) {
        Log.i(TAG, printMeaasge(businessType, message));
    }

    public static void logw(String businessType, String message) {
        Log.w(TAG, printMeaasge(businessType, message));
    }

    private static String printMeaasge(String businessType, String message) {
        StringBuilder msg = new StringBuilder();
        // For ("login", "ok") the logged text is "(login)ok", with no space between the parts.
        String formatBusinessType = "(" + businessType + ")";
        msg.append(formatBusinessType).append(message);
        return msg.toString();
    }

}
