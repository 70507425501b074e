package com.syvitia.support.sdk.utils.common;

import android.content.Context;

import com.syvitia.support.sdk.service.helper.prefixengine.LinkInfo;

import java.util.List;

/**
 * The prefixes to try for a request, in order, and its path.
 */
public interface IGGServiceURLBuilder {

    void setPrefixes(List<LinkInfo> prefixes);

    void setPath(String path);

    String getPath();

    List<LinkInfo> getPrefixes();

    /**
     * Remembers the prefix that answered, so later requests try it first.
     */
    void setPickPrefix(Context context, LinkInfo info);
}
