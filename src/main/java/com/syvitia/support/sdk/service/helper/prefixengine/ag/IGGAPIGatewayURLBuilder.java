/*
 * Holds the API gateway host prefixes and the request path used to build service URLs, and falls
 * back to four built-in links when no prefixes are set. setPrefixes and setPickPrefix replace the
 * stored list under the object lock. getPrefixes returns a new list each time, so a caller cannot
 * change the stored list through the returned one. Picking a prefix narrows the list to that
 * single entry and also reports the choice to the shared service URL builder manager under the API
 * gateway rule type.
 */
package com.syvitia.support.sdk.service.helper.prefixengine.ag;

import android.content.Context;

import com.syvitia.support.sdk.service.helper.prefixengine.IGGRuleType;
import com.syvitia.support.sdk.service.helper.prefixengine.LinkInfo;
import com.syvitia.support.sdk.utils.common.IGGServiceURLBuilder;
import com.syvitia.support.sdk.utils.modules.ModulesManager;
import com.syvitia.support.util.IGGBusinessFlowLogger;
import com.syvitia.support.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ag request构建器
 */
public class IGGAPIGatewayURLBuilder implements IGGServiceURLBuilder {
    /**
     * default urls
     */
    private final static List<LinkInfo> DEFAULT_LINKS = new ArrayList<LinkInfo>();

    static {
        // Fallback order puts https before http for each host, and every entry has the same weight
        // of 10.
        DEFAULT_LINKS.add(new LinkInfo("https://apis-dsa.gateway.example", 10L));
        DEFAULT_LINKS.add(new LinkInfo("https://apis.gateway.example", 10L));
        DEFAULT_LINKS.add(new LinkInfo("http://apis-dsa.gateway.example", 10L));
        DEFAULT_LINKS.add(new LinkInfo("http://apis.gateway.example", 10L));
    }

    /**
     * tag
     */
    private final static String TAG = "APIGatewayURLBuilder";
    /**
     * 服务器列表
     */
    private List<LinkInfo> links;
    /**
     * 路径
     */
    private String path;

    @Override
    public synchronized void setPrefixes(List<LinkInfo> linkInfos) {
        // The list is stored by reference, so later changes the caller makes to it show up in
        // getPrefixes.
        this.links = linkInfos;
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
        List<LinkInfo> allPrefix = new ArrayList<LinkInfo>();
        if (this.links != null && this.links.size() > 0) {
            allPrefix.addAll(this.links);
        }
        // A null list and an empty list both lead to the defaults, and a warning is logged on
        // every such call.
        if (allPrefix.size() == 0) {
            IGGBusinessFlowLogger.logw("APIGateway_PREFIXES", "Use Default Prefixes.");
            allPrefix.addAll(DEFAULT_LINKS);
        }
        return allPrefix;
    }

    @Override
    public synchronized void setPickPrefix(Context context, LinkInfo info) {
        LogUtils.d(TAG, "select:" + info);
        // A fresh one-element list replaces the stored one, so a list given earlier to setPrefixes
        // is not modified.
        this.links = new ArrayList<LinkInfo>();
        this.links.add(info);
        ModulesManager.serviceURLBuilderManager().setPickPrefix(IGGRuleType.APIGATEWAY, info);
    }
}
