package com.syvitia.sdk.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.util.LogUtils;

import java.util.Map;

/**
 * Shows a push message as a notification that opens the app. The game supplies the icon and the
 * title.
 */
public abstract class IGGPushMessageHandler {
    private static final String TAG = "IGGPushMessageHandler";
    private static final String CHANNEL_ID = "igg_push";
    private final Context context;

    public IGGPushMessageHandler(Context context) {
        this.context = context;
    }

    protected abstract int notificationIcon();

    protected abstract String notificationTitle();

    /**
     * Shows the message of a push payload ("msg"); a payload with a CRM part ("m_crm") is of the
     * CRM business type, any other of the SDK type.
     */
    public boolean handleMessage(Map<String, String> data) {
        String body = data.get("msg");
        if (TextUtils.isEmpty(body)) {
            return false;
        }
        String messageType = TextUtils.isEmpty(data.get("m_crm"))
                ? IGGSDKConstant.PushMessageBusinessType.SDK.name() : IGGSDKConstant.PushMessageBusinessType.CRM.name();
        return generateNotification(context, notificationTitle(), body, messageType, launcherActivity());
    }

    /**
     * Posts the notification; tapping it opens the activity with the message type. False when the
     * user has turned the app's notifications off.
     */
    protected boolean generateNotification(Context context, String title, String body, String messageType, Class<?> activity) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int notificationId = (int) (System.currentTimeMillis() & 0x7fffffff);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(notificationIcon())
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true);
        if (activity != null) {
            Intent intent = new Intent(context, activity).putExtra("messageType", messageType)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        if (!manager.areNotificationsEnabled()) {
            LogUtils.w(TAG, "notifications are off; message not shown");
            return false;
        }
        manager.notify(notificationId, builder.build());
        return true;
    }

    private Class<?> launcherActivity() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return null;
        }
        try {
            return Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            LogUtils.e(TAG, "launcher activity not found", e);
            return null;
        }
    }
}
