/*
 * Exercises the SDK's account classes directly, below the plug-in: guest login, Facebook bind, and
 * quick login on a session the server rejects. setUp starts a BackEnd server, clears the session,
 * calls Init and waits for a device register id before any test runs. Each helper gives the SDK a
 * listener that fills a small holder (Outcome, or a boolean array for binds), then waitFor runs
 * the main looper until the holder shows the call finished or 10 s pass.
 */
package com.syvitia.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;
import com.syvitia.iggsdkbusiness.IGGSDKPlugin;
import com.syvitia.sdk.account.IGGAccountBind;
import com.syvitia.sdk.account.IGGAccountLogin;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.account.IGGDeviceGuest;
import com.syvitia.sdk.account.IGGFakeGuest;
import com.syvitia.sdk.account.IGGGuest;
import com.syvitia.sdk.account.LoginListener;
import com.syvitia.sdk.error.IGGError;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import standin.backend.BackEnd;

/**
 * The SDK as the game's first call sets it up (IGGSDKPlugin.Init), then bind and session
 * verification against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class IGGSDKAccountTest {
    private BackEnd backEnd;

    /** What a login listener was told. */
    private static final class Outcome {
        /**
         * login waits only for this field, so it ends on the first onLoginFinished that passes a
         * non-null error object.
         */
        IGGError error;
        boolean expired;
    }

    @Before
    public void setUp() throws Exception {
        backEnd = BackEnd.start();
        IGGAccountSession.invalidateCurrentSession();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        IGGSDKPlugin.instance().Init("1051029902", "secret", "web-client");
        // Waits until Init has obtained a device register id, so that logins run with the device
        // already registered.
        waitFor(() -> IGGSDK.sharedInstance().getDeviceRegisterId() != null);
    }

    @After
    public void tearDown() {
        backEnd.stop();
    }

    @Test
    public void bindThenAlreadyBoundElsewhere() throws Exception {
        login(new IGGDeviceGuest());
        // The token a Facebook login gave user 1001.
        new AccessToken("fb-token-1", "app", "1001", Collections.emptySet(), new Bundle());
        // The result holds success, conflict and needRecover, in that order.
        boolean[] first = bindFacebook("fb-token-1");
        assertTrue(first[0]);
        assertTrue(IGGAccountSession.currentSession.isHasBind());

        // A second guest account tries to bind the same Facebook token. It fails, with the
        // conflict flag set.
        login(IGGFakeGuest.quickCreate("ab.cd", "second"));
        boolean[] second = bindFacebook("fb-token-1");
        assertFalse(second[0]);
        assertTrue("conflict", second[1]);
    }

    @Test
    public void sessionTheServerRejectsIsReportedExpired() throws Exception {
        login(new IGGDeviceGuest());
        // Replaces the server with a fresh one. The session created by the login above is then one
        // the server rejects.
        backEnd.stop();
        backEnd = BackEnd.start();
        IGGAccountSession.refreshSessionTimestamp(new Date(0));

        Outcome outcome = quickLogin();

        assertTrue(outcome.expired);
        // After the rejection, the stored session restored as current is no longer valid.
        assertFalse(IGGAccountSession.restoreAsCurrent().isValid());
    }

    private Outcome login(IGGGuest guest) throws Exception {
        Outcome outcome = new Outcome();
        new IGGAccountLogin().loginAsGuest(guest, listener(outcome));
        waitFor(() -> outcome.error != null);
        return outcome;
    }

    private Outcome quickLogin() throws Exception {
        Outcome outcome = new Outcome();
        new IGGAccountLogin().quickLogin(listener(outcome), null);
        // The quick login can end in either listener method, so either one stops the wait.
        waitFor(() -> outcome.error != null || outcome.expired);
        return outcome;
    }

    private static LoginListener listener(final Outcome outcome) {
        return new LoginListener() {
            @Override
            public void onLoginFinished(IGGError error, IGGAccountSession session) {
                outcome.error = error;
            }

            @Override
            public void onLocalSessionExpired(boolean expired, IGGAccountSession session) {
                outcome.expired = expired;
            }
        };
    }

    /** success, conflict, needRecover */
    private boolean[] bindFacebook(String token) throws Exception {
        AtomicReference<boolean[]> result = new AtomicReference<>();
        // The callback's arguments are stored in the order success, conflict, needRecover.
        new IGGAccountBind().facebookBind(token, (success, conflict, needRecover) ->
                result.set(new boolean[]{success, conflict, needRecover}));
        waitFor(() -> result.get() != null);
        return result.get();
    }

    private interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds (background requests post their results to it). */
    private static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the first pass, so one that already holds returns
        // without running the looper. The deadline is checked only between passes.
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
