/*
 * Immutable pair of a server prefix and its weight. Both fields are final and set only by the
 * constructor, and toString prints both for logs.
 */
package com.syvitia.support.sdk.service.helper.prefixengine;

/**
 * One server prefix (scheme and host) with its weight.
 */
public class LinkInfo {

    private final String prefix;
    private final long weight;

    public LinkInfo(String prefix, long weight) {
        this.prefix = prefix;
        this.weight = weight;
    }

    public String getPrefix() {
        return prefix;
    }

    public long getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        return "LinkInfo{prefix=" + prefix + ", weight=" + weight + "}";
    }
}
