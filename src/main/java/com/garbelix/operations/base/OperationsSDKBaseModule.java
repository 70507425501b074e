package com.garbelix.operations.base;

import android.app.Application;

import com.garbelix.operations.notification.NotificationConfig;
import com.garbelix.operations.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A module of the Operations SDK that takes remote messages: its data sits under the module's
 * payload key; an open screen of the module takes it, else a notification is posted.
 */
public abstract class OperationsSDKBaseModule {
    private static final String TAG = "OperationsSDKBaseModule";

    /** Ready once the game's proxy is set. */
    public boolean isReady() {
        return CompatProxyManager.sharedInstance().proxy != null;
    }

    public abstract void notification(Application application, NotificationConfig notificationConfig);

    /** True when an open screen took the message. */
    public abstract boolean notifyController(NotificationConfig notificationConfig);

    public abstract String payloadJsonKey();

    public abstract void processNotificationData(NotificationConfig notificationConfig, JSONObject push) throws JSONException;

    public abstract boolean didReceiveLinkOneMessage(int unReadNum, String crmMsg);

    /**
     * Handles a remote message (data with "title", "content" and the module's payload as JSON);
     * false when it is not this module's.
     */
    public boolean didReceiveRemoteNotification(Application application, Map<String, String> data, int smallIcon, int largeIcon) {
        String payload = data == null ? null : data.get(payloadJsonKey());
        if (payload == null) {
            return false;
        }
        try {
            JSONObject push = new JSONObject(payload);
            NotificationConfig config = new NotificationConfig(push.optString("title", data.get("title")),
                    push.optString("content", data.get("content")), smallIcon, largeIcon);
            processNotificationData(config, push);
            if (!notifyController(config)) {
                notification(application, config);
            }
            return true;
        } catch (JSONException e) {
            LogUtils.e(TAG, "bad payload under " + payloadJsonKey(), e);
            return false;
        }
    }
}
