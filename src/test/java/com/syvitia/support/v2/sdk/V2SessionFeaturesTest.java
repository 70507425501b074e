/*
 * Exercises v2 features that act through the current v2 session against a local BackEnd: the forum
 * URL with its SSO token, agreement status and signing, the AI Guide entry, the region lookup with
 * its preferences cache, and push device registration. Each test first creates a guest session
 * with login, then calls the feature. It pumps the main looper through await until the callback
 * has fired, because answers can arrive from network threads. Switching to a session with an empty
 * access key is how the tests drive each feature into its error answer. setUp and tearDown start
 * and destroy the SDK and the back end around every test, so no session carries over from one test
 * to the next.
 */
package com.syvitia.support.v2.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.backend.SdkSetUp.GAME_ID;

import android.app.Application;
import android.os.Looper;

import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.v2.sdk.account.GPCSession;
import com.syvitia.support.v2.sdk.account.GPCSessionManager;
import com.syvitia.support.v2.sdk.agreementsigning.GPCAgreementSigningImpl;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreementSigningStatus;
import com.syvitia.support.v2.sdk.aiguide.GPCAIGuide;
import com.syvitia.support.v2.sdk.aiguide.bean.GPCAIGuideEntryStatus;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.risk.GPCRiskManagement;
import com.syvitia.support.v2.sdk.risk.bean.GPCCountryRegion;
import com.syvitia.support.v2.sdk.utils.factory.MiscFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.backend.BackEnd;
import standin.backend.GuestLogin;
import standin.backend.SdkSetUp;

/**
 * The v2 features that go through the v2 session, against the back-end stand-in: URL bundle, AI
 * Guide entry, region with its cache, and push device registration, each with its error answer.
 */
@RunWith(RobolectricTestRunner.class)
public class V2SessionFeaturesTest {
    /**
     * Started fresh for each test; tests also read the requests it received, and one reroutes a
     * path.
     */
    private BackEnd backEnd;
    private Application app;
    /** An access key the back end issued. */
    private String accessKey;

    @Before
    public void setUp() throws Exception {
        // The back end must be running before the next line points the SDK at its URL.
        backEnd = BackEnd.start();
        app = RuntimeEnvironment.getApplication();
        SdkSetUp.pointAt(backEnd.url(), "");
        SdkSetUp.support("game-secret");
        // A guest login against the back end yields the access key that makes sessions valid;
        // tests that pass an empty key instead reach the failure paths.
        accessKey = GuestLogin.of(backEnd, "udid-1").getString("access_key");
    }

    @After
    public void tearDown() {
        // Destroying the shared SDK instance keeps one test's state out of the next.
        IGGSDKSupport.sharedInstance().destroy();
        backEnd.stop();
    }

    /**
     * Creates a guest session for userId. The features called afterwards act for the most recently
     * created session, so calling login again switches user in the middle of a test.
     */
    private static GPCSession login(String userId, String accessKey) {
        return GPCSessionManager.sharedInstance().quickCreate(GPCSDKConstant.GPCLoginType.GUEST, userId, accessKey, false, "", "", "");
    }

