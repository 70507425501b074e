package com.syvitia.iggsdkbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.webkit.WebView;

import com.syvitia.iggsdkbusiness.NotificationsPermission.NotificationsPermissionHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import standin.backend.BackEnd;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    private MainActivity activity;
    private BackEnd backEnd;

    @Before
    public void setUp() throws Exception {
        stdout = System.out;
        // Captures output before Init so that every "UnitySendMessage" line is in the buffer;
        // tearDown restores the real stream.
        System.setOut(new PrintStream(out, true));
        backEnd = BackEnd.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        GameDevice.shipConf(backEnd);
        IGGSDKPlugin.instance().Init("1051029902", "secret", "web-client");
    }

    @After
    public void tearDown() {
        backEnd.stop();
        System.setOut(stdout);
    }

    @Test
    public void initSetsContextAndMessagesReachUnity() {
        assertNotNull(IGGSDKPlugin.mContext);
        assertEquals(activity, IGGSDKPlugin.GetActivity());
        IGGSDKPlugin.instance().SendMessageToUnity("SomeCallBack", "a;b");
        // SendMessageToUnity prints the object, the callback and the message separated by spaces,
        // as the expected line shows.
        assertTrue(out.toString().contains("UnitySendMessage IGGSDKPlugin SomeCallBack a;b"));
    }

    @Test
    public void deepLinkTheActivityWasStartedWithReachesUnity() {
        // The plug-in reads the deep link from the current Unity activity's intent, so a new
        // activity started with the link is made current.
        UnityPlayer.currentActivity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("castle://gift?id=7"))).setup().get();
        IGGSDKPlugin.instance().CheckDeepLink();
        // The trailing newline checks that the link is the whole message, not a prefix of a longer
        // one.
        assertTrue(out.toString().contains("UnitySendMessage IGGSDKPlugin DeepLinkCallBack castle://gift?id=7\n"));
    }

    @Test
    public void playServicesCheckSeesThemInstalled() {
        // The default device has no Play services package, so the check fails until
        // GameDevice.setUp installs it.
        assertFalse(IGGSDKPlugin.instance().CheckGooglePlayServicesUtil());
        GameDevice.setUp(activity);
        assertTrue(IGGSDKPlugin.instance().CheckGooglePlayServicesUtil());
    }

    @Test
    public void mainActivityExitRemovesViews() {
        // MainActivity's content root holds a button at index 0 and a WebView at index 1.
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, root.getChildCount());
        assertTrue(root.getChildAt(1) instanceof WebView);
        ((Button) root.getChildAt(0)).performClick();
        assertEquals(0, root.getChildCount());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inputDialogSendsTextToUnity() {
        // Code points, not chars: 0x1F600 lies outside the 16-bit range and becomes the two-char
        // surrogate pair in the expected text.
        InputActivity.sharedInstance().Open(new int[]{0x48, 0x69, 0x1F600});
        MyAlertDialog dialog = (MyAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText editText = findFirst(dialog.getWindow().getDecorView(), EditText.class);
        assertEquals("Hi\uD83D\uDE00", editText.getText().toString());
        editText.setText("typed");
        // The first Button in the decor view's depth-first order is the one that sends the text
        // and closes the dialog.
        findFirst(dialog.getWindow().getDecorView(), Button.class).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(out.toString().contains("UnitySendMessage IGGSDKPlugin InputStrCallBack typed"));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void alarmPostsNotificationAndCancelRemovesIt() {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadowAlarm = Shadows.shadowOf(alarmManager);
        // Schedules alarm id 7 with its text and a 60 delay; the shadow keeps it as the next
        // scheduled alarm.
        LocalNotificationAlarmHelper.sharedInstance().SetAlarm(7, "Castle ready", 60);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowAlarm.getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent fired = Shadows.shadowOf(alarm.operation).getSavedIntent();

        // The receiver is called directly with the alarm's saved intent, as the system would when
        // the alarm fires.
        new LocalNotificationReceiver().onReceive(activity, fired);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the alarm's id, 7, which lets Cancel target the same
        // id.
        Notification posted = Shadows.shadowOf(manager).getNotification(7);
        assertEquals("Castle ready", posted.extras.getString(Notification.EXTRA_TEXT));

        LocalNotificationAlarmHelper.sharedInstance().Cancel(7);
        assertNull(shadowAlarm.getNextScheduledAlarm());
    }

    @Test
    public void notificationPermissionDialogThenTheSystemRequest() throws Exception {
        // The arguments are the title, message, yes and no labels of the first dialog, then the
        // texts of the settings prompt.
        NotificationsPermissionHelper.sharedInstance().CheckPermission("Notifications", "Allow notifications?", "Yes", "No",
                "Open settings?", "Settings", "Later");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Allow notifications?", Shadows.shadowOf(dialog).getMessage());
        Button yes = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Yes", yes.getText().toString());
        // Accepting the plug-in's own dialog leads to the system request for POST_NOTIFICATIONS on
        // the activity.
        yes.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    static <T extends android.view.View> T findFirst(android.view.View view, Class<T> type) {
        // Checks the view itself before its children, so this is a pre-order depth-first search;
        // null when no view of the type exists.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
