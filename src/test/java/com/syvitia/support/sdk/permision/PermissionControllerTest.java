/*
 * Drives GPCPermissionsController's notification-permission flow on a Robolectric activity. A
 * custom UI always clicks positive, and each listener callback is appended to events. ask sets the
 * rationale flag and starts a request. Unless grant is Integer.MIN_VALUE, it checks the request
 * code and feeds the system answer back through handlePermissionResult. The single test reuses one
 * controller across its asks, so whatever refusal state the controller keeps carries from one ask
 * to the next, and the order of the calls decides the expected events.
 */
package com.syvitia.support.sdk.permision;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.permision.impl.GPCNotificationPermission;
import com.syvitia.support.sdk.permision.listener.OnPermissionCustomUIOperationListener;
import com.syvitia.support.sdk.permision.listener.OnRequestPermissionResultListener;
import com.syvitia.support.sdk.permision.listener.OnShowPermissionCustomNotificationUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionControllerTest {
    /**
     * A one-element array because handlePermissionResult takes the permissions in parallel with
     * the grant results array.
     */
    private static final String[] NOTIFICATIONS = {Manifest.permission.POST_NOTIFICATIONS};
    private static final int CODE = GPCNotificationPermission.REQUEST_NOTIFICATION_PERMISSION;
    /**
     * Shared across every ask in call order; the final assertion compares the whole sequence.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private GPCPermissionsController controller;

    @Before
    public void setUp() {
        IGGSDKSupport.sharedInstance().setApplication(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller = new GPCPermissionsController();
    }

    /** Asks through the game's UI, which says yes, then feeds the system's answer back. */
    private void ask(int grant, boolean rationale) {
        // Set on the shadow package manager before the request, so the controller sees the chosen
        // value during this request.
        Shadows.shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(NOTIFICATIONS[0], rationale);
        controller.requestPostNotificationsPermission(activity, new OnRequestPermissionResultListener() {
            public void onPermissionGranted() { events.add("granted"); }
            public void onPermissionDenied() { events.add("denied"); }
            public void onPermissionDeniedAndNoAsked() { events.add("noAsked"); }
            public void onGotoPermissionSettingPage() { events.add("settings"); }
        }, new OnShowPermissionCustomNotificationUI() {
            public void showRequestNotificationUI(OnPermissionCustomUIOperationListener l) { events.add("requestUI"); l.onPositiveClick(); }
            public void showNoAskedNotificationUI(OnPermissionCustomUIOperationListener l) { events.add("noAskedUI"); l.onPositiveClick(); }
        });
        // Integer.MIN_VALUE marks an ask where no system request is expected, so neither the
        // request code is checked nor a result fed.
        if (grant != Integer.MIN_VALUE) {
            assertEquals(CODE, Shadows.shadowOf(activity).getLastRequestedPermission().requestCode);
            controller.handlePermissionResult(activity, CODE, NOTIFICATIONS, new int[]{grant});
        }
    }

    @Test
    public void grantedDeniedAndDeniedWithoutAsking() {
        // Refused with "don't ask again" before any refusal was recorded: reported as denied.
        ask(PackageManager.PERMISSION_DENIED, false);
        ask(PackageManager.PERMISSION_DENIED, true);
        // Once a refusal is recorded, "don't ask again" is reported, and from then on the game's
        // settings prompt is offered.
        ask(PackageManager.PERMISSION_DENIED, false);
        ask(PackageManager.PERMISSION_DENIED, false);
        // Trace of the events so far: asks 1 and 2 give requestUI, denied; ask 3 gives requestUI,
        // noAsked; ask 4 gives requestUI, noAskedUI, settings; this ask gives requestUI, granted.
        ask(PackageManager.PERMISSION_GRANTED, true);
        // Granting at the application level means the last ask reports "granted" alone, with no
        // requestUI before it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NOTIFICATIONS);
        ask(Integer.MIN_VALUE, true);
        assertEquals(List.of("requestUI", "denied", "requestUI", "denied", "requestUI", "noAsked",
                "requestUI", "noAskedUI", "settings", "requestUI", "granted", "granted"), events);
    }
}
