/*
 * Supplies the extra HTTP headers attached to payment-service requests. It packs device
 * identifiers from IGGIdsManager into one query-string-style X-IGG-DEVICE value, adds the
 * x-gpc-family alias from the local config, then merges IGGStringContentCacheInterceptor.HEADERS.
 */
package com.syvitia.support.sdk.payment.service;

import com.syvitia.support.sdk.IGGIdsManager;
import com.syvitia.support.sdk.service.interceptors.IGGStringContentCacheInterceptor;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;

import java.util.HashMap;

public class IGGDeviceInfoHeaderDelegate implements HTTPRequestHeadersDelegate {

    static final String TAG = "HeaderDelegate";

    @Override
    public HashMap<String, String> getHeaders() {

        HashMap<String, String> deviceInfo = new HashMap<>();
        // The adid entry uses getUDID, so it always carries the same value as the UDID entry.
        deviceInfo.put("adid", IGGIdsManager.sharedInstance().getUDID());
        deviceInfo.put("UIID", IGGIdsManager.sharedInstance().getUIID());
        deviceInfo.put("UDID", IGGIdsManager.sharedInstance().getUDID());

        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-IGG-DEVICE", makeQueryStringFromMap(deviceInfo));
        headers.put("x-gpc-family", ModulesManagerInSupport.getLocalConfigManager().getIdAlias());
        // Copied last, so any entry in HEADERS with the same name replaces the value set above.
        headers.putAll(IGGStringContentCacheInterceptor.HEADERS);

        return headers;
    }

    /**
     * Starts with OS=Android and appends &key=value for each entry in HashMap iteration order,
     * which is unspecified. Values are not URL-encoded, and a null value appears as the text null.
     * With UDID d1 and UIID u1, one possible result is OS=Android&adid=d1&UIID=u1&UDID=d1.
     */
    private String makeQueryStringFromMap(HashMap<String, String> deviceParams) {
        String result = "OS=Android";

        for(String key : deviceParams.keySet()) {
            result = result + "&" + key + "=" + deviceParams.get(key);
        }

        return result;
    }

}
