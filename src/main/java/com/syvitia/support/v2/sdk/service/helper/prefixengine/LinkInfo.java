package com.syvitia.support.v2.sdk.service.helper.prefixengine;

/**
 * One URL prefix of a server list, with its time to live.
 */
public class LinkInfo {
    private final String prefix;
    private final long ttl;

    public LinkInfo(String prefix, long ttl) {
        this.prefix = prefix;
        this.ttl = ttl;
    }

    public String getPrefix() {
        return prefix;
    }

    public long getTtl() {
        return ttl;
    }

    @Override
    public String toString() {
        return "LinkInfo{prefix='" + prefix + "', ttl=" + ttl + "}";
    }
}
