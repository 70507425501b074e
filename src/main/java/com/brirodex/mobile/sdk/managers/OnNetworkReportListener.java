package com.brirodex.mobile.sdk.managers;

/**
 * Told, on the thread that sends reports, how the collector answered a context's report.
 */
public interface OnNetworkReportListener {
    /**
     * @param responseCode the HTTP status, or -1 when the collector could not be reached
     * @param response     the answer's body, or null
     */
    void onNetworkReport(String contextName, int responseCode, String response);
}
