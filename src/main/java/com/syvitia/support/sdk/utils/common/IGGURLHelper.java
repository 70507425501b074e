package com.syvitia.support.sdk.utils.common;

import com.syvitia.support.util.IGGURLEncoder;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;

/**
 * Absolute URLs of the v1 APIs, on the hosts the local config names.
 */
public class IGGURLHelper {
    /**
     * The real-name verification state of a user, on the host of the verification page.
     */
    public static String getRealNameVerificationURL(String signedKey, String mID, String gID) {
        String base = ModulesManagerInSupport.getLocalConfigManager().getWebUrlForLMSeparateCN("verify").URL();
        return base + "/cn/user/state?sso_token=" + IGGURLEncoder.encode(signedKey) + "&m_id=" + mID + "&g_id=" + gID;
    }

    /**
     * A push device-registration API, e.g. "/api/register_device.php", on the general API host.
     */
    public static String getDeviceRegisterAPI(String path) {
        return ModulesManagerInSupport.getLocalConfigManager().getGeneralUrl("push").URL() + path;
    }

    /**
     * The order-number API of a payment channel, e.g. "BlueMobile", on the general API host.
     */
    public static String getProductOrderNumberAPI(String channel) {
        return ModulesManagerInSupport.getLocalConfigManager().getGeneralUrl("pay").URL() + "/api/" + IGGURLEncoder.encode(channel) + "/order_number.php";
    }
}
