package com.syvitia.sdk.push;

import android.app.Application;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.syvitia.sdk.IGGIdsManager;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.support.v2.sdk.push.bean.PushType;
import com.syvitia.support.v2.sdk.push.service.MobileDeviceService;
import com.syvitia.util.LogUtils;

/**
 * Push through Firebase Cloud Messaging: registers this device's FCM token with the IGG device
 * server for a user, and unregisters it again.
 */
public class IGGFCMPushNotification {
    private static final String TAG = "IGGFCMPushNotification";
    private static IGGFCMPushNotification instance;
    private String registeredToken;

    public static synchronized IGGFCMPushNotification sharedInstance() {
        if (instance == null) {
            instance = new IGGFCMPushNotification();
        }
        return instance;
    }

    /**
     * Drops the shared instance; a registration already made stays with the server.
     */
    public static synchronized void reset() {
        instance = null;
    }

    /**
     * Fetches the FCM token and registers it for the user with the game's id.
     */
    public void initialize(final String iggId) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    LogUtils.e(TAG, "FCM token unavailable", task.getException());
                    return;
                }
                String token = task.getResult();
                Application application = IGGSDK.sharedInstance().getApplication();
                new MobileDeviceService(application).register(PushType.FCM.toString(), token,
                        new IGGIdsManager(application).getADID(), iggId, IGGSDK.sharedInstance().getGameId());
                registeredToken = token;
            }
        });
    }

    /**
     * Unregisters the token registered last; nothing to do when none was.
     */
    public void uninitialize() {
        if (registeredToken == null) {
            return;
        }
        new MobileDeviceService(IGGSDK.sharedInstance().getApplication()).unregisterDevice(registeredToken);
        registeredToken = null;
    }
}
