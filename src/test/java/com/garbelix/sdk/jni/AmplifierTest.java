package com.garbelix.sdk.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Under Robolectric like every other test, so that libfish is loaded by the one sandbox class loader.
@RunWith(RobolectricTestRunner.class)
public class AmplifierTest {

    @BeforeClass
    public static void load() {
        Amplifier.loadFish();
    }

    @Test
    public void signerAnswersWithADigestOfItsInput() {
        String a = Amplifier.magnify("{\"method\":\"cgi_sign_v2\",\"data\":\"a\"}");
        assertTrue(a.matches("[0-9a-f]{64}"));
        assertEquals(a, Amplifier.magnify("{\"method\":\"cgi_sign_v2\",\"data\":\"a\"}"));
        assertNotEquals(a, Amplifier.magnify("{\"method\":\"cgi_sign_v2\",\"data\":\"b\"}"));
        // The same bytes in another argument, or an empty array for null, give another answer.
        byte[] x = {1, 2, 3};
        assertNotEquals(Amplifier.magnify(x, null, null, null), Amplifier.magnify(null, x, null, null));
        assertNotEquals(Amplifier.magnify(null, new byte[0], null, null), Amplifier.magnify(null, null, null, null));
        assertNotEquals(Amplifier.fishSpriteCtxCalc(1, "v1", x), Amplifier.fishSpriteCtxCalc(1, "v1", new byte[]{1, 2}));
    }

    @Test
    public void spriteContexts() {
        int first = Amplifier.spriteCtxS(-1, "k", "v");
        int second = Amplifier.spriteCtxS(-1, "k", "v");
        assertTrue(first > 0);
        assertNotEquals(first, second);
        assertEquals(first, Amplifier.spriteCtxS(first, "k2", "v2"));
        assertEquals(-1, Amplifier.spriteCtxS(Integer.MAX_VALUE, "k", "v"));
    }
}
