/*
 * Builds a new header map on each call from the guest device id, the UIID and the configured id
 * alias.
 */
package com.syvitia.support.v2.sdk.service.request.general;

import com.syvitia.support.v2.sdk.GPCIdsManager;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;

import java.util.HashMap;
import java.util.Map;

/**
 * Default per-request device headers: X-IGG-DEVICE (OS, UIID, UDID) and x-gpc-family.
 */
public class GPCDefaultRequestHeaders implements HTTPRequestHeadersDelegate {

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        String udid = ModulesManagerInSupport.dataCenterModule().getGuestDeviceId();
        // The value is query-style, e.g. OS=Android&UIID=u1&UDID=d1, and a null id appears as the
        // text "null".
        headers.put("X-IGG-DEVICE", "OS=Android&UIID=" + GPCIdsManager.sharedInstance().getUIID() + "&UDID=" + udid);
        String family = ModulesManagerInSupport.getLocalConfigManager().getIdAlias();
        // The family header is left out entirely when no alias is set.
        if (family != null) {
            headers.put("x-gpc-family", family);
        }
        return headers;
    }
}
