package com.syvitia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.syvitia.support.util.FilterAndroidId;
import com.syvitia.support.util.FilterMacAddress;
import com.syvitia.support.util.IGGSDKTask;
import com.syvitia.support.util.LocalStorage;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.util.EncryptionLocalPersistence;
import com.syvitia.support.v2.util.SDKTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storageRoundTrip() {
        LocalStorage storage = new LocalStorage(context, "test_store");
        storage.writeString("s", "v");
        storage.writeInt("i", 7);
        LocalStorage.Transaction t = storage.getTransaction();
        t.writeLong("l", 9L);
        t.writeBoolean("b", true);
        t.end();
        LocalStorage reopened = new LocalStorage(context, "test_store");
        assertEquals("v", reopened.readString("s"));
        assertEquals(7, (int) reopened.readInt("i"));
        assertEquals(9L, (long) reopened.readLong("l"));
        assertTrue(reopened.readBoolean("b"));
        assertEquals("", reopened.readString("missing"));

        // The encrypted store reads back what it wrote and keeps no plain text on disk.
        EncryptionLocalPersistence secure = new EncryptionLocalPersistence(context, "test_secure");
        secure.writeString("token", "secret-value");
        assertEquals("secret-value", new EncryptionLocalPersistence(context, "test_secure").readString("token"));
        String raw = new LocalStorage(context, "test_secure").readString("token");
        assertNotEquals("secret-value", raw);
        assertEquals("d", secure.readString("absent", "d"));
    }

    @Test
    public void uuidIsKeptPerInstall() {
        String uuid = UUIDUtil.getUUID(context);
        assertEquals(uuid, UUIDUtil.getUUID(context));
        UUIDUtil.setUUID(context, "given-id");
        assertEquals("given-id", UUIDUtil.getUUID(context));
    }

    @Test
    public void idAndMacFilters() {
        assertEquals("", FilterAndroidId.filterIsInvalidAndroidId("000000000000000"));
        assertEquals("9774d56d682e549c", FilterAndroidId.filterIsInvalidAndroidId("9774d56d682e549c"));
        assertEquals("", FilterMacAddress.filterIsInvalidMacAdress("38:AA:3C:08:EA:55"));
        assertEquals("aa:bb:cc:dd:ee:ff", FilterMacAddress.filterIsInvalidMacAdress("aa:bb:cc:dd:ee:ff"));
        assertNull(FilterMacAddress.filterIsInvalidMacAdress(null));
    }

    @Test
    public void sdkTaskReportsFailureAsV2Error() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<GPCExceptionV2> error = new AtomicReference<>();
        new SDKTask().excuteForTimeConsuming(new SDKTask.SDKTaskRunnable<Object>() {
            @Override
            public Object run() throws Exception {
                throw new Exception("boom");
            }
        }, new SDKTask.SDKTaskResultListener<Object>() {
            @Override
            public void onResult(GPCExceptionV2 e, Object result) {
                error.set(e);
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(error.get().isOccurred());
        assertEquals(IGGSDKTask.ERROR_TASK, error.get().getCode());
    }
}
