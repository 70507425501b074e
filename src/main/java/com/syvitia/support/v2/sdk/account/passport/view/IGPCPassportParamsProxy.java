package com.syvitia.support.v2.sdk.account.passport.view;

import java.io.Serializable;
import java.util.Map;

/**
 * Parameters of the passport web view. It travels to the activity as an Intent extra.
 */
public interface IGPCPassportParamsProxy extends Serializable {
    int getScenario();

    boolean getIsForAudting();

    String getUserAgent();

    String getHeaderBackground();

    Map<String, String> getHeaders(String url);

    Map<String, String> getCommonWebViewRequestHeaders();
}
