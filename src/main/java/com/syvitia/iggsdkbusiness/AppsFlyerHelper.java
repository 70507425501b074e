package com.syvitia.iggsdkbusiness;

import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the game's attribution events (sign-up of a new account, purchases) to AppsFlyer.
 */
public class AppsFlyerHelper {
    private static AppsFlyerHelper instance;

    public static AppsFlyerHelper sharedInstance() {
        if (instance == null) {
            instance = new AppsFlyerHelper();
        }
        return instance;
    }

    public void AppsFlyerNewAccountSignUp() {
        AppsFlyerLib.getInstance().logEvent(IGGSDKPlugin.instance().getActivity(),
                AFInAppEventType.COMPLETE_REGISTRATION, new HashMap<String, Object>());
    }

    /** eventValue holds af_revenue, af_currency, af_content_id, af_quantity, af_transaction_id and userid. */
    public void PushPurchaseEvent(Map<String, Object> eventValue) {
        AppsFlyerLib.getInstance().logEvent(IGGSDKPlugin.instance().getActivity(), AFInAppEventType.PURCHASE, eventValue);
    }
}
