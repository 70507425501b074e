/*
 * Checks the Weibo share job: Share starts a screen for a result, answer feeds a result back
 * through IGGSDKPlugin.onActivityResult, and assertSent looks for the matching Unity message in
 * the captured output. No back-end server is started here. assertSent searches the whole output
 * rather than reading it in order, so a message from the first share can still match later.
 */
package com.syvitia.iggsdkbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.syvitia.iggsdkbusiness.weibo.WeiboShareHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The plug-in's login and social jobs, as the game calls them, with results sent to Unity. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    private Activity activity;

    @Before
    public void setUp() {
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        IGGSDKPlugin.instance().Init("1051029902", "secret", "web-client");
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    private void assertSent(String method, String payload) {
        // The trailing newline makes an empty payload match only a message whose payload is empty,
        // not one with text after the space.
        assertTrue(out.toString(), out.toString().contains("UnitySendMessage IGGSDKPlugin " + method + " " + payload + "\n"));
    }

    /** Answers the screen the plug-in opened for a result through the plug-in's forwarding. */
    private ShadowActivity.IntentForResult answer(int resultCode, Intent result) {
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        IGGSDKPlugin.instance().onActivityResult(started.requestCode, resultCode, result);
        return started;
    }

    @Test
    public void weiboShareReportsTheOutcome() {
        WeiboShareHelper.sharedInstance().Share("Castle ", "https://example.com/c");
        // errcode 0 in the result counts as a successful share.
        ShadowActivity.IntentForResult share = answer(Activity.RESULT_OK, new Intent().putExtra("errcode", 0));
        // The shared text is the message joined directly to the link, so "Castle " supplies its
        // own space.
        assertEquals("Castle https://example.com/c", share.intent.getStringExtra("text"));
        assertSent("WeiboShareOnSuccess", "");
        WeiboShareHelper.sharedInstance().Share("a", "b");
        // A non-zero errcode, here 2, is reported as WeiboShareOnError.
        answer(Activity.RESULT_OK, new Intent().putExtra("errcode", 2));
        assertSent("WeiboShareOnError", "");
    }
}
