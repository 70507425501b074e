package com.syvitia.sdk;

import com.syvitia.sdk.IGGSDKConstant.IGGIDC;
import com.syvitia.sdk.IGGSDKConstant.PayDNS;

import java.util.Locale;

/**
 * Builds the URLs of the IGG servers: the CGI (login, bind), WeChat/VK, pay gateway and
 * translation hosts. Their domain follows the family (IGGSDKAddOn.setupFamilyDomains); the host
 * names are placeholders. One setting, the system property "iggsdk.host" (host[:port]), sends
 * every request to a single server instead, such as a local test back end.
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

    public static String getPayGatewayAPI(PayDNS dns, String path) {
        String name = dns == PayDNS.PAY_APP_IGG ? "pay-app" : "pay";
        return getHttpHead() + host(name) + "/" + path;
    }

    public static String getTranslateAPI(IGGIDC idc) {
        return getHttpHead() + host("translate-" + idc.name().toLowerCase(Locale.US)) + "/api/translate";
    }

    private static String host(String name) {
        String single = System.getProperty(HOST_PROPERTY);
        if (single != null && !single.isEmpty()) {
            return single;
        }
        return name + "." + domain;
    }
}
