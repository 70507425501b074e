package com.syvitia.support.sdk.service.interceptors;

import java.util.Map;

/**
 * Turns header names to lower case.
 */
public interface HttpHeaderLowerCaseProcesser {

    Map<String, String> toLowerCase(Map<String, String> headers);
}
