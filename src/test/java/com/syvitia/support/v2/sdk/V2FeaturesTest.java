/*
 * Runs the passport sign-in page against a local back end. A manager or helper starts the page for
 * a result, and the test builds that activity from the captured intent. A real form post to the
 * back end gives the redirect URL, which is fed to the page's WebViewClient. The page's result
 * code and intent are then handed back through onActivityResult. The first test checks a token, a
 * wrong password and a failed page load. The second takes a token through the candidate check and
 * on to a new account session.
 */
package com.syvitia.support.v2.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.garbelix.sdk.error.GPCException;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.support.sdk.account.IGGThirdPartyAccountHelper;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.v2.sdk.account.passport.GPCPassportLoginManager;
import com.syvitia.support.v2.sdk.account.passport.bean.GPCPassportTokenResult;
import com.syvitia.support.v2.sdk.account.passport.view.GPCPassportWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.backend.BackEnd;
import standin.backend.SdkSetUp;

/**
 * The passport page against the back-end stand-in: its token, its failures reported as such, and
 * the token going on to an account session.
 */
@RunWith(RobolectricTestRunner.class)
public class V2FeaturesTest {
    private BackEnd backEnd;

    @Before
    public void setUp() throws Exception {
        // The back end must be running before pointAt can use its URL, and the support setup
        // follows the conf being in place.
        backEnd = BackEnd.start();
        SdkSetUp.pointAt(backEnd.url(), "");
        SdkSetUp.support("game-secret");
    }

    @After
    public void tearDown() {
        IGGSDKSupport.sharedInstance().destroy();
        backEnd.stop();
    }

    @Test
    public void passportPageGivesATokenAndItsFailuresAreNotSuccess() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GPCPassportLoginManager manager = new GPCPassportLoginManager();
        List<Object[]> results = new ArrayList<>();
        // login starts the page for a result; the intent it used is captured below and reused to
        // build each page instance.
        manager.login(GPCPassportLoginManager.REQUEST_CODE_LOGIN, game, (e, r) -> results.add(new Object[]{e, r}));
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;

        GPCPassportWebViewActivity page = Robolectric.buildActivity(GPCPassportWebViewActivity.class, started).setup().get();
        WebView webView = findWebView(page.getWindow().getDecorView());
        // The page's first load must be the sign-in entry URL on the configured back end.
        assertEquals(backEnd.url() + "/account/embed/entry?scenario=sign_in&for_audting=0", shadowOf(webView).getLastLoadedUrl());
        // Navigation to the redirect target is handed to the client as the page would see it,
        // which ends the page with a result.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, backEnd.url() + signIn("a@b.c", "pw"));
        // The page's result is passed back by hand, since no real activity stack delivers it.
        manager.onActivityResult(GPCPassportLoginManager.REQUEST_CODE_LOGIN, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        GPCPassportTokenResult token = (GPCPassportTokenResult) results.get(0)[1];
        assertFalse(((GPCException) results.get(0)[0]).isOccurred());
        assertTrue(token.getToken().startsWith("pp-"));
        assertTrue(token.isAccountNewlyCreated());

        // A wrong password comes back as the passport's 1002, reported as 114104.
        page = Robolectric.buildActivity(GPCPassportWebViewActivity.class, started).setup().get();
        webView = findWebView(page.getWindow().getDecorView());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, backEnd.url() + signIn("a@b.c", "other"));
        // login is called again so a new callback is registered before this result arrives; its
        // answer lands at index 1.
        manager.login(GPCPassportLoginManager.REQUEST_CODE_LOGIN, game, (e, r) -> results.add(new Object[]{e, r}));
        manager.onActivityResult(GPCPassportLoginManager.REQUEST_CODE_LOGIN, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("114104", ((GPCException) results.get(1)[0]).getCode());

        // The login page failing to load is a failure (114107 inside 114105), not a success.
        page = Robolectric.buildActivity(GPCPassportWebViewActivity.class, started).setup().get();
        webView = findWebView(page.getWindow().getDecorView());
        // Describes the main-frame GET of the login page, which the 404 below is reported against.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(backEnd.url() + "/account/embed/login/index"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        shadowOf(webView).getWebViewClient().onReceivedHttpError(webView, request,
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", new HashMap<>(), null));
        // The page must finish with the failed result code before the manager sees it.
        assertEquals(GPCPassportLoginManager.RESULT_CODE_FAILED, shadowOf(page).getResultCode());
        manager.login(GPCPassportLoginManager.REQUEST_CODE_LOGIN, game, (e, r) -> results.add(new Object[]{e, r}));
        manager.onActivityResult(GPCPassportLoginManager.REQUEST_CODE_LOGIN, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("114105", ((GPCException) results.get(2)[0]).getCode());
        // A failed load carries no token result.
        assertTrue(results.get(2)[1] == null);
    }

    @Test
    public void passportTokenGoesOnToANewAccountSession() throws Exception {
        // The session that ends the flow is the SDK's own, kept in its application's storage.
        IGGSDK.sharedInstance().setApplication(RuntimeEnvironment.getApplication(), e -> { });
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object[]> checks = new ArrayList<>();
        // The check starts the passport page for a result; its callback reports an error and
        // whether the passport is already bound.
        IGGThirdPartyAccountHelper.checkCandidatePassport(game, (e, bound, id) -> checks.add(new Object[]{e, bound}));
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        GPCPassportWebViewActivity page = Robolectric.buildActivity(GPCPassportWebViewActivity.class, started).setup().get();
        WebView webView = findWebView(page.getWindow().getDecorView());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, backEnd.url() + signIn("n@b.c", "pw"));
        // The page's result goes to the helper with request code 19002; its answer arrives
        // asynchronously, hence await.
        IGGThirdPartyAccountHelper.onActivityResult(19002, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        await(() -> checks.size() == 1);
        assertFalse(((IGGSupportException) checks.get(0)[0]).isOccurred());
        // A newly signed-in address is reported as not bound, which is what allows a new account
        // to be created for it.
        assertFalse((Boolean) checks.get(0)[1]);

        List<IGGSession> sessions = new ArrayList<>();
        // Uses the passport token from the check above to create an account and sign in; the
        // session must carry a non-empty id and access key.
        IGGThirdPartyAccountHelper.createAndLoginPassport((e, session) -> sessions.add(session));
        await(() -> sessions.size() == 1);
        assertFalse(sessions.get(0).getIGGId().isEmpty());
        assertFalse(sessions.get(0).getAccesskey().isEmpty());
    }

    /** Runs the main looper until done holds (answers come from network threads). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 seconds.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    /** Submits the sign-in form as the page would; gives the result page it redirects to. */
    private String signIn(String email, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backEnd.url() + "/account/embed/sign_in").openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read; the returned
        // Location is appended to the back end URL by the callers.
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.getOutputStream().write(("email=" + email + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    /**
     * Searches the view tree depth first and returns the first WebView found, or null if there is
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
