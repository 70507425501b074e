/*
 * Tests the support library's request path against a BackEnd server: IGGServiceRequestUMSBuilder
 * builds a request, IGGSDKServiceCall sends it, and the finish listener hands error and response
 * to send, which runs the main looper until they arrive. The tests then take the last request the
 * server received for the path and compute the expected x-gpc-sign from its headers and
 * parameters, with the same key SdkSetUp was given. A separate test sends a request with a
 * malformed URL straight through HTTPClientImpl.
 */
package com.syvitia.support.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static standin.backend.SdkSetUp.GAME_ID;

import android.os.Looper;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.service.network.http.HTTPClientImpl;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.support.sdk.service.request.cgi.builder.IGGServiceRequestUMSBuilder;
import com.syvitia.support.sdk.service.request.prefixe.IGGSDKServiceCall;
import com.syvitia.support.util.MD5;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import standin.backend.BackEnd;
import standin.backend.SdkSetUp;

@RunWith(RobolectricTestRunner.class)
public class IGGSDKSupportTest {
    /**
     * The same key is given to SdkSetUp.support and appended to the signed text when the expected
     * signature is computed.
     */
    private static final String SECRET = "secret-key";
    private BackEnd backEnd;

    @Before
    public void setUp() throws Exception {
        backEnd = BackEnd.start();
        // The device id is set before the support setup, and it is expected back as the x-gpc-udid
        // header.
        IGGSDKSupport.sharedInstance().setSimpleGuestDeviceId("guest-device-1");
        SdkSetUp.support(SECRET);
    }

    @After
    public void tearDown() {
        IGGSDKSupport.sharedInstance().destroy();
        backEnd.stop();
    }

    @Test
    public void signedRequestReachesTheBackEnd() throws Exception {
        Result result = verifyAccessKey();

        assertFalse(result.error.isOccurred());
        assertEquals(0, new JSONObject(result.response.getBody().getString()).getJSONObject("error").getInt("code"));
        BackEnd.Request request = last("/client/access_token");
        assertEquals(GAME_ID, request.headers.get("x-gpc-game-id"));
        assertEquals("guest-device-1", request.headers.get("x-gpc-udid"));
        // x-gpc-sign: MD5 of the sorted common headers, resource and parameters, then the key.
        Map<String, String> signed = new TreeMap<>();
        for (String name : Arrays.asList("x-gpc-nonce", "x-gpc-game-id", "x-gpc-udid", "x-gpc-uiid")) {
            signed.put(name, request.headers.get(name));
        }
        signed.put("resource", "access_token");
        signed.put("access_token", "unknown-key");
        StringBuilder raw = new StringBuilder();
        // Fields are joined with '&' and no separator comes before the first one.
        signed.forEach((k, v) -> raw.append(raw.length() == 0 ? "" : "&").append(k).append('=').append(v));
        // Both digests are lower-cased, so hex in either case matches.
        assertEquals(new MD5().getMD5ofStr(raw + SECRET).toLowerCase(), request.headers.get("x-gpc-sign").toLowerCase());
    }

    @Test
    public void signSortsAKeyBeforeTheLongerKeyItStarts() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "1");
        params.put("ids", "2");
        send(new IGGServiceRequestUMSBuilder("/client/access_token").parameters(params)
                .method(IGGServiceRequest.RequestMethod.GET));

        BackEnd.Request request = last("/client/access_token");
        // Under String ordering a key sorts before a longer key it starts, so the signed text
        // begins "id=1&ids=2&resource=access_token&x-gpc-…".
        Map<String, String> signed = new TreeMap<>(params);
        for (String name : Arrays.asList("x-gpc-nonce", "x-gpc-game-id", "x-gpc-udid", "x-gpc-uiid")) {
            signed.put(name, request.headers.get(name));
        }
        signed.put("resource", "access_token");
        StringBuilder raw = new StringBuilder();
        signed.forEach((k, v) -> raw.append(raw.length() == 0 ? "" : "&").append(k).append('=').append(v));
        assertEquals(new MD5().getMD5ofStr(raw + SECRET).toLowerCase(), request.headers.get("x-gpc-sign").toLowerCase());
    }

    @Test
    public void requestWithMalformedUrlEndsInAFailureResult() {
        HTTPRequest request = new HTTPRequest.Builder().url("no-scheme").method(HTTPRequest.GET).build();
        // A URL without a scheme does not throw. execute returns a response that carries the
        // exception.
        assertNotNull(new HTTPClientImpl().request(request).execute().getException());
    }

    private Result verifyAccessKey() throws InterruptedException {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", "unknown-key");
        return send(new IGGServiceRequestUMSBuilder("/client/access_token").parameters(params)
                .method(IGGServiceRequest.RequestMethod.GET));
    }

    private static final class Result {
        IGGSupportException error;
        HTTPResponse response;
    }

    private Result send(IGGServiceRequest.Builder builder) throws InterruptedException {
        AtomicReference<Result> done = new AtomicReference<>();
        builder.requestFinishListener((error, request, response) -> {
            Result result = new Result();
            result.error = error;
            result.response = response;
            done.set(result);
        });
        new IGGSDKServiceCall().call(builder.build());
        // The loop tries up to 1000 times with a 10 ms pause, about 10 s, before the assertion
        // below fails with "no answer".
        for (int i = 0; i < 1000 && done.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", done.get());
        return done.get();
    }

    /**
     * Keeps overwriting the match, so it returns the latest request whose path equals the given
     * one exactly.
     */
    private BackEnd.Request last(String path) {
        BackEnd.Request found = null;
        for (BackEnd.Request request : backEnd.received()) {
            if (request.path.equals(path)) {
                found = request;
            }
        }
        assertNotNull(path + " not received", found);
        return found;
    }
}
