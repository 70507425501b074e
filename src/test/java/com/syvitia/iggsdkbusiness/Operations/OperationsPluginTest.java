package com.syvitia.iggsdkbusiness.Operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.garbelix.operations.sdk.R;
import com.garbelix.operations.web.OperationsWebActivity;
import com.syvitia.iggsdkbusiness.AI.AIHelper;
import com.syvitia.iggsdkbusiness.GameDevice;
import com.syvitia.iggsdkbusiness.IGGSDKPlugin;
import com.syvitia.iggsdkbusiness.IGGUrlHelper;
import com.syvitia.iggsdkbusiness.Login;
import com.syvitia.iggsdkbusiness.TicketServiceHybrid.TicketServiceHybridHelper;
import com.syvitia.sdk.account.IGGAccountSession;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import standin.backend.BackEnd;

/**
 * The plug-in's Operations, AI and support URL calls as Unity makes them, signed in as a guest
 * against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationsPluginTest {
    /**
     * Collects everything printed during a test; waitForUnity and the AI check search it for
     * "UnitySendMessage IGGSDKPlugin <callback>" lines.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final List<ActivityController<OperationsWebActivity>> panels = new ArrayList<>();
    private PrintStream stdout;
    private BackEnd backEnd;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        stdout = System.out;
        // Output is redirected before any plug-in call so that no Unity message from setUp is
        // missed; tearDown restores the saved stream.
        System.setOut(new PrintStream(out, true));
        backEnd = BackEnd.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The plug-in reaches the game through UnityPlayer.currentActivity, so it must be set
        // before GameDevice and Init use it.
        UnityPlayer.currentActivity = game;
        GameDevice.setUp(game);
        GameDevice.shipConf(backEnd);
        IGGSDKPlugin.instance().Init("1051019902", "secret", "web-client");
        Login.sharedInstance().GuestLogin();
        // Every test starts signed in; the SSO tokens and keys the tests check come from this
        // guest session.
        waitForUnity("GuestLoginSuccessfulCallBack");
    }

    @After
    public void tearDown() {
        for (ActivityController<OperationsWebActivity> panel : panels) panel.pause().stop().destroy();
        backEnd.stop();
        System.setOut(stdout);
    }

    @Test
    public void operationsPanelsOpenWithTheSsoToken() throws Exception {
        OperationsHelper.sharedInstance().setProxy();
        // The proxy is prepared asynchronously, and opening a panel before OperationsPrepared
        // arrives would race with it.
        waitForUnity("OperationsPrepared");

        OperationsHelper.sharedInstance().OpenOperations();
        Uri prime = panelUrl();
        assertEquals("/ops/prime/index.html", prime.getPath());
        String token = prime.getQueryParameter("sso_token");
        assertFalse(token.isEmpty());

        // The second panel reuses the SSO token of the first, as the equality check below
        // requires.
        OperationsHelper.sharedInstance().DeleteAccount();
        Uri tsh = panelUrl();
        assertEquals("/ops/tsh/index.html", tsh.getPath());
        assertEquals("delete_account", tsh.getQueryParameter("method"));
        assertEquals(token, tsh.getQueryParameter("sso_token"));
    }

    @Test
    public void ticketServicePanelOpensWithTheSsoToken() throws Exception {
        TicketServiceHybridHelper.sharedInstance().RegisterTSH();
        TicketServiceHybridHelper.sharedInstance().Open();
        Uri tsh = panelUrl();
        assertEquals("/ops/tsh/index.html", tsh.getPath());
        assertFalse(tsh.getQueryParameter("sso_token").isEmpty());
    }

    @Test
    public void ticketServicePanelQueriesAndRepaysThroughTheRegisteredRepayment() throws Exception {
        TicketServiceHybridHelper.sharedInstance().RegisterTSH();
        TicketServiceHybridHelper.sharedInstance().Open();
        panelUrl();
        OperationsWebActivity panel = panels.get(0).get();
        String js = "";
        // The product query is re-sent until the page's callback lists product 1201, up to 250
        // attempts, each waiting up to about 1 s in pageHeard.
        for (int i = 0; i < 250 && !js.contains("1201"); i++) {
            panel.jsHandler.GPCJavaScriptBridge_JSToNative("{\"module\":\"operation\",\"method\":\"queryProducts\",\"params\":{}}");
            js = pageHeard(panel, "payItemsLoadCallback");
        }
        assertTrue(js, js.contains("payItemsLoadCallback(100101,[{\"id\":\"1201\""));

        panel.jsHandler.GPCJavaScriptBridge_JSToNative("{\"module\":\"operation\",\"method\":\"repay\",\"params\":{\"productId\":\"1201\"}}");
        js = pageHeard(panel, "payFailedCallback");
        // Repaying through the registered repayment is expected to reach the page's failure
        // callback, since no purchase completes in this set-up.
        assertTrue(js, js.contains("payFailedCallback(100202,"));
    }

    @Test
    public void supportPageOpensWithTheSsoToken() throws Exception {
        IGGUrlHelper.sharedInstance().SendTicket();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("/goto/game/service/1051019902", view.getData().getPath());
        assertFalse(view.getData().getQueryParameter("sso_token").isEmpty());
    }

    @Test
    public void shopUrlCarriesTheGameAndThePlayersKey() {
        // The expected URL is the shop address with the game id and the signed-in session's access
        // key appended as query parameters.
        assertEquals("https://shop.example/shop.php?g_id=1051019902&signed_key=" + IGGAccountSession.currentSession.getAccesskey(),
                IGGUrlHelper.sharedInstance().GetThirdPartPayment());
    }

    @Test
    public void aiCheckSendsItsState() throws Exception {
        AIHelper.sharedInstance().Check();
        waitForUnity("CheckAIStateCallBack");
        // The stand-in shows the entry to a signed-in user of a game.
        assertTrue(out.toString().matches("(?s).*CheckAIStateCallBack 1\\b.*"));
    }

    /** The next activity the game started, waiting for it up to 5 s. */
    private Intent nextStarted() throws Exception {
        Intent started = null;
        // Polls up to 250 times at 20 ms, idling the main looper before each look; returns null if
        // no activity was started by then.
        for (int i = 0; i < 250 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(game).getNextStartedActivity();
            if (started == null) Thread.sleep(20);
        }
        return started;
    }

    private Uri panelUrl() throws Exception {
        // Builds the panel from the started intent and then polls its WebView until a URL has been
        // loaded, up to about 5 s.
        panels.add(Robolectric.buildActivity(OperationsWebActivity.class, nextStarted()).setup());
        String url = null;
        for (int i = 0; i < 250 && url == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            WebView view = panels.get(panels.size() - 1).get().findViewById(R.id.wv_tsh);
            url = shadowOf(view).getLastLoadedUrl();
            if (url == null) Thread.sleep(20);
        }
        return Uri.parse(url);
    }

    /** The last script the panel's page was given once it is a call of function. */
    private String pageHeard(OperationsWebActivity panel, String function) throws Exception {
        String js = "";
        // At most 50 checks 20 ms apart, about 1 s; on timeout it returns the last script seen, or
        // "null" if none, so callers' asserts report what was found.
        for (int i = 0; i < 50 && !js.contains(function); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            js = String.valueOf(shadowOf((WebView) panel.findViewById(R.id.wv_tsh)).getLastEvaluatedJavascript());
        }
        return js;
    }

    private void waitForUnity(String callback) throws Exception {
        // Idles the looper between checks because the plug-in may post its Unity message through
        // the main thread; the assert prints all output on timeout.
        for (int i = 0; i < 250 && !out.toString().contains("UnitySendMessage IGGSDKPlugin " + callback); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(out.toString(), out.toString().contains("UnitySendMessage IGGSDKPlugin " + callback));
    }
}
