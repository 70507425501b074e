package com.garbelix.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.garbelix.operations.base.BaseWebViewDialog;
import com.garbelix.operations.base.picker.PickerManager;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.web.OperationsWebActivity;
import com.garbelix.operations.sdk.R;
import com.garbelix.tsh.base.TSHybridDialogSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.backend.BackEnd;
import standin.backend.GuestLogin;

@RunWith(RobolectricTestRunner.class)
public class OperationsPanelsTest {
    private BackEnd backEnd;
    private Activity game;
    /** The game's proxy: the back end's SSO tokens in turn, or an error code when tokenError is set. */
    private String tokenError;
    /**
     * Filled in setUp with two tokens; each successful token request takes the next one, so a
     * third request would go past the end of the list.
     */
    private final List<String> ssoTokens = new ArrayList<>();
    /**
     * Index of the next token to hand out; the first panel open uses index 0 and a later upload
     * request gets index 1.
     */
    private int tokens;
    private final List<ActivityController<OperationsWebActivity>> panels = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backEnd = BackEnd.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            // Each guest login yields a fresh SSO token, so the two entries differ and a test can
            // tell which request received which token.
            ssoTokens.add(GuestLogin.of(backEnd, "guest").getJSONObject("sso_token").getString("token"));
        }
        OperationsSDK.sharedInstance().setProxy(new OperationsCompatProxy() {
            public String getUserId() { return "1001"; }
            public String getGameId() { return "1051019902"; }
            public String getSecretKey() { return "key"; }
            public void getSSOTokenForWeb(GetWebSSOTokenListener listener) {
                // The proxy answers synchronously, with a null token on error, so the panel learns
                // the outcome inside its own call.
                if (tokenError != null) listener.onComplete(tokenError, null);
                else listener.onComplete("0", ssoTokens.get(tokens++));
            }
        });
    }

    @After
    public void tearDown() {
        // Destroys every panel opened through openedPanel; a panel a test already destroyed is
        // removed from the list so it is not torn down twice.
        for (ActivityController<OperationsWebActivity> panel : panels) panel.pause().stop().destroy();
        backEnd.stop();
    }

    private OperationsWebActivity openedPanel() {
        // Robolectric records the started intent instead of launching it; this takes the oldest
        // recorded one and fails the test if it is not a panel.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(OperationsWebActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs create, start and resume, so the panel has its layout and WebView before
        // the test looks at them.
        panels.add(Robolectric.buildActivity(OperationsWebActivity.class, started).setup());
        OperationsWebActivity panel = panels.get(panels.size() - 1).get();
        // Lets the panel's posted work, such as the token request and the first page load, run
        // before the panel is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    private static ShadowWebView web(Activity panel) {
        return shadowOf((WebView) panel.findViewById(R.id.wv_tsh));
    }

    @Test
    public void loadErrorsShowTheErrorViewAndReloadRecovers() {
        // A non-"0" code makes the token request fail, so opening the panel should show the load
        // error view instead of the page.
        tokenError = "1001";
        OperationsSDK.sharedInstance().ticketService().showPanel(game);
        OperationsWebActivity panel = openedPanel();
        View error = panel.findViewById(R.id.rl_load_error);
        assertEquals(View.VISIBLE, error.getVisibility());

        // Clearing the error lets the reload click get the first token and load the page, which
        // hides the error view again.
        tokenError = null;
        panel.findViewById(R.id.bt_reload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, error.getVisibility());
        WebView view = panel.findViewById(R.id.wv_tsh);
        // Feeds the panel's WebViewClient a main-frame connection failure; the asserts expect the
        // error view shown, the WebView hidden and about:blank loaded in its place.
        web(panel).getWebViewClient().onReceivedError(view, mainFrame(), new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        });
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, view.getVisibility());
        assertEquals("about:blank", web(panel).getLastLoadedUrl());
    }

    @Test
    public void pickedImageIsUploadedAndItsResultReachesThePage() throws Exception {
        OperationsSDK.sharedInstance().ticketService().showPanel(game);
        OperationsWebActivity panel = openedPanel();
        File image = File.createTempFile("shot", ".png");
        Files.write(image.toPath(), "PNGDATA".getBytes());
        // Starts the picker for one image tied to item-7; the result is then given straight to the
        // handler, as the picker activity would return it.
        panel.jsHandler.openImagePicker(1, "item-7");
        panel.jsHandler.onActivityResult(PickerManager.REQUEST_CODE_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        String js = "";
        // The upload runs off the main thread, so this polls up to 200 times at 20 ms, about 4 s,
        // until the page receives a ShowResult call.
        for (int i = 0; i < 200 && !js.contains("ShowResult"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            js = String.valueOf(web(panel).getLastEvaluatedJavascript());
        }
        assertTrue(js, js.contains("uploadImgShowResult({\"code\":1"));
        // The temporary file holds the 7 bytes of "PNGDATA", which is the size the page is told.
        assertTrue(js, js.contains("\"item_id\":\"item-7\"") && js.contains("\"size\":7"));
        Map<String, String> headers = lastUpload().headers;
        // The upload must carry the second token, showing it requested a fresh token rather than
        // reusing the one the panel opened with.
        assertTrue(lastUpload().body.contains("name=\"sso_token\"\r\n\r\n" + ssoTokens.get(1)));
        assertTrue(headers.get("Content-Type").startsWith("multipart/form-data"));
    }

    @Test
    public void pageCallsReachTheScreenAndRemoteMessagesTheOpenPanel() {
        OperationsSDK.sharedInstance().ticketService().showPanel(game);
        OperationsWebActivity panel = openedPanel();
        // Calls the bridge as the page's script would; the title change reaches the view only
        // after the looper runs.
        panel.jsHandler.GPCJavaScriptBridge_JSToNative("{\"module\":\"common\",\"method\":\"setTitle\",\"params\":{\"title\":\"My tickets\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My tickets", ((TextView) panel.findViewById(R.id.tv_title)).getText().toString());

        Map<String, String> message = new HashMap<>();
        message.put("m_crm", "{\"id\":\"77\",\"title\":\"Reply\",\"content\":\"We answered\"}");
        Application app = RuntimeEnvironment.getApplication();
        // With the panel open, the remote message is passed to the page as a script call and no
        // system notification is posted.
        OperationsSDK.sharedInstance().didReceiveRemoteNotifications(app, message, new OperationsSDKNotificationConfig());
        shadowOf(Looper.getMainLooper()).idle();
        String js = web(panel).getLastEvaluatedJavascript();
        // The reply JSON is embedded as an escaped string inside the script, hence the backslashes
        // before the quotes around question_id and 77.
        assertTrue(js, js.contains("newConfirmReply(") && js.contains("question_id\\\":\\\"77"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());

        panel.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel.isFinishing());
        // The closed panel is destroyed and dropped from the list, so the second message finds no
        // open panel and falls back to a system notification.
        panels.remove(0).pause().stop().destroy();
        OperationsSDK.sharedInstance().didReceiveRemoteNotifications(app, message, new OperationsSDKNotificationConfig());
        assertEquals("We answered", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());
    }

    @Test
    public void dialogPanelTakesATitleColourItCannotParseWithoutClosing() {
        // The dialog form of the panel is shown through the hybrid dialog singleton rather than as
        // an activity, and is read back as the latest shown dialog.
        TSHybridDialogSingleton.get().showPanel(game);
        shadowOf(Looper.getMainLooper()).idle();
        BaseWebViewDialog panel = (BaseWebViewDialog) ShadowDialog.getLatestDialog();
        // The colour call comes first; the later setTitle still taking effect shows that the
        // dialog keeps handling calls after a colour it cannot parse.
        panel.getJsHandler().GPCJavaScriptBridge_JSToNative("{\"module\":\"common\",\"method\":\"setTitleColor\",\"params\":{\"color\":\"#FFF\"}}");
        panel.getJsHandler().GPCJavaScriptBridge_JSToNative("{\"module\":\"common\",\"method\":\"setTitle\",\"params\":{\"title\":\"My tickets\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My tickets", panel.getTitleView().getText().toString());
        panel.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BackEnd.Request lastUpload() {
        BackEnd.Request found = null;
        for (BackEnd.Request r : backEnd.received()) if (r.path.equals("/ops/tsh/upload")) found = r;
        return found;
    }

    /**
     * Only isForMainFrame and getUrl carry meaning here: a main-frame failure is the case that
     * replaces the page with the error view.
     */
    private static WebResourceRequest mainFrame() {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://127.0.0.1/"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
