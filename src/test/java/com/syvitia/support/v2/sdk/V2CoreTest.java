/*
 * Tests the v2 core against a local HTTP back end whose URL and appconf prefixes are written into
 * the local conf in setUp. One test sends requests through the service client and rebuilds the
 * x-gpc-sign header from the recorded query and headers. It also checks that an error answer is
 * retried once, and that the CLOSE strategy turns the retry off. A second test loads the primary
 * app config three times: fresh, then as not modified, then with the back end stopped, when a
 * backup comes back. The listeners put every outcome into an AtomicReference, and await pumps the
 * main looper until it is set.
 */
package com.syvitia.support.v2.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.backend.SdkSetUp.GAME_ID;
import static standin.backend.SdkSetUp.GATEWAY_KEY;

import android.os.Looper;

import com.syvitia.support.v2.sdk.bean.GPCEasternStandardTime;
import com.syvitia.support.v2.sdk.bean.GPCPrimaryAppConfig;
import com.syvitia.support.v2.sdk.bean.GPCPrimaryAppConfigBackup;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.service.network.http.HTTPRetryStrategy;
import com.syvitia.support.v2.sdk.service.request.client.ServiceClientResponseListener;
import com.syvitia.support.v2.sdk.service.request.general.ILegacyServiceClient;
import com.syvitia.support.v2.sdk.utils.common.I18N;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.backend.BackEnd;
import standin.backend.SdkSetUp;

/**
 * The v2 core against the back-end stand-in: the local conf points the SDK at it, requests go
 * through the client and its interceptors, and the primary app config is loaded and cached.
 */
@RunWith(RobolectricTestRunner.class)
public class V2CoreTest {
    private BackEnd backEnd;
    private GPCSDKFundamental fundamental;

    @Before
    public void setUp() throws Exception {
        backEnd = BackEnd.start();
        String url = backEnd.url();
        // The prefixes list one path the back end does not serve and then /appconf twice, so a
        // load must fall past the first prefix, as the config test checks.
        SdkSetUp.pointAt(url, ",\"module\":{\"appconf\":{\"prefixes\":[\"" + url + "/no-such-cdn\",\"" + url + "/appconf\",\"" + url + "/appconf\"]}}");
        fundamental = SdkSetUp.fundamental();
    }

    @After
    public void tearDown() {
        // backEnd can be null because the config test stops it itself and clears the field.
        fundamental.onDestroy();
        if (backEnd != null) {
            backEnd.stop();
        }
    }

    @Test
    public void signedRequestReachesBackEndAndErrorsAreRetriedOnce() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", GAME_ID);
        params.put("name", "primary");
        // On success the listener stores the JSONObject answer; on a failure it stores the status
        // as an Integer.
        ModulesManagerInSupport.serviceFactory().getServiceClient().get("/appconf", params, null, listener(result));
        await(() -> result.get() != null);
        assertEquals("primary", ((JSONObject) result.get()).getString("name"));

        // Index 0 works because this is the test's first request.
        BackEnd.Request request = backEnd.received().get(0);
        Map<String, String> h = request.headers;
        assertEquals(GAME_ID, h.get("x-gpc-game-id"));
        assertEquals("udid-1", h.get("x-gpc-udid"));
        assertEquals("gpc", h.get("x-gpc-family"));
        assertTrue(h.get("User-Agent").contains("GPCSDK/"));
        // Rebuilds the signed string: the query parameters, four x-gpc headers and "resource",
        // sorted by key in a TreeMap and joined as key=value with "&". For example it starts
        // "game_id=…&name=primary&resource=/appconf&x-gpc-game-id=…". The gateway key is appended
        // before the MD5.
        TreeMap<String, String> signed = new TreeMap<>(request.query);
        for (String key : new String[]{"x-gpc-nonce", "x-gpc-game-id", "x-gpc-udid", "x-gpc-uiid"}) {
            signed.put(key, h.get(key));
        }
        signed.put("resource", "/appconf");
        StringBuilder raw = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            // No "&" before the first pair.
            raw.append(raw.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        assertEquals(md5(raw + GATEWAY_KEY), h.get("x-gpc-sign").toLowerCase());

        // An error answer: reported with its status, after one retry.
        result.set(null);
        // Without parameters the back end answers 400. The original request plus one retry bring
        // the recorded total from 1 to 3.
        ModulesManagerInSupport.serviceFactory().getServiceClient().get("/appconf", new HashMap<String, String>(), null, listener(result));
        await(() -> result.get() != null);
        assertEquals(400, result.get());
        assertEquals(3, backEnd.received().size());

        // The CLOSE retry strategy turns the retry off.
        final AtomicReference<GPCExceptionV2> error = new AtomicReference<>();
        // Through the cache-request path with HTTPRetryStrategy.CLOSE, only one more request is
        // made (total 4), and the error code is 6000.
        ModulesManagerInSupport.serviceFactory().getService().getRequestWithCache("/appconf", new HashMap<String, String>(),
                5000, 5000, HTTPRetryStrategy.CLOSE, null, new ILegacyServiceClient.GeneralCacheRequestListener() {
                    @Override
                    public void onGeneralRequestFinished(GPCExceptionV2 e, Integer status, String body, String cached) {
                        error.set(e);
                    }
                });
        await(() -> error.get() != null);
        assertEquals("6000", error.get().getCode());
        assertEquals(4, backEnd.received().size());
    }

