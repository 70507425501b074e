// Stand-in for the AppsFlyer attribution SDK (com.appsflyer): the names of its standard events.
package com.appsflyer;

public class AFInAppEventType {
    public static final String PURCHASE = "af_purchase";
    public static final String COMPLETE_REGISTRATION = "af_complete_registration";
}
