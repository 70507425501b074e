/*
 * Schedules and cancels one-shot local notifications through AlarmManager. SetAlarm puts nid and
 * msg into an intent aimed at LocalNotificationReceiver, wraps it in a broadcast PendingIntent
 * with nid as its request code, and sets an RTC_WAKEUP alarm sec seconds from now. Cancel rebuilds
 * an intent for the same receiver and request code to cancel it. Both use the application context
 * of the plugin's activity.
 */
package com.syvitia.iggsdkbusiness;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Calendar;

public class LocalNotificationAlarmHelper {
    private static LocalNotificationAlarmHelper instance;
    //Setting A One-Time Alarm
    public void SetAlarm(int nid,String msg,int sec){
        Log.e("Alarm", "SetAlarm - Start");
        Log.e("Alarm", "nid = " + nid);
        Log.e("Alarm", "msg = " + msg);
        Log.e("Alarm", "sec" +sec );

        Calendar calendar = Calendar.getInstance();
        // The alarm time is now plus sec seconds; for example, sec 3600 fires one hour later.
        calendar.add(Calendar.SECOND, sec);
        Intent intent = new Intent(getActivity().getApplicationContext(), LocalNotificationReceiver.class);
        Bundle bundel = new Bundle();

        bundel.putInt("nid",nid);
        bundel.putString("msg",msg);

        intent.putExtras(bundel);

        // Using nid as the request code keeps alarms apart; FLAG_CANCEL_CURRENT replaces an
        // earlier one with the same nid, including its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity().getApplicationContext(),nid,intent,PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager)getActivity().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        Log.e("Alarm", "SetAlarm - End");
    }

    //Cancel An Alarm
    public void Cancel(int nid){
        Log.e("Alarm", "Cancel ID =" + nid);
        // Extras are not part of PendingIntent matching, so none are added here; only the class
        // and nid must match SetAlarm.
        Intent intent = new Intent(getActivity().getApplicationContext(), LocalNotificationReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity().getApplicationContext(), nid, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager)getActivity().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }



    public static LocalNotificationAlarmHelper sharedInstance() {
        if(instance == null)
        {
            instance = new LocalNotificationAlarmHelper();
        }
        return instance;
    }
    private Activity getActivity(){
        return IGGSDKPlugin.instance().getActivity();
    }
}
