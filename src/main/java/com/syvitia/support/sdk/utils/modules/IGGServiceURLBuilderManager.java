/*
 * Keeps an ordered prefix list for each rule type and hands each request a builder that holds a
 * snapshot of it. Stored lists are replaced and never edited in place, so getServiceURLBuilder can
 * read them without locking while the synchronized setters write.
 */
package com.syvitia.support.sdk.utils.modules;

import android.content.Context;

import com.syvitia.support.sdk.service.helper.prefixengine.IGGRuleType;
import com.syvitia.support.sdk.service.helper.prefixengine.LinkInfo;
import com.syvitia.support.sdk.service.helper.prefixengine.ag.IGGAPIGatewayURLBuilder;
import com.syvitia.support.sdk.utils.common.IGGServiceURLBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the URL builder of each server group (rule type). The prefixes of a group are set
 * with setPrefixes; the prefix that last answered (setPickPrefix) is tried first.
 */
public class IGGServiceURLBuilderManager {

    private final Map<IGGRuleType, List<LinkInfo>> prefixes = new ConcurrentHashMap<>();

    public synchronized void setPrefixes(IGGRuleType type, List<LinkInfo> links) {
        // Copying means later changes to the caller's list do not alter the stored order.
        prefixes.put(type, new ArrayList<>(links));
    }

    /**
     * A new builder for the group, with the given path and a copy of the group's prefixes.
     */
    public IGGServiceURLBuilder getServiceURLBuilder(Context context, IGGRuleType type, String path) {
        // The API gateway group gets its own builder type; every other group uses
        // RuleTypeURLBuilder.
        IGGServiceURLBuilder builder = type == IGGRuleType.APIGATEWAY ? new IGGAPIGatewayURLBuilder() : new RuleTypeURLBuilder(type);
        List<LinkInfo> links = prefixes.get(type);
        // A group with no prefixes yet gets an empty list, not null.
        builder.setPrefixes(links == null ? new ArrayList<LinkInfo>() : new ArrayList<>(links));
        builder.setPath(path);
        return builder;
    }

    public synchronized void setPickPrefix(IGGRuleType type, LinkInfo info) {
        List<LinkInfo> links = prefixes.get(type);
        // Puts the picked link first and keeps the rest in their old order, skipping any link with
        // the same prefix text. For example, A, B, C with B picked becomes B, A, C. With no stored
        // list, the group becomes just the picked link.
        List<LinkInfo> ordered = new ArrayList<>();
        ordered.add(info);
        if (links != null) {
            for (LinkInfo link : links) {
                if (!link.getPrefix().equals(info.getPrefix())) {
                    ordered.add(link);
                }
            }
        }
        prefixes.put(type, ordered);
    }

    private class RuleTypeURLBuilder implements IGGServiceURLBuilder {
        private final IGGRuleType type;
        private List<LinkInfo> links = new ArrayList<>();
        private String path;

        RuleTypeURLBuilder(IGGRuleType type) {
            this.type = type;
        }

        @Override
        public void setPrefixes(List<LinkInfo> prefixes) {
            links = prefixes;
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
        public List<LinkInfo> getPrefixes() {
            return links;
        }

        @Override
        public void setPickPrefix(Context context, LinkInfo info) {
            // Writes the pick back to the shared manager, so later builders start with it while
            // this builder's own list stays as it was; the context is not used.
            IGGServiceURLBuilderManager.this.setPickPrefix(type, info);
        }
    }
}
