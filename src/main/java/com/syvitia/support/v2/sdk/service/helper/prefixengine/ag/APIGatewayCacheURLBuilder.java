/*
 * Supplies API-gateway base URLs under the GPCServiceURLBuilder contract. A list set by
 * setPrefixes or setPickPrefix takes precedence, and the matcher's URLs given at construction,
 * each with a TTL of 10, serve as the fallback. Unlike APIGatewayURLBuilder, a picked prefix stays
 * in this object and is not passed to any manager.
 */
package com.syvitia.support.v2.sdk.service.helper.prefixengine.ag;

import android.content.Context;

import com.syvitia.support.v2.sdk.service.helper.prefixengine.LinkInfo;
import com.syvitia.support.v2.sdk.utils.common.GPCServiceURLBuilder;
import com.syvitia.support.v2.sdk.utils.modules.matcher.IURLsMatcher;
import com.syvitia.support.v2.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * assembly api-gateway url
 * cache remote server list
 */
public class APIGatewayCacheURLBuilder implements GPCServiceURLBuilder {
    private static final String TAG = "APIGatewayCacheURLBuilder";
    private final List<LinkInfo> DEFAULT_LINKS = new ArrayList<LinkInfo>();
    private List<LinkInfo> links;
    private String path;

    public APIGatewayCacheURLBuilder(IURLsMatcher matcher) {
        for (String url : matcher.URLs()){
            DEFAULT_LINKS.add(new LinkInfo(url, 10));
        }
    }

    @Override
    public synchronized void setPrefixes(List<LinkInfo> links) {
        this.links = links;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public synchronized List<LinkInfo> getPrefixes() {
        // Builds a new list on each call, so changing the result leaves the stored list alone; a
        // null or empty stored list yields the defaults instead.
        List<LinkInfo> red = new ArrayList<>();
        if (links != null && links.size() > 0) {
            red.addAll(links);
        }
        if (red.size() == 0) {
            red.addAll(DEFAULT_LINKS);
        }
        return red;
    }

    @Override
    public synchronized void setPickPrefix(Context context, LinkInfo link) {
        LogUtils.d(TAG, "select:" + link);
        // Replaces any earlier list with a one-element list holding only the picked link.
        this.links = new ArrayList<>();
        links.add(link);
    }
}
