/*
 * Runs three v1 features against a local HTTP back end that the SDK is pointed at before each
 * test: relationship panel events, the real-name verification state and its file cache, and the
 * translate helper. Each test starts asynchronous SDK calls and then polls with await. await pumps
 * the Robolectric main looper until a condition holds, so callbacks posted there get to run.
 * Assertions read both the callback results and the requests the back end recorded through
 * received(). Translate outcomes are read from a captured System.out, where the helper prints its
 * UnitySendMessage lines.
 */
package com.syvitia.support.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.backend.SdkSetUp.GAME_ID;

import android.os.Looper;

import com.syvitia.iggsdkbusiness.TranslateHelper;
import com.syvitia.support.sdk.account.ssotoken.IGGSSOTokenCompatProxy;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.player.relationship.GPCPlayerRelationship;
import com.syvitia.support.sdk.player.relationship.extended.GPCPlayerRelationshipImpl;
import com.syvitia.support.sdk.realname.IGGRealNameVerification;
import com.syvitia.support.sdk.realname.IGGRealNameVerificationCompatProxy;
import com.syvitia.support.sdk.realname.IGGVerificationStateWithComplianceConfListener;
import com.syvitia.support.sdk.realname.bean.IGGRealNameVerificationResult;
import com.syvitia.support.sdk.realname.bean.IGGRealNameVerificationState;
import com.syvitia.support.sdk.utils.modules.PathModuleDeprecated;
import com.syvitia.support.v2.sdk.GPCSDKConstant;
import com.syvitia.support.v2.sdk.GPCSDKFundamental;
import com.syvitia.support.v2.sdk.account.GPCSessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.backend.BackEnd;
import standin.backend.GuestLogin;
import standin.backend.SdkSetUp;
import standin.backend.V1FeatureEndpoints;

/**
 * The v1 features against the back-end stand-in, which the local conf points the SDK at.
 */
@RunWith(RobolectricTestRunner.class)
public class V1FeaturesTest {
    /**
     * A fresh back end is started for each test, so received() holds only that test's requests.
     */
    private BackEnd backEnd;
    /**
     * Kept so tearDown can call onDestroy on it before the back end is stopped.
     */
    private GPCSDKFundamental fundamental;

    @Before
    public void setUp() throws Exception {
        // Started first because pointAt needs its URL.
        backEnd = BackEnd.start();
        IGGSDKSupport.sharedInstance().setApplication(RuntimeEnvironment.getApplication());
        // The second argument is extra conf text spliced into the local conf; it is empty here, so
        // only the URL is set.
        SdkSetUp.pointAt(backEnd.url(), "");
        fundamental = SdkSetUp.fundamental();
    }

    @After
    public void tearDown() {
        fundamental.onDestroy();
        backEnd.stop();
    }

    @Test
    public void relationshipPanelEventsArePosted() {
        // Each callback appends its exception, so the list's size tells await how many answers
        // have come back.
        List<IGGSupportException> results = new ArrayList<>();
        GPCPlayerRelationship relationship = new GPCPlayerRelationshipImpl();
        relationship.recordPanelOpen("msg-7", results::add);
        await(() -> results.size() == 1);
        // An empty message id is the record the back end refuses; the second answer carries that
        // refusal.
        relationship.recordPanelAction("", "reply", results::add);
        await(() -> results.size() == 2);

        // A none exception means the first record was accepted.
        assertTrue(results.get(0).isNone());
        // A record the server refuses comes back as 440104 over the server's code.
        assertEquals("440104", results.get(1).getCode());
        assertEquals("400", results.get(1).getUnderlyingException().getCode());
        // Builds "message_id/event_type" for each event request in arrival order, so the open
        // gives "msg-7/popup" and the refused action gives "/reply".
        List<String> posted = new ArrayList<>();
        for (BackEnd.Request r : backEnd.received()) {
            if (r.path.equals(V1FeatureEndpoints.RELATIONSHIP_EVENT_PATH)) {
                posted.add(r.params().get("message_id") + "/" + r.params().get("event_type"));
            }
        }
        assertEquals(List.of("msg-7/popup", "/reply"), posted);
    }

