package com.syvitia.sdk.push;

/**
 * Push set up through Google's messaging (GCM, now served by Firebase Cloud Messaging).
 */
public class IGGGCMPushNotification extends IGGPushNotification {

    /**
     * Unregisters the device from the user's push messages.
     */
    public void uninitialize() {
        IGGFCMPushNotification.sharedInstance().uninitialize();
    }
}
