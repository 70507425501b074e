package com.syvitia.support.v2.bridge;

import com.syvitia.support.v2.sdk.service.request.general.GPCDefaultRequestHeaders;

/**
 * The v2 default per-request device headers under the name the v1 features use.
 */
public class IGGDefaultRequestHeaders extends GPCDefaultRequestHeaders {
}
