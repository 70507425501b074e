package com.syvitia.sdk;

/**
 * Builds the URLs of the IGG servers: the CGI (login, bind) and WeChat/VK hosts. Their domain
 * follows the family (IGGSDKAddOn.setupFamilyDomains); the host names are placeholders. One
 * setting, the system property "iggsdk.host" (host[:port]), sends every request to a single
 * server instead, such as a local test back end.
 */
public class IGGURLHelper {
    private static final String HOST_PROPERTY = "iggsdk.host";
    private static final String DEFAULT_DOMAIN = "vendor.example";
    private static volatile String domain = DEFAULT_DOMAIN;

    /**
     * Sets the domain the hosts are under, e.g. "vendor.example".
     */
    public static void setDomain(String familyDomain) {
        domain = familyDomain == null ? DEFAULT_DOMAIN : familyDomain;
    }

    public static String getHttpHead() {
        return IGGSDK.sharedInstance().isSwitchHttps() ? "https://" : "http://";
    }

    public static String getCGIURL(String path) {
        return getHttpHead() + host("cgi") + path;
    }

    public static String getWeChatAPI(String path) {
        return getHttpHead() + host("wechat") + path;
    }

    private static String host(String name) {
        String single = System.getProperty(HOST_PROPERTY);
        if (single != null && !single.isEmpty()) {
            return single;
        }
        return name + "." + domain;
    }
}
