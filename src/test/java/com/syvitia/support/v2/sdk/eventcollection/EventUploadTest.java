/*
 * Sends events through their real entry points, the SDK event helper and the plugin's
 * EventCollectionHelper, and checks that they reach the back end as /kinesis requests. setUp
 * initializes the modules in three phases, then posts a primary app config. Its metadata turns on
 * event collection with two named streams and a one-record limit, so each event flushes at once.
 * awaitRecord polls the requests the back end received and base64-decodes each record into its
 * packet. awaitTaken waits for the local recorder directory of a stream kind to empty, which means
 * all its records were accepted.
 */
package com.syvitia.support.v2.sdk.eventcollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.syvitia.iggsdkbusiness.EventCollection.EventCollectionHelper;
import com.syvitia.iggsdkbusiness.IGGSDKPlugin;
import com.syvitia.iggsdkbusiness.Login;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.bean.GPCPrimaryAppConfig;
import com.syvitia.support.v2.sdk.eventcollection.bean.GPCEventEscalation;
import com.syvitia.support.v2.sdk.notification.GPCNotification;
import com.syvitia.support.v2.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import standin.backend.BackEnd;

/** Events go from their entry points through the event hub and the Kinesis stream to the back end. */
@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {
    // Every record flushes at once (edges: 1 record).
    private static final String META_DATA = "{\"ec\":{\"v1\":{"
            + "\"streams\":[\"AKID\",\"SECRET\",\"us-east-1;sdk-stream\",\"us-east-1;game-stream\"],"
            + "\"global\":{\"edges\":[1,1,30]}}}}";
    private BackEnd backEnd;

    @Before
    public void setUp() throws Exception {
        backEnd = BackEnd.start();
        // The three init phases run in this order before the config is posted; event collection is
        // only configured once the notification arrives.
        ModulesManagerInSupport.onPreInit(RuntimeEnvironment.getApplication(), new GPCConfiguration());
        ModulesManagerInSupport.onAsyncInit();
        ModulesManagerInSupport.onInitSDKFinish();
        GPCPrimaryAppConfig appConfig = new GPCPrimaryAppConfig();
        appConfig.setMetaData(META_DATA);
        LoadedPrimaryAppConfigEvent loaded = new LoadedPrimaryAppConfigEvent();
        loaded.setPrimaryAppConfig(appConfig);
        // Posted under the notification name that carries the primary app config, holding
        // META_DATA.
        ModulesManagerInSupport.notificationCenter().postNotification(
                new GPCNotification("primary_app_config_notification", loaded));
    }

    @After
    public void tearDown() {
        ModulesManagerInSupport.onDestroy();
        backEnd.stop();
    }

    /** Waits up to 10 s for the back end to take the records of a kind of stream: its recorder holds none then. */
    private static void awaitTaken(String kind) throws Exception {
        // Each stream kind, sdk or game, has its own recorder directory under the cache root.
        File recorder = new File(ModulesManagerInSupport.pathModule().getCacheRootDir() + "/EventCollection/" + kind + "/KinesisRecorder");
        for (int i = 0; i < 100 && recorder.list().length > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, recorder.list().length);
    }

    /** The packet of the first record named eventName that reached stream, waiting up to 10 s. */
    private JSONObject awaitRecord(String stream, String eventName) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (BackEnd.Request request : backEnd.received()) {
                if (!request.path.equals("/kinesis")) {
                    continue;
                }
                // Each request body names its stream and holds a Records array, whose Data fields
                // are base64-encoded JSON packets.
                JSONObject body = new JSONObject(request.body);
                if (!stream.equals(body.getString("StreamName"))) {
                    continue;
                }
                JSONArray records = body.getJSONArray("Records");
                for (int r = 0; r < records.length(); r++) {
                    JSONObject packet = new JSONObject(new String(Base64.getDecoder()
                            .decode(records.getJSONObject(r).getString("Data")), StandardCharsets.UTF_8));
                    if (eventName.equals(packet.getJSONObject("event").getString("name"))) {
                        return packet;
                    }
                }
            }
            // Nothing matched yet: the test waits 100 ms and rescans everything received, up to
            // 100 times.
            Thread.sleep(100);
        }
        throw new AssertionError(eventName + " never reached " + stream);
    }

    @Test
    public void sdkEventReachesTheUploadWithItsFields() throws Exception {
        // Logs a failed SSO-token event with error 115002 and the module name; both show up as
        // fields of the event value.
        SDKEventHelper.Companion.logSSOTokenFailedEvent(
                com.syvitia.support.v2.sdk.error.GPCExceptionV2.exception("115002"), "GPCSession");

        JSONObject event = awaitRecord("sdk-stream", "sdk.account.ssotoken.failover.failed").getJSONObject("event");
        assertEquals("GPCSession", event.getJSONObject("value").getString("sdk_module_name"));
        assertEquals("115002", event.getJSONObject("value").getString("underlying_error_code"));
        assertEquals(7, event.getInt("level")); // CRUCIAL, no escalation
        awaitTaken("sdk");
    }

    @Test
    public void gameEventFromThePluginReachesTheGameStream() throws Exception {
        EventCollectionHelper helper = EventCollectionHelper.sharedInstance();
        helper.init();
        assertTrue(helper.isInited());
        // Game events carry the "game." prefix once they reach the stream, as the lookup below
        // shows.
        helper.push("level.up", new JSONObject().put("level", 3), GPCEventEscalation.LEVEL_1);

        JSONObject packet = awaitRecord("game-stream", "game.level.up");
        assertEquals(3, packet.getJSONObject("event").getJSONObject("value").getInt("level"));
        assertEquals(2, packet.getJSONObject("event").getInt("level")); // BASIC + LEVEL_1
        awaitTaken("game");
    }

    @Test
    public void gameEventAfterAccountLoginCarriesTheUserId() throws Exception {
        // The plugin needs a current activity before Init.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        IGGSDKPlugin.instance().Init("1051029902", "secret", "web-client");
        Login.sharedInstance().GuestLogin();
        // Polls up to 250 times at 20 ms, about 5 s, idling the main looper, until the guest login
        // has set a session with a non-empty id.
        for (int i = 0; i < 250 && (IGGAccountSession.currentSession == null || IGGAccountSession.currentSession.getIGGId().isEmpty()); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        EventCollectionHelper helper = EventCollectionHelper.sharedInstance();
        helper.init();
        // Called after the login so that the helper puts the session's id into the packet context.
        helper.AccountLogin();
        helper.push("login", new JSONObject(), GPCEventEscalation.LEVEL_1);

        JSONObject packet = awaitRecord("game-stream", "game.login");
        assertEquals(IGGAccountSession.currentSession.getIGGId(), packet.getJSONObject("context").getString("user_id"));
    }
}
