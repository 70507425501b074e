/*
 * Supplies the passport web page with its scenario, auditing flag, header color, user agent and
 * request headers. The first three come from the constructor unchanged, and the user agent is
 * generated fresh on each call. getHeaders takes the configured game id and a lowercase MD5 hex of
 * it as client id. It also takes the page URL with the account base URL removed. It passes all of
 * these to the common heads builder. The activity reads this object back from an Intent extra and
 * calls these getters while building and loading its page.
 */
package com.syvitia.support.v2.sdk.account.passport.view;

import android.text.TextUtils;

import com.syvitia.support.v2.sdk.GPCConfigurationManager;
import com.syvitia.support.v2.sdk.service.helper.GPCUserAgentGenerator;
import com.syvitia.support.v2.sdk.service.request.prefixe.IServiceCallCommonHeadsBuilder;
import com.syvitia.support.v2.sdk.service.request.prefixe.ServiceCallDefaultCommonHeadsBuilder;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.MD5;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GPCPassportParamsDefaultProxy implements IGPCPassportParamsProxy{
    private int scenario;
    private boolean isForAudting;
    private String headerBackground;

    /**
     * Values are stored as given, with no checks. headerBackground is only parsed by the activity
     * when isForAudting is true.
     */
    public GPCPassportParamsDefaultProxy(int scenario, boolean isForAudting, String headerBackground){
        this.scenario = scenario;
        this.isForAudting = isForAudting;
        this.headerBackground = headerBackground;

    }
    @Override
    public int getScenario() {
        return scenario;
    }

    @Override
    public boolean getIsForAudting() {
        return isForAudting;
    }

    @Override
    public String getUserAgent() {
       // No caching: every call builds a new generator and a new string.
       return new GPCUserAgentGenerator().generate();
    }

    @Override
    public String getHeaderBackground() {
        return headerBackground;
    }

    @Override
    public Map<String, String> getHeaders(String url) {

        String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        MD5 md5 = new MD5();
        // The lowercasing below runs only for a non-empty digest, so an empty result is passed on
        // unchanged.
        String clientID = md5.getMD5ofStr(gameId);
        if(!TextUtils.isEmpty(clientID)){
            clientID = clientID.toLowerCase(Locale.US);
        }

        String api_version = "3.0";
        IServiceCallCommonHeadsBuilder commonHeadsBuilder = new ServiceCallDefaultCommonHeadsBuilder(gameId,clientID,api_version);
        // Path of the request relative to the account base URL
        String base_url = ModulesManagerInSupport.getLocalConfigManager().getWebUrlForLMSeparateCN("account").URL();
        String httpRequest = url.replace(base_url,"");
        if(!TextUtils.isEmpty(httpRequest)){
            if(httpRequest.startsWith("/")){
                httpRequest = httpRequest.substring(1);
            }
        }

        // The builder gets an empty map of extra headers, and its result is copied into a new
        // HashMap.
        return new HashMap<>(commonHeadsBuilder.build(httpRequest, new HashMap<String, String>()));
    }
    @Override
    public Map<String, String> getCommonWebViewRequestHeaders() {
        // Delegated unchanged to the service factory. The activity treats a null return as "no
        // extra headers".
        return ModulesManagerInSupport.serviceFactory().getCommonWebViewRequestHeaders();
    }
}
