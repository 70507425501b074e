/*
 * Implements RiskService by fetching a JSON document from the configured client-region URL and
 * reporting its region field to an OnCurrentRegionListener. The constructor builds a service
 * client and registers an interceptor that adds a family header to each request. It also resolves
 * the URL matcher once. Each lookup then sends one GET and maps the outcome to a GPCExceptionV2.
 * Request failures go through REQUEST_RISK_REGION_MAP and parse failures get a separate code. The
 * listener receives either a region with a none exception or null with an error.
 */
package com.syvitia.support.v2.sdk.risk.service;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.service.network.http.HTTPException;
import com.syvitia.support.v2.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.v2.sdk.service.request.general.ILegacyServiceClient;
import com.syvitia.support.v2.sdk.utils.factory.Factory;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.sdk.utils.modules.matcher.IURLMatcher;
import com.syvitia.support.v2.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskServiceImpl implements RiskService {

    private static final String TAG = "RiskServiceImpl";

    /**
     * Lookup table that is handed to GPCExceptionV2.createException, together with the code
     * 350104, when a request fails; it is protected and mutable, so subclasses can add entries.
     * Keys 3000 and 4000 share one code.
     */
    protected static final Map<String, String> REQUEST_RISK_REGION_MAP = new HashMap<String, String>();

    static {
        REQUEST_RISK_REGION_MAP.put("3000", "350102");
        REQUEST_RISK_REGION_MAP.put("4000", "350102");
        REQUEST_RISK_REGION_MAP.put("6000", "350103");
    }

    protected ILegacyServiceClient service;
    protected final IURLMatcher urlMatcher;

    public RiskServiceImpl() {
        this.service = Factory.serviceFactory().createService();
        // Registered once per instance, so every request from this client passes through it. Only
        // the request hook does work; priority is 0 and the response and exception hooks are
        // empty.
        service.addHTTPInterceptor(new HTTPInterceptor() {
            @Override
            public int priority() {
                return 0;
            }

            @Override
            public void interceptRequest(HTTPRequest request) {
                // 添加游戏标识
                Map<String, String> headers = new HashMap<>();
                // The alias is read again on each request rather than captured once, so the header
                // follows the current local config.
                headers.put("x-gpc-family", ModulesManagerInSupport.getLocalConfigManager().getIdAlias());
                request.getHeaders().addHeaders(headers);
            }

            @Override
            public void interceptResponse(HTTPRequest request, HTTPResponse response) {

            }

            @Override
            public void interceptException(HTTPRequest request, HTTPException exception) {

            }
        });
        // Resolved once here; getCurrentRegion builds its URL from this matcher on every call.
        this.urlMatcher = ModulesManagerInSupport.getLocalConfigManager().getGeneralUrl("client-region");
    }

    @Override
    public void getCurrentRegion(final OnCurrentRegionListener listener) {
        // Both connect and socket timeouts default to 15000 and are passed through unchanged.
        this.getCurrentRegion(15000, 15000, listener);
    }

    @Override
    public void getCurrentRegion(int connectTimeOut, int soTimeOut, final OnCurrentRegionListener listener) {
        // Appends /locale.json to whatever base the matcher returns, so a base that already ends
        // in a slash yields a double slash.
        String get_url = urlMatcher.URL() + "/locale.json";
        service.getRequest(get_url, null, connectTimeOut, soTimeOut, null,
                new ILegacyServiceClient.GeneralRequestListener() {
                    @Override
                    public void onGeneralRequestFinished(GPCExceptionV2 ex, Integer statusCode, String responseString) {
                        if (ex.isOccurred()) {
                            // Request errors are converted through the map with 350104 as the
                            // extra code; the region is always null on this path.
                            GPCExceptionV2 e = GPCExceptionV2.createException(ex, REQUEST_RISK_REGION_MAP, "350104");
                            listener.onComplete(e, null);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                // getString throws JSONException when the body is not a JSON
                                // object or has no region key, so both cases end up in the catch
                                // below.
                                String region = jsonObject.getString("region");
                                listener.onComplete(GPCExceptionV2.noneException(), region);
                            } catch (JSONException e) {
                                LogUtils.e(TAG, "", e);
                                // Parse failures are logged and reported with their own code,
                                // 350105, and a null region, which keeps them apart from request
                                // errors.
                                listener.onComplete(GPCExceptionV2.exception("350105"), null);
                            }
                        }
                    }
                });
    }
}
