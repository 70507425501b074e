package com.syvitia.sdk.push;

/**
 * Entry to push: sets push up for a user and returns the notification set up, which the caller
 * later uninitializes.
 */
public class IGGPushNotification {
    private static IGGPushNotification instance;

    public static synchronized IGGPushNotification sharedInstance() {
        if (instance == null) {
            instance = new IGGPushNotification();
        }
        return instance;
    }

    /**
     * Registers the device for the user's push messages through Google's messaging (GCM, now
     * served by Firebase Cloud Messaging).
     */
    public IGGPushNotification initialize(String iggId) {
        IGGFCMPushNotification.sharedInstance().initialize(iggId);
        return new IGGGCMPushNotification();
    }
}
