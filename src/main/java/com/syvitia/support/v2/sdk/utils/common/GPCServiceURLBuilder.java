package com.syvitia.support.v2.sdk.utils.common;

import android.content.Context;

import com.syvitia.support.v2.sdk.service.helper.prefixengine.LinkInfo;

import java.util.List;

/**
 * Gives the URL prefixes a request may go to, in order, and remembers the one that worked.
 */
public interface GPCServiceURLBuilder {
    void setPrefixes(List<LinkInfo> links);

    void setPath(String path);

    String getPath();

    List<LinkInfo> getPrefixes();

    void setPickPrefix(Context context, LinkInfo link);
}
