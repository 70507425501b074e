package com.syvitia.sdk.push;

import android.content.pm.ApplicationInfo;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives the game's FCM messages: a game that handles messages itself gets them through
 * IGGNotificationMessageCenter, otherwise they are shown as notifications.
 */
public class IGGFCMMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        IGGNotificationMessageCenter center = IGGNotificationMessageCenter.sharedInstance();
        if (center.getConfig().isCustomHandle(this) && center.deliver(remoteMessage.getData())) {
            return;
        }
        getIGGPushMessageHandler().handleMessage(remoteMessage.getData());
    }

    /**
     * The handler that shows messages: the app's icon and name by default.
     */
    protected IGGPushMessageHandler getIGGPushMessageHandler() {
        final ApplicationInfo info = getApplicationInfo();
        return new IGGPushMessageHandler(getApplicationContext()) {
            @Override
            protected int notificationIcon() {
                return info.icon;
            }

            @Override
            protected String notificationTitle() {
                return String.valueOf(getPackageManager().getApplicationLabel(info));
            }
        };
    }
}
