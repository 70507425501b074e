/*
 * Relays time and configuration updates from the SDK notification center to other components as an
 * Android broadcast. onPreInit stores the context and registers one observer for both
 * "primary_app_config_notification" and "time_sync"; onDestroy unregisters it. A primary config
 * event supplies a server time and metadata, and the metadata is kept in a field so that later
 * time_sync broadcasts can reuse it. Both paths end in sendBroadcastReceiver, which needs the
 * context set by onPreInit.
 */
package com.syvitia.support.v2.sdk.utils.modules;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.notification.GPCNotification;
import com.syvitia.support.v2.sdk.notification.GPCNotificationCenter;
import com.syvitia.support.v2.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.syvitia.support.v2.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationSyncModule implements Module {

    private static final String TAG = "ConfigurationSyncModule";
    private Context context;

    /**
     * Holds the metadata from the last primary config event. It stays empty until one arrives, so
     * a time_sync broadcast sent before then carries an empty metaConfig.
     */
    protected String metaData = "";

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        this.context = context;
        // The same observer handles both names, and onNotification tells them apart by
        // notification name.
        ModulesManagerInSupport.notificationCenter().addObserver("primary_app_config_notification", observer);
        ModulesManagerInSupport.notificationCenter().addObserver("time_sync", observer);
    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onDestroy() {

        ModulesManagerInSupport.notificationCenter().removeObserver("primary_app_config_notification", observer);
        ModulesManagerInSupport.notificationCenter().removeObserver("time_sync", observer);
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {

    }

    @Override
    public void onUserIdChange(String oldUserId, String newUserId) {

    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {

    }

    private GPCNotificationCenter.Observer observer = new GPCNotificationCenter.Observer() {

        @Override
        public void onNotification(GPCNotification notification) {

            if ("primary_app_config_notification".equals(notification.getName())) {

                // Notifications with no payload, or a payload of the wrong type, are dropped
                // without a broadcast.
                if (null == notification.getObject() || !(notification.getObject()
                        instanceof LoadedPrimaryAppConfigEvent)) {
                    return;
                }

                LoadedPrimaryAppConfigEvent event = (LoadedPrimaryAppConfigEvent) notification.getObject();
                long ts = 0;

                // With no time block nothing is broadcast and metaData keeps its previous value.
                if (event.getTime() == null) {
                    LogUtils.e(TAG, "Primary config time is null");
                    return;
                }

                // server timestamp is in seconds; fall back to local time when missing
                if (null != event.getTime().getTimestamp()) {
                    // The server value is in seconds and is converted to milliseconds, for example
                    // 1500 becomes 1500000.
                    ts = event.getTime().getTimestamp() * 1000L;
                } else {
                    ts = System.currentTimeMillis();
                }


                // This is stored before broadcasting so that later time_sync notifications send
                // the same metadata.
                metaData = event.getPrimaryAppConfig().getMetaData();
                sendBroadcastReceiver(ts, SystemClock.elapsedRealtime(), metaData, "primary_app_config_notification");

            } else if ("time_sync".equals(notification.getName())) {

                LogUtils.d(TAG, "TIME_SYNC");
                // The payload must be a Long timestamp: the cast unboxes it, so a null or non-Long
                // object throws here instead of broadcasting.
                long ts = (long) notification.getObject();
                sendBroadcastReceiver(ts, SystemClock.elapsedRealtime(), metaData, "time_sync");

            }

        }
    };

    /**
     * Builds a JSON payload with version "1", the timestamp, SystemClock.elapsedRealtime
     * (milliseconds since boot, including deep sleep), the metadata and the notification type. It
     * is sent as the string extra "data" on a broadcast with this action, so the server time and
     * the device's boot clock are paired at the moment of sending.
     */
    protected void sendBroadcastReceiver(long serverTimestamp, long underDeviceStandbyTime, String metaConfig, String type) {

        Intent intent = new Intent("GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("v", "1");
            jsonObject.put("serverTimestamp", serverTimestamp);
            jsonObject.put("underDeviceStandbyTime", underDeviceStandbyTime);
            jsonObject.put("metaConfig", metaConfig);
            jsonObject.put("_type", type);
        } catch (JSONException e) {
            // A failed put is only logged, and whatever fields were already added are still
            // broadcast.
            LogUtils.e(TAG, "", e);
        }

        intent.putExtra("data", jsonObject.toString());
        // context is null until onPreInit (or another setter) runs, so broadcasting earlier
        // throws.
        context.sendBroadcast(intent);
    }

}
