/*
 * Builds an intent that opens the ticket page of TSHybridKotlin.MODULE in OperationsWebActivity
 * and posts it as a notification. notification runs openPanel and then post; both are protected,
 * so a subclass can pass an appearance or change how posting is done. The ticket id also supplies
 * the notification id, so a later message about the same ticket replaces the earlier one.
 */
package com.garbelix.operations.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.garbelix.operations.web.OperationsWebActivity;
import com.garbelix.tsh.TSHybridKotlin;
import com.garbelix.tsh.bean.TSHybridAppearance;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts a remote message's notification; tapping it opens the ticket-service panel on that ticket.
 */
public class DefaultActivityNotificationImpl {
    /**
     * Every notification of this class uses one channel on API 26 and later.
     */
    private static final String CHANNEL_ID = "ops_a_notification";

    public void notification(Application application, NotificationConfig config) {
        post(application, config, openPanel(application, config, null));
    }

    protected Intent openPanel(Application application, NotificationConfig config, TSHybridAppearance appearance) {
        Map<String, String> params = new HashMap<>();
        // A null or empty ticket id leaves question_id out of the page parameters.
        if (config.getTicketId() != null && !config.getTicketId().isEmpty()) {
            params.put("question_id", config.getTicketId());
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the Application
        // context, not from an activity.
        return OperationsWebActivity.Companion.intent(application, TSHybridKotlin.MODULE, TSHybridKotlin.TSH_PAGE, params,
                new HashMap<>(), appearance, false).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    protected void post(Application application, NotificationConfig config, Intent open) {
        NotificationManager manager = (NotificationManager) application.getSystemService(Application.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Customer service", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(application, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(application);
        }
        // String.valueOf turns a null id into "null", so every message without a ticket shares one
        // id and replaces the previous one. The same id is the PendingIntent request code, and
        // FLAG_UPDATE_CURRENT then refreshes its extras.
        int id = String.valueOf(config.getTicketId()).hashCode();
        // A small icon of 0 falls back to the application's own icon.
        builder.setContentTitle(config.getTitle()).setContentText(config.getContent()).setAutoCancel(true)
                .setSmallIcon(config.getSmallIcon() != 0 ? config.getSmallIcon() : application.getApplicationInfo().icon)
                .setContentIntent(PendingIntent.getActivity(application, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // A large icon of 0 means no large icon is shown.
        if (config.getLargeIcon() != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(application.getResources(), config.getLargeIcon()));
        }
        manager.notify(id, builder.build());
    }
}
