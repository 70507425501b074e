/*
 * Drives GameEventHubClient synchronously with a RecordingStream as its stream, so each send can
 * be checked at once for what was written and how many flushes it caused. Tests put a
 * VolumeTrigger or FlushingCycleTrigger into an UploadingTrigger to see when a send flushes. Level
 * and name filters show which sends are dropped, and send returns false for a dropped event. The
 * proxy fixes the user to u1, which the VIP lists name or omit to switch between the default and
 * VIP limits. The last test parses metadata JSON into EventCollectionConfig and checks how its
 * sections layer.
 */
package com.syvitia.support.v2.sdk.eventcollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvitia.support.v2.sdk.eventcollection.bean.GPCEvent;
import com.syvitia.support.v2.sdk.eventcollection.bean.GPCEventEscalation;
import com.syvitia.support.v2.sdk.eventcollection.bean.GPCEventImportance;
import com.syvitia.support.v2.sdk.eventcollection.internal.IStreamService;
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventCollectionConfig;
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventHubClientType;
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventLimitConfig;
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig;
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventPacket;
import com.syvitia.support.v2.sdk.eventcollection.internal.client.GameEventHubClient;
import com.syvitia.support.v2.sdk.eventcollection.internal.filter.EventFilter;
import com.syvitia.support.v2.sdk.eventcollection.internal.filter.EventLevelFilter;
import com.syvitia.support.v2.sdk.eventcollection.internal.filter.EventNameFilter;
import com.syvitia.support.v2.sdk.eventcollection.internal.packet.EventPacketContextProvider;
import com.syvitia.support.v2.sdk.eventcollection.internal.trigger.FlushingCycleTrigger;
import com.syvitia.support.v2.sdk.eventcollection.internal.trigger.UploadingTrigger;
import com.syvitia.support.v2.sdk.eventcollection.internal.trigger.VolumeTrigger;
import com.syvitia.support.v2.sdk.utils.common.GPCConstant;
import com.syvitia.support.v2.util.LocalStorage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventHubClientTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Supplies user u1 and game g1 to the client, the packet context, the triggers and the
     * filters.
     */
    private final GPCEventCollectionCompatProxy proxy = new GPCEventCollectionCompatProxy() {
        @Override
        public String getUserID() {
            return "u1";
        }

        @Override
        public String getGameId() {
            return "g1";
        }
    };

    /** Keeps what the client writes and counts its flushes. */
    private static class RecordingStream implements IStreamService {
        /**
         * Holds the names as written, which show that the client adds a "game." prefix, as in
         * "game.a".
         */
        final List<String> written = new ArrayList<>();
        int flushes;

        @Override
        public void write(EventPacket packet) {
            written.add(packet.getEvent().getName());
        }

        @Override
        public void flush() {
            flushes++;
        }

        @Override
        public void purgeBuffer() {
        }
    }

    /**
     * The filters are copied into a mutable list; with no filters, every event gets through.
     */
    private GameEventHubClient client(RecordingStream stream, UploadingTrigger trigger, EventFilter... filters) {
        return new GameEventHubClient(context, EventCollectionConfig.Mode.Normal, stream, trigger,
                new ArrayList<>(Arrays.asList(filters)), new EventPacketContextProvider(proxy), "10.0.0.1", "1.0", "1",
                null, null, proxy);
    }

    private boolean send(GameEventHubClient client, String name, GPCEventImportance importance) {
        // Returns the client's verdict: true when the event passed every filter and was written.
        return client.send(new GPCEvent(name, new JSONObject()), GPCEventEscalation.NONE, importance);
    }

    @Test
    public void volumeTriggerFlushesAtTheRecordLimitOrTheCacheSize() throws Exception {
        EventLimitConfig limit = new EventLimitConfig("game");
        limit.setMaxRecordCount(2);
        File cache = new File(context.getCacheDir(), "recorder");
        UploadingTrigger trigger = new UploadingTrigger();
        // The volume trigger counts records and measures the files under the cache path; the limit
        // allows 2 records.
        trigger.addTrigger(new VolumeTrigger(context, EventHubClientType.GAME, cache.getPath(), proxy, limit, null));
        RecordingStream stream = new RecordingStream();
        GameEventHubClient client = client(stream, trigger);

        send(client, "a", GPCEventImportance.BASIC);
        assertEquals(0, stream.flushes);
        // The second record reaches the limit of 2, so this send flushes; c below starts a new
        // count and does not.
        send(client, "b", GPCEventImportance.BASIC);
        assertEquals(1, stream.flushes);
        send(client, "c", GPCEventImportance.BASIC);
        assertEquals(1, stream.flushes);

        // 1 MB already waiting on disk: the next packet goes over the size limit.
        cache.mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(new File(cache, "waiting.rec"), "rw")) {
            // setLength makes a 1 MB file without writing its contents.
            file.setLength(1024 * 1024);
        }
        send(client, "d", GPCEventImportance.BASIC);
        assertEquals(2, stream.flushes);
        // Every event is written, whether or not its send flushed.
        assertEquals(Arrays.asList("game.a", "game.b", "game.c", "game.d"), stream.written);
    }

    @Test
    public void volumeTriggerGoesBackToTheDefaultLimitForAUserWhoIsNoLongerAVip() {
        EventLimitConfig limit = new EventLimitConfig("game");
        limit.setMaxRecordCount(3);
        EventLimitWithIGXIDConfig vips = new EventLimitWithIGXIDConfig("Users");
        vips.setMaxRecordCount(1);
        vips.setUserIds(Collections.singletonList("u1"));
        UploadingTrigger trigger = new UploadingTrigger();
        // Both configs are given; which one applies depends on whether the proxy's user u1 is in
        // the VIP list.
        trigger.addTrigger(new VolumeTrigger(context, EventHubClientType.GAME,
                new File(context.getCacheDir(), "recorder").getPath(), proxy, limit, vips));
        RecordingStream stream = new RecordingStream();
        GameEventHubClient client = client(stream, trigger);

        send(client, "a", GPCEventImportance.BASIC);
        assertEquals("VIP limit: 1 record", 1, stream.flushes);
        // The same vips object is changed in place, so the trigger reads the list at each send. u1
        // now falls back to the default limit of 3, and a single record does not flush.
        vips.setUserIds(Collections.singletonList("u2"));
        send(client, "b", GPCEventImportance.BASIC);
        assertEquals("default limit: 3 records", 1, stream.flushes);
    }

    @Test
    public void cycleTriggerFlushesOnceTheSendIntervalHasPassed() {
        EventLimitConfig limit = new EventLimitConfig("game");
        limit.setSendInternal(30);
        UploadingTrigger trigger = new UploadingTrigger();
        // No earlier flush time is stored, so the first send counts as overdue and flushes.
        trigger.addTrigger(new FlushingCycleTrigger(context, EventHubClientType.GAME, proxy, limit, null));
        RecordingStream stream = new RecordingStream();
        GameEventHubClient client = client(stream, trigger);

        send(client, "a", GPCEventImportance.BASIC);
        assertEquals("never flushed before", 1, stream.flushes);
        send(client, "b", GPCEventImportance.BASIC);
        assertEquals(1, stream.flushes);

        // Stores the last flush time 31 minutes back, 1,860,000 ms, past the interval of 30 set
        // above; the trigger reads this key on the next send.
        new LocalStorage(context, GPCConstant.PERSISTENCE_FILE_NAME.EVENT_COLLECTION_FLUSHING_CYCLE("game"))
                .writeLong("last_flush_timestamp", System.currentTimeMillis() - 31 * 60 * 1000L);
        send(client, "c", GPCEventImportance.BASIC);
        assertEquals(2, stream.flushes);
    }

    @Test
    public void levelAndNameFiltersDropWhatTheyShould() {
        EventLimitConfig limit = new EventLimitConfig("game");
        // The mask selects levels by bit. BASIC is level 1, bit 0b0001, so it is dropped while
        // IMPORTANT passes.
        limit.setEventLevel(0b1000); // level 4 only
        // The pattern is matched against the name as sent, without the game. prefix; otherwise
        // "^debug" could never drop debug.c.
        limit.setEventNameFilters(Collections.singletonList("^debug\\."));
        RecordingStream stream = new RecordingStream();
        EventLimitWithIGXIDConfig vips = new EventLimitWithIGXIDConfig("Users");
        // An empty UploadingTrigger never flushes, so only the filters decide here.
        GameEventHubClient client = client(stream, new UploadingTrigger(),
                new EventLevelFilter(proxy, limit, vips), new EventNameFilter(proxy, limit, vips));

        assertTrue(send(client, "a", GPCEventImportance.IMPORTANT));
        assertFalse("level 1 is not in the mask", send(client, "b", GPCEventImportance.BASIC));
        assertFalse("name matches a discarded pattern", send(client, "debug.c", GPCEventImportance.IMPORTANT));

        // A VIP user gets the VIP mask and list instead.
        vips.setUserIds(Collections.singletonList("u1"));
        // With u1 now a VIP, the VIP config applies. It sets no mask or patterns here and lets
        // BASIC and debug names through.
        assertTrue(send(client, "d", GPCEventImportance.BASIC));
        assertTrue(send(client, "debug.e", GPCEventImportance.IMPORTANT));
        assertEquals(Arrays.asList("game.a", "game.d", "game.debug.e"), stream.written);
    }

    @Test
    public void configLayersTheSectionsOfEcV1() {
        // In this metadata, global sets the SDK values and game sets the game levels. game-1.0
        // overrides game for the version "1.0" passed to create, user holds the values for users
        // listed under vips, and mode sets the collection mode.
        String metaData = "{\"ec\":{\"v1\":{\"global\":{\"edges\":[10,2,15],\"levels\":511},"
                + "\"game\":{\"levels\":7},\"game-1.0\":{\"edges\":[5,3,20],\"discarded\":[\"^x\"]},"
                + "\"user\":{\"edges\":[1,1,1]},\"vips\":[\"u1\"],\"mode\":\"close\"}}}";
        EventCollectionConfig config = EventCollectionConfig.Companion.create(metaData, "1.0");
        assertEquals(EventCollectionConfig.Mode.Close, config.getMode());
        // The first edge is the maximum record count: 10 from global here, and 5 from game-1.0
        // below.
        assertEquals(10, config.getSDKMaxRecordCount());
        assertEquals(511, config.getSDKEventLevel());
        // The value comes not from game, which sets no edges, but from game-1.0, matched by the
        // version "1.0".
        assertEquals(5, config.getGameMaxRecordCount());
        assertEquals(7, config.getGameEventLevel());
        assertEquals(Collections.singletonList("^x"), config.getGameEventNameFilters());
        assertEquals(1, config.getCurrentIGXIDSendInternal());
        assertEquals(Collections.singletonList("u1"), config.getCurrentIGXIDs());
        // Without an ec section there is no config at all, so create returns null rather than
        // defaults.
        assertEquals(null, EventCollectionConfig.Companion.create("{}", "1.0"));
    }
}
