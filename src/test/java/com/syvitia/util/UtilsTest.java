/*
 * Checks the support LocalStorage and the Android ID and MAC address filters. Values written
 * directly or through a transaction survive reopening the same store. Each filter returns an empty
 * string for a value it rejects, the input unchanged for one it keeps, and null for null.
 */
package com.syvitia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvitia.support.util.FilterAndroidId;
import com.syvitia.support.util.FilterMacAddress;
import com.syvitia.support.util.LocalStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        // The transaction's writes are only expected to be in place after end.
        t.end();
        // A new instance with the same name must read what the first instance wrote.
        LocalStorage reopened = new LocalStorage(context, "test_store");
        assertEquals("v", reopened.readString("s"));
        assertEquals(7, (int) reopened.readInt("i"));
        assertEquals(9L, (long) reopened.readLong("l"));
        assertTrue(reopened.readBoolean("b"));
        // A missing key reads as an empty string, not null.
        assertEquals("", reopened.readString("missing"));
    }

    @Test
    public void idAndMacFilters() {
        assertEquals("", FilterAndroidId.filterIsInvalidAndroidId("000000000000000"));
        assertEquals("9774d56d682e549c", FilterAndroidId.filterIsInvalidAndroidId("9774d56d682e549c"));
        assertEquals("", FilterMacAddress.filterIsInvalidMacAdress("38:AA:3C:08:EA:55"));
        assertEquals("aa:bb:cc:dd:ee:ff", FilterMacAddress.filterIsInvalidMacAdress("aa:bb:cc:dd:ee:ff"));
        assertNull(FilterMacAddress.filterIsInvalidMacAdress(null));
    }
}
