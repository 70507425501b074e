package com.syvitia.sdk.addon.beta;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant.IGGFamily;
import com.syvitia.sdk.IGGURLHelper;

/**
 * Add-on set-up run by IGGSDK.initialize.
 */
public class IGGSDKAddOn {
    /**
     * Points the server URLs at the domains of the game's family: FP games use the partner
     * domain, every other family the IGG one.
     */
    public static void setupFamilyDomains() {
        IGGFamily family = IGGSDK.sharedInstance().getFamily();
        IGGURLHelper.setDomain(family == IGGFamily.FP ? "partner.example" : "vendor.example");
    }
}