    @Test
    public void primaryAppConfigLoadsFallsBackAndIsServedFromCache() throws Exception {
        final AtomicReference<Object[]> loaded = new AtomicReference<>();
        fundamental.getAppConfig("primary", initListener(loaded));
        await(() -> loaded.get() != null);
        GPCPrimaryAppConfig config = (GPCPrimaryAppConfig) loaded.get()[0];
        assertNotNull(config);
        assertTrue(config.getRawString().contains("\"game_id\":\"" + GAME_ID + "\""));
        assertEquals("127.0.0.1", config.getClientIP());
        assertEquals(GPCSDKConstant.GPCAppSource.REMOTE, config.getSource());
        List<BackEnd.Request> received = backEnd.received();
        // The first request went to the first prefix; the last went to /appconf, which answered.
        assertEquals("/no-such-cdn", received.get(0).path);
        assertEquals("/appconf", received.get(received.size() - 1).path);
        // Kept to check that the backup served later is this same config.
        int id = config.getId();

        // Second load: the server answers "not modified" (X-Status 304) and the cached body is used.
        loaded.set(null);
        fundamental.getAppConfig("primary", initListener(loaded));
        await(() -> loaded.get() != null);
        BackEnd.Request last = backEnd.received().get(backEnd.received().size() - 1);
        // The presence of X-If-None-Match shows the client sent a validator for its cached copy.
        assertNotNull(last.headers.get("X-If-None-Match"));
        assertEquals(config.getRawString(), ((GPCPrimaryAppConfig) loaded.get()[0]).getRawString());

        // Back end gone: the stored copy comes back as the backup.
        backEnd.stop();
        // Cleared so tearDown does not stop the back end a second time.
        backEnd = null;
        loaded.set(null);
        fundamental.getAppConfig("primary", initListener(loaded));
        await(() -> loaded.get() != null);
        // With the back end gone, onFailback fires, so slot 0 holds a backup rather than a config.
        GPCPrimaryAppConfigBackup backup = (GPCPrimaryAppConfigBackup) loaded.get()[0];
        assertEquals(id, backup.appConf.getId());
        assertTrue(backup.appConf.isLocalConfig());
        assertTrue(backup.backupsTimeStamp > 0);
    }

    /**
     * Puts all three outcomes into one reference with different types: a JSONObject for success or
     * a business error, an Integer for a failure status. Callers tell them apart by the type they
     * cast to.
     */
    private static ServiceClientResponseListener listener(final AtomicReference<Object> result) {
        return new ServiceClientResponseListener() {
            @Override
            public void onSuccess(JSONObject data) {
                result.set(data);
            }

            @Override
            public void onBusinessError(int code, JSONObject body) {
                result.set(body);
            }

            @Override
            public void onFail(int code) {
                result.set(code);
            }
        };
    }

    /**
     * Stores a pair of the config or backup in slot 0 and the time in slot 1, so both callbacks
     * look the same to await.
     */
    private static GPCSDKFundamental.GPCSDKInitFinishedListener initListener(final AtomicReference<Object[]> loaded) {
        return new GPCSDKFundamental.GPCSDKInitFinishedListener() {
            @Override
            public void onFailback(GPCPrimaryAppConfigBackup backup, GPCEasternStandardTime current) {
                loaded.set(new Object[]{backup, current});
            }

            @Override
            public void onInitialized(GPCPrimaryAppConfig config, GPCEasternStandardTime serverTime) {
                loaded.set(new Object[]{config, serverTime});
            }
        };
    }

    /**
     * Allows 20 seconds and fails inside the loop once the deadline passes, so a condition that
     * becomes true is never checked again after the deadline.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void i18nFallsBackToEnglishWhereTheLanguageHasNoText() {
        // Language part 14 (Malay) has no "buy" text; 06 (French) has one.
        assertEquals("Buy", I18N.getText("1051001401", I18N.KEY_BUY));
        assertEquals("Acheter", I18N.getText("1051000601", I18N.KEY_BUY));
    }

    /**
     * The BigInteger with signum 1 keeps the value non-negative, and %032x pads it to 32 hex
     * digits, so a hash whose first byte is 0x0a prints as "0a…".
     */
    private static String md5(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, hash));
    }
}
