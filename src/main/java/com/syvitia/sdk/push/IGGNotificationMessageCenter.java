package com.syvitia.sdk.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Where push messages the game handles itself are delivered: as a broadcast inside the app, with
 * the message data as extras. IGGSDK.initialize sets it up.
 */
public class IGGNotificationMessageCenter {
    public static final String ACTION_CODE_RECEIVER = "action.IGGNotification_message_receiver";
    private static IGGNotificationMessageCenter instance;
    private final Config config = new Config();
    private Application application;

    public static synchronized IGGNotificationMessageCenter sharedInstance() {
        if (instance == null) {
            instance = new IGGNotificationMessageCenter();
        }
        return instance;
    }

    public static class Config {
        public boolean isCustomHandle(Context context) {
            return new IGGGeTuiPushStorageService(context).isCustomHandleMessage();
        }

        public void setCustomHandle(Context context, boolean customHandle) {
            new IGGGeTuiPushStorageService(context).setCustomHandleMessage(customHandle);
        }
    }

    public void init(Application application) {
        this.application = application;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Hands a message to the game's own handling; false while the center has no application.
     */
    boolean deliver(Map<String, String> data) {
        if (application == null) {
            return false;
        }
        Intent intent = new Intent(ACTION_CODE_RECEIVER);
        intent.setPackage(application.getPackageName());
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        application.sendBroadcast(intent);
        return true;
    }
}
