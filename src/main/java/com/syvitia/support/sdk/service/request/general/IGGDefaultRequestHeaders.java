/*
 * Supplies the device header for requests that take a headers delegate.
 */
package com.syvitia.support.sdk.service.request.general;

import com.syvitia.support.sdk.IGGIdsManager;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestHeadersDelegate;

import java.util.HashMap;

/**
 * The device header sent with general requests: "X-IGG-DEVICE: OS=Android&UIID=…&UDID=…".
 */
public class IGGDefaultRequestHeaders implements HTTPRequestHeadersDelegate {

    @Override
    public HashMap<String, String> getHeaders() {
        // Builds a new map and reads both ids from IGGIdsManager on each call, so a change to
        // either id shows up in the next request.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-IGG-DEVICE", "OS=Android&UIID=" + IGGIdsManager.sharedInstance().getUIID()
                + "&UDID=" + IGGIdsManager.sharedInstance().getUDID());
        return headers;
    }
}
