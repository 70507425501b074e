/*
 * Turns an alarm broadcast into a status-bar notification that reopens the app's launch activity.
 * onReceive reads msg and nid from the extras, and it returns early when the message is empty or
 * no launch activity is found. It then builds the notification by one of three paths chosen by
 * SDK_INT: a channel builder above 25, the plain builder from 20 to 25, and a reflective
 * setLatestEventInfo call below that. The channel path posts and returns on success, while the
 * others fall through to the shared flags and notify under nid.
 */
package com.syvitia.iggsdkbusiness;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LocalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Alarm", "onReceive - Start");
        Bundle extras = intent.getExtras();
        String msg = extras.getString("msg");
        // A null or empty message ends the broadcast without a notification.
        if(msg == null || msg.isEmpty())
            return ;

        Intent notifyIntent = null;
        try {
            // getLaunchActivity throws NullPointerException when the package has no launch intent,
            // and both failures end handling silently.
            notifyIntent = new Intent(context, getLaunchActivity(context));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;//直接返回获取不到
        } catch (NullPointerException e){
            e.printStackTrace();
            return;//直接返回获取不到
        }

        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the activity forward instead of
        // stacking a new one.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent appIntent = PendingIntent
                .getActivity(context, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE);

        int iVer = 0;

        try {
            iVer = Build .VERSION.SDK_INT;
        }catch (NumberFormatException e){
        }
        Notification notification = null;

        Resources resources = context.getApplicationContext().getResources();
        // getIdentifier looks up the drawables by name in the app package and returns 0 when a
        // name is not found.
        int  app_icon = resources.getIdentifier("app_icon", "drawable", context.getPackageName());
        int  icon_status = resources.getIdentifier("icon_status", "drawable", context.getPackageName());

        // Above 25 means API 26 and up, where a notification has to name a channel.
        if(iVer>25)//8.0+
        {
            try {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                //通知渠道的id
                String id = "1";
                // 用户可以看到的通知渠道的名字.
                CharSequence name = "Channel1";

    // 构建通知渠道
                NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.setShowBadge(true);
                // Creating the channel again with the same id on each alarm is allowed, and the
                // system keeps a single channel.
                manager.createNotificationChannel(notificationChannel);// 向notification manager 提交通知渠道


                Notification.Builder builder = new Notification.Builder(context, id);
                Bitmap largeIcon = BitmapFactory.decodeResource(resources, app_icon);
                // BigTextStyle lets an expanded notification show all of msg, not just one line.
                builder.setContentTitle(GetLocalTitle()) // required
                .setContentText(msg) // required
                .setSmallIcon(icon_status)
                .setLargeIcon(largeIcon)//icon
                .setContentIntent(appIntent)
                .setStyle(new Notification.BigTextStyle().bigText(msg));
                notification = builder.build();
                SetNotificationFlags(notification);

                // nid doubles as the notification id, so a later alarm with the same nid replaces
                // the notification already shown.
                manager.notify(extras.getInt("nid"), notification); // 发送通知
                return ;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else
        if(iVer>19&&iVer<=25)//4.4W - 7.1
        {
            try {
                Bitmap largeIcon = BitmapFactory.decodeResource(resources, app_icon);
                notification = new Notification
                        .Builder(context)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(GetLocalTitle())
                        .setContentText(msg)
                        .setSmallIcon(icon_status)
                        .setLargeIcon(largeIcon)//icon
                        .setContentIntent(appIntent).build();
            } catch (Exception e) {
                e.printStackTrace();
                notification = null;
            }
        }else
        {
            // For API 19 and below, the old constructor is used, and the content is set through
            // setLatestEventInfo.
            notification = new Notification(app_icon, msg,
                    System.currentTimeMillis());

            Method m = null;
            try {
                // The method is looked up by reflection because newer SDK stubs no longer declare
                // it, so a direct call would not compile.
                m = notification.getClass().getMethod("setLatestEventInfo",
                        Context.class, CharSequence.class, CharSequence.class,
                        PendingIntent.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            try {
                m.invoke(notification, context, GetLocalTitle(), msg,
                        appIntent);
            } catch (IllegalAccessException e) {
                e.printStackTrace();

                Log.e("Alarm",e.toString());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();

                Log.e("Alarm",e.toString());
            } catch (InvocationTargetException e) {
                e.printStackTrace();

                Log.e("Alarm",e.toString());
            }

        }
        // Auto-cancel removes the notification once it is tapped, and ledARGB is opaque green in
        // ARGB, matching the channel's light color.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_ALL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.ledARGB = 0xff00ff00; // 光

        try {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Uses nid as the id, so repeating an nid updates the existing notification instead of
            // adding another.
            notificationManager.notify(extras.getInt("nid"), notification); //Display the notification

        } catch (Exception e){
            Log.e("Alarm","Exception - " + e.toString());
        }
    }

    /**
     * Used only by the channel path; it requests sound, lights and vibration along with
     * auto-cancel.
     */
    void SetNotificationFlags(Notification notification){
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.ledARGB = 0xff00ff00; // 光
    }

    /**
     * The launch class name comes from the package's launch intent; when there is none,
     * getComponent is called on null and the NullPointerException is rethrown to onReceive.
     */
    protected Class<?> getLaunchActivity(Context context) throws ClassNotFoundException,NullPointerException {
        try {
            String packageName = context.getApplicationContext().getPackageName();
            return Class.forName(context.getPackageManager()
                    .getLaunchIntentForPackage(packageName)
                    .getComponent().getClassName());
        } catch (NullPointerException e){
            throw e;
        }
    }

    /**
     * Title shared by all three build paths.
     */
    protected String GetLocalTitle(){
        return "王國征戰";
    }
}
