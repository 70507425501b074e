package com.syvitia.support.v2.sdk.utils.common;

import java.util.concurrent.TimeUnit;

/**
 * Fetches the device OAID through the MSA SDK, waiting at most the given timeout.
 */
public class MSAOAIDGenerator {
    private final boolean isDebug;
    private final long timeout;
    private final TimeUnit timeUnit;

    public MSAOAIDGenerator(boolean isDebug, long timeout, TimeUnit timeUnit) {
        this.isDebug = isDebug;
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }
}
