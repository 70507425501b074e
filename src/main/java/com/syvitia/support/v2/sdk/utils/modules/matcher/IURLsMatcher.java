package com.syvitia.support.v2.sdk.utils.modules.matcher;

import java.util.List;

/**
 * Gives the candidate URLs for one purpose, in order.
 */
public interface IURLsMatcher {
    List<String> URLs();
}
