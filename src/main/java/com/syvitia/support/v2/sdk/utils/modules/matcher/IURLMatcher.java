package com.syvitia.support.v2.sdk.utils.modules.matcher;

/**
 * Gives the URL for one purpose, from the local configuration.
 */
public interface IURLMatcher {
    String URL();
}