    /** Runs the main looper until done holds (answers may come from network threads). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 1000 rounds of idling the main looper and sleeping 10 ms, about 10 s at most,
        // and stops as soon as done holds.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more so that a timeout fails with "no answer" rather than letting a later
        // assertion hit a null.
        assertTrue("no answer", done.getAsBoolean());
    }

    @Test
    public void urlBundleCarriesTheWebSSOTokenOrReportsItsFailure() throws Exception {
        login("u-1", accessKey);
        AtomicReference<IGGSupportException> error = new AtomicReference<>();
        AtomicReference<String> url = new AtomicReference<>();
        // The callback gets an error object even on success, which is why the test checks
        // isOccurred rather than comparing with null.
        GPCURLBundle.sharedInstance().forumURL((e, u) -> { error.set(e); url.set(u); });
        await(() -> url.get() != null);
        assertFalse(error.get().isOccurred());
        // The SSO token issued by the back end starts with "wst-", so only the prefix up to it is
        // compared.
        String forum = backEnd.url() + "/goto/game/forum/" + GAME_ID + "?reset_access_mode=1&sso_token=wst-";
        assertTrue(url.get(), url.get().startsWith(forum));

        // The same call with a session that has no access key: no token can be had, so the error
        // carries code 340102 and the URL comes back without its sso_token parameter.
        login("u-2", "");
        // Reset so that await waits for the new answer instead of passing at once on the old URL.
        url.set(null);
        GPCURLBundle.sharedInstance().forumURL((e, u) -> { error.set(e); url.set(u); });
        await(() -> url.get() != null);
        assertEquals("340102", error.get().getCode());
        assertEquals(backEnd.url() + "/goto/game/forum/" + GAME_ID + "?reset_access_mode=1", url.get());
    }

    @Test
    public void agreementsPendingAreFetchedThenSignedOrRefusedWithoutAToken() throws Exception {
        login("u-1", accessKey);
        GPCAgreementSigningImpl signing = new GPCAgreementSigningImpl(GPCAgreementSigningImpl.INFORM_TYPE_KINDLY);
        AtomicReference<GPCAgreementSigningStatus> status = new AtomicReference<>();
        List<GPCExceptionV2> answers = new ArrayList<>();
        signing.requestStatus((e, s) -> { answers.add(e); status.set(s); });
        // answers grows by one entry per callback, so its size tells which call has answered.
        await(() -> answers.size() == 1);
        assertTrue(answers.get(0).isNone());
        // With a valid session the back end reports one pop-up pending, with two agreements.
        assertEquals(1, status.get().getPopUp());
        assertEquals(2, status.get().getAgreementSigningFile().getAgreements().size());

        signing.sign(status.get().getAgreementSigningFile(), answers::add);
        await(() -> answers.size() == 2);
        assertTrue(answers.get(1).isNone());
        // The last received request is the one sign sent, so its path shows where the consent
        // went.
        BackEnd.Request sent = backEnd.received().get(backEnd.received().size() - 1);
        assertEquals("/ums/policy/consent_mode/submit", sent.path);

        login("u-2", "");
        // Signing the same file with a keyless session fails with 320205, reported through the
        // same callback.
        signing.sign(status.get().getAgreementSigningFile(), answers::add);
        await(() -> answers.size() == 3);
        assertEquals("320205", answers.get(2).getCode());
    }

    @Test
    public void aSigningTheServerRefusesLeavesTheAgreementsPending() throws Exception {
        login("u-4", accessKey);
        GPCAgreementSigningImpl signing = new GPCAgreementSigningImpl(GPCAgreementSigningImpl.INFORM_TYPE_KINDLY);
        List<GPCAgreementSigningStatus> statuses = new ArrayList<>();
        signing.requestStatus((e, s) -> statuses.add(s));
        await(() -> statuses.size() == 1);
        // Rerouted only after the first status fetch, so that fetch still succeeds and only the
        // submit answers 500.
        backEnd.route("/ums/policy/consent_mode/submit", r -> BackEnd.Response.json(500, "{}"));
        List<GPCExceptionV2> answers = new ArrayList<>();
        signing.sign(statuses.get(0).getAgreementSigningFile(), answers::add);
        await(() -> answers.size() == 1);
        assertTrue(answers.get(0).isOccurred());

        // Asked again after the refused signing, the status still shows a pop-up pending, so the
        // failed sign changed nothing.
        signing.requestStatus((e, s) -> statuses.add(s));
        await(() -> statuses.size() == 2);
        assertEquals(1, statuses.get(1).getPopUp());
    }

    @Test
    public void aiGuideEntryIsAskedThenCachedAndHiddenWithoutAToken() throws Exception {
        login("u-1", accessKey);
        List<GPCAIGuideEntryStatus> answers = new ArrayList<>();
        List<GPCExceptionV2> errors = new ArrayList<>();
        new GPCAIGuide().getAIGuideEntryStatus((e, s) -> { errors.add(e); answers.add(s); });
        await(() -> answers.size() == 1);
        assertTrue(answers.get(0).isShowEntry);
        assertTrue(errors.get(0).isNone());
        // The cached answer comes at once, before any request.
        new GPCAIGuide().getAIGuideEntryStatus((e, s) -> { errors.add(e); answers.add(s); });
        // There is no await here: the second answer must already be in the list when the call
        // returns.
        assertEquals(2, answers.size());
        assertTrue(answers.get(1).isShowEntry);

        login("u-3", "");
        // With the keyless session u-3 the answer comes asynchronously again; it hides the entry
        // and carries an error.
        new GPCAIGuide().getAIGuideEntryStatus((e, s) -> { errors.add(e); answers.add(s); });
        await(() -> answers.size() == 3);
        assertFalse(answers.get(2).isShowEntry);
        assertTrue(errors.get(2).isOccurred());
    }

    @Test
    public void regionIsCheckedCachedAndFallsBackWhenTheServerIsDown() throws Exception {
        // Sets the process-wide default locale; with it, the first lookup yields DE.
        Locale.setDefault(Locale.GERMANY);
        List<String> regions = new ArrayList<>();
        List<IGGSupportException> errors = new ArrayList<>();
        // The first lookup has no cached value yet, so the test waits for its answer.
        new GPCRiskManagement().getCachedRegion(app, (e, r) -> { errors.add(e); regions.add(r); });
        await(() -> regions.size() == 1);
        assertEquals("DE", regions.get(0));
        assertFalse(errors.get(0).isOccurred());
        AtomicReference<Boolean> inRegion = new AtomicReference<>();
        // The callback also passes the error and the region; only the in-region flag is kept.
        new GPCRiskManagement().checkIfInRegion(new GPCCountryRegion("DE"), (e, in, r) -> inRegion.set(in));
        await(() -> inRegion.get() != null);
        assertTrue(inRegion.get());

        backEnd.stop();
        // Cached: answered at once although the server is gone.
        new GPCRiskManagement().getCachedRegion(app, (e, r) -> { errors.add(e); regions.add(r); });
        assertEquals("DE", regions.get(1));
        // Clearing the region_cache preferences removes the cached region. The next lookup must
        // therefore go to the stopped server, and it falls back to DEFAULT_REGION_FOR_CHECK_ERROR
        // with an error.
        app.getSharedPreferences("region_cache", 0).edit().clear().commit();
        new GPCRiskManagement().getCachedRegion(app, (e, r) -> { errors.add(e); regions.add(r); });
        await(() -> regions.size() == 3);
        assertEquals(GPCRiskManagement.DEFAULT_REGION_FOR_CHECK_ERROR, regions.get(2));
        assertTrue(errors.get(2).isOccurred());
    }

    @Test
    public void deviceRegistersForPushAndAnUnknownOneCannotUnregister() throws Exception {
        // Uses "ak-1" as the access key rather than the one the back end issued; registration
        // still succeeds below.
        login("u-1", "ak-1");
        List<GPCExceptionV2> answers = new ArrayList<>();
        // Registers with push type "FCM" and registration id reg-1; the id is sent as the d_regid
        // parameter checked below.
        MiscFactory.getDeviceService().registerDevice(app, GAME_ID, "FCM", "reg-1", "", "u-1", "ad-1", answers::add);
        await(() -> answers.size() == 1);
        assertTrue(answers.get(0).isNone());
        BackEnd.Request sent = backEnd.received().get(backEnd.received().size() - 1);
        assertEquals("/common/push/register_device", sent.path);
        assertEquals("reg-1", sent.params().get("d_regid"));

        // Both unregister calls go out before the test waits, and answers are read in call order.
        // The first succeeds; the second, for an id already removed, fails with 211102 and a
        // situation.
        MiscFactory.getDeviceService().unregisterDevice("reg-1", answers::add);
        MiscFactory.getDeviceService().unregisterDevice("reg-1", answers::add);
        await(() -> answers.size() == 3);
        assertTrue(answers.get(1).isNone());
        assertEquals("211102", answers.get(2).getCode());
        assertNotNull(answers.get(2).getSituation());
    }
}
