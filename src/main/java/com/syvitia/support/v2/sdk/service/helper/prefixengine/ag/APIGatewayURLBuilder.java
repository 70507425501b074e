/*
 * Uses the same prefix selection as the cache builder: stored prefixes come first, and the matcher
 * URLs with TTL 10 are the fallback. It adds a business-flow warning whenever the fallback is
 * used. setPickPrefix also forwards the chosen link to the shared service URL builder manager
 * under RuleType.APIGATEWAY.
 */
package com.syvitia.support.v2.sdk.service.helper.prefixengine.ag;

import android.content.Context;

import com.syvitia.support.v2.sdk.service.helper.prefixengine.LinkInfo;
import com.syvitia.support.v2.sdk.service.helper.prefixengine.RuleType;
import com.syvitia.support.v2.sdk.utils.common.GPCServiceURLBuilder;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.sdk.utils.modules.matcher.IURLsMatcher;
import com.syvitia.support.v2.util.BusinessFlowLogger;
import com.syvitia.support.v2.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * assembly api-gateway url
 */
public class APIGatewayURLBuilder implements GPCServiceURLBuilder {
    private static final String TAG = "APIGatewayURLBuilder";
    private final List<LinkInfo> DEFAULT_LINKS = new ArrayList<LinkInfo>();
    private List<LinkInfo> links;
    private String path;

    public APIGatewayURLBuilder(IURLsMatcher matcher) {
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
        // A new list is returned on each call, so callers can modify it without touching the
        // stored prefixes.
        List<LinkInfo> red = new ArrayList<>();
        if (links != null && links.size() > 0) {
            red.addAll(links);
        }
        if (red.size() == 0) {
            /**
             * use default
             */
            BusinessFlowLogger.logw("APIGateway_PREFIXES", "Use Default Prefixes.");
            red.addAll(DEFAULT_LINKS);
        }
        return red;
    }

    @Override
    public synchronized void setPickPrefix(Context context, LinkInfo link) {
        LogUtils.d(TAG, "select:" + link);
        // The pick replaces the whole stored list with just this link. Later getPrefixes calls
        // return only this link until setPrefixes is called or another pick is made.
        this.links = new ArrayList<>();
        links.add(link);
        // Forwarding is best effort: a null manager skips it and an exception is only logged,
        // while the local pick made above stays in place.
        try {
            if (ModulesManagerInSupport.serviceURLBuilderManager() != null) {
                ModulesManagerInSupport.serviceURLBuilderManager().setPickPrefix(RuleType.APIGATEWAY, link);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }
}