    @Test
    public void realNameStateIsReadThenServedFromCache() throws Exception {
        // This token is handed out by the proxy and later matched against the sso_token parameter
        // the state request sent.
        String ssoToken = GuestLogin.of(backEnd, "guest-42").getJSONObject("sso_token").getString("token");
        // Supplies fixed ids and answers the web SSO token request at once with no error.
        IGGRealNameVerificationCompatProxy proxy = new IGGRealNameVerificationCompatProxy() {
            public String getIGGId() { return "42"; }
            public String getGameId() { return GAME_ID; }
            public String getAccessKey() { return "ak-42"; }
            public void getSSOTokenForWeb(IGGSSOTokenCompatProxy.IGGGetWebSSOTokenListener listener) {
                listener.onComplete(IGGSupportException.noneException(), ssoToken);
            }
        };
        List<IGGRealNameVerificationResult> results = new ArrayList<>();
        // Fails the test inside the callback if either request reports an error.
        IGGVerificationStateWithComplianceConfListener listener = (e, result, conf, backupTime) -> {
            assertTrue(e.isNone());
            results.add(result);
        };
        IGGRealNameVerification verification = new IGGRealNameVerification();
        verification.setRealNameVerificationCompatProxy(proxy);
        verification.requestState(listener);
        await(() -> results.size() == 1);
        // The cache file name joins the game id and the id "42" that the proxy returns.
        File cache = new File(PathModuleDeprecated.sharedInstance().getDataCacheFilePath("realnamestate", "realnamestate_v2_" + GAME_ID + "_42"));
        // Waiting for the file to have content before the second request makes sure that request
        // can be served from the cache rather than from the server.
        await(() -> cache.length() > 0);
        verification.requestState(listener);
        await(() -> results.size() == 2);

        for (IGGRealNameVerificationResult result : results) {
            assertEquals(IGGRealNameVerificationState.IGGRealNameVerificationUnauthorized, result.getState());
            assertTrue(result.isMinor() && result.shouldCommitIdentity());
        }
        // Counts state requests and checks that each one carried the guest's token; exactly one
        // means the second answer never reached the back end.
        int asked = 0;
        for (BackEnd.Request r : backEnd.received()) {
            if (r.path.equals(V1FeatureEndpoints.REALNAME_STATE_PATH)) {
                asked++;
                assertEquals(ssoToken, r.params().get("sso_token"));
            }
        }
        assertEquals("the second answer comes from the cache", 1, asked);
    }

    @Test
    public void translateHelperRoundTripAndFailure() throws Exception {
        // Game id, secret key and a guest session must all exist before Translate. The access key
        // here is one the back end issued, so a web SSO token can be obtained.
        IGGSDKSupport.sharedInstance().setGameId(GAME_ID);
        IGGSDKSupport.sharedInstance().setSecretKey("5f933566e6a228758725650790720349");
        String accessKey = GuestLogin.of(backEnd, "guest-42").getString("access_key");
        GPCSessionManager.sharedInstance().quickCreate(GPCSDKConstant.GPCLoginType.GUEST, "42", accessKey, false, "", null, null, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Autoflush makes each printed line visible to await while the helper is still running.
        System.setOut(new PrintStream(out, true));
        try {
            TranslateHelper.sharedInstance().SetTragetLanguage("fr");
            TranslateHelper.sharedInstance().Translate("Hello", 0);
            await(() -> out.toString().contains("TranslateSuccessfulCallBack"));
            // Whitespace-only text is what produces the failure callback; it is awaited only after
            // the success, so the two outcomes arrive in order.
            TranslateHelper.sharedInstance().Translate(" ", 0);
            await(() -> out.toString().contains("TranslateFailedCallBack"));
        } finally {
            System.setOut(stdout);
        }
        // The success line is checked verbatim, including the U+007F character the helper places
        // inside its payload.
        assertTrue(out.toString().contains("UnitySendMessage IGGSDKPlugin TranslateSuccessfulCallBack en\u007Ffr:Hello"));
    }

    @Test
    public void translationStopsWithoutWebSsoToken() {
        IGGSDKSupport.sharedInstance().setGameId(GAME_ID);
        IGGSDKSupport.sharedInstance().setSecretKey("5f933566e6a228758725650790720349");
        // The back end never issued this key, so no web SSO token comes back.
        GPCSessionManager.sharedInstance().quickCreate(GPCSDKConstant.GPCLoginType.GUEST, "42", "ak-42", false, "", null, null, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            TranslateHelper.sharedInstance().SetTragetLanguage("fr");
            TranslateHelper.sharedInstance().Translate("Hello", 0);
            await(() -> out.toString().contains("TranslateFailedCallBack"));
        } finally {
            System.setOut(stdout);
        }
        // With no web SSO token the failure reports 100011, and the loop below checks that no
        // translation request reached the back end.
        assertTrue(out.toString().contains("UnitySendMessage IGGSDKPlugin TranslateFailedCallBack 100011"));
        for (BackEnd.Request r : backEnd.received()) {
            assertTrue("no translation is posted", !r.path.equals(V1FeatureEndpoints.TRANSLATION_PATH));
        }
    }

    /**
     * Polls for up to 10 seconds. Each round idles the main looper, then sleeps 10 ms so network
     * threads can make progress. If the condition still fails after the deadline, the final
     * assertion fails with "timed out".
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it; the loop keeps polling until
                // the deadline.
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
