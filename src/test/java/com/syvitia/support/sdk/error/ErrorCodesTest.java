package com.syvitia.support.sdk.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garbelix.sdk.error.GPCException;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.support.sdk.error.utils.IGGSupportExceptionUtils;
import com.syvitia.support.v2.sdk.error.GPCErrorCodeMaps;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.error.utils.GPCExceptionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorCodesTest {

    @Test
    public void noneAndOccurred() {
        assertTrue(IGGSupportException.noneException().isNone());
        assertTrue(IGGSupportException.exception("0").isNone());
        assertTrue(IGGSupportException.exception("110501").isOccurred());
        assertFalse(GPCExceptionV2.noneException().isOccurred());
        assertEquals(0, IGGSupportException.exception("abc").getCodeInteger());
    }

    @Test
    public void transportCodesMapToSdkCodes() {
        IGGSupportException source = IGGSupportException.exception("6000");
        IGGSupportException mapped = IGGSupportException.createException(source,
                IGGErrorCodeMaps.THIRD_PARTY_ACCOUNT_LOGIN_CODE_MAP, "110401");
        assertEquals("110403", mapped.getCode());
        assertEquals("20", mapped.getSituation());
        assertSame(source, mapped.getUnderlyingException());
        assertEquals("6000", mapped.getBaseErrorCode());

        IGGSupportException busy = IGGSupportException.createException(IGGSupportException.exception("3000"),
                IGGErrorCodeMaps.BIND_THIRDPARTY_ACCOUNT_CODE_MAP, "111406");
        assertEquals("111402", busy.getCode());
        assertEquals("32", busy.getSituation());

        // Any other transport code gives the default code, even when the map has it.
        GPCExceptionV2 other = GPCExceptionV2.createException(GPCExceptionV2.exception("500"),
                GPCErrorCodeMaps.REQUEST_SSO_TOKEN_MAP, "115004");
        assertEquals("115004", other.getCode());
        assertEquals("10", other.getSituation());

        // The older error classes follow the same rule.
        assertEquals("115003", IGGException.createException(IGGException.exception("6000"),
                com.syvitia.sdk.error.IGGErrorCodeMaps.REQUEST_SSO_TOKEN_MAP, "115004").getCode());
        assertEquals("X", GPCException.createException(GPCException.exception("4000"),
                java.util.Collections.singletonMap("4000", "X"), "Y").getCode());
    }

    @Test
    public void chainsSurviveConversionAndUtils() {
        IGGSupportException withStatus = IGGSupportExceptionUtils.instantiatedIGGException("120907", "10", 3);
        assertEquals("3", withStatus.getBaseErrorCode());
        assertEquals("120907-3", withStatus.getReadableUniqueCode());
        assertEquals("-1", GPCExceptionUtils.instantiatedException("1", "10").getBaseErrorCode());

        GPCExceptionV2 v2 = withStatus.createGPCExceptionV2();
        assertEquals("120907", v2.getCode());
        assertEquals("10", v2.getSituation());
        IGGSupportException back = new IGGSupportException(v2);
        assertEquals("120907-3", back.getReadableUniqueCode());

        IGGSupportException fromGpc = new IGGSupportException(
                GPCException.exception("114101", "20").underlyingException(GPCException.exception("7")));
        assertEquals("114101-7", fromGpc.getReadableUniqueCode());

        IGGSupportException business = IGGSupportException.businessError(new Exception("bad"), 100008);
        assertEquals("100008", business.getCode());
        assertEquals("bad", business.getCause().getMessage());
    }

    @Test
    public void sdkExceptionBecomesError() {
        IGGError error = IGGException.exception("115002", "32")
                .underlyingException(IGGException.exception("3000")).toIGGError();
        assertTrue(error.isOccurred());
        assertEquals(3000, error.getErrorCode());
        assertTrue(IGGException.noneException().toIGGError().isNone());
    }
}
