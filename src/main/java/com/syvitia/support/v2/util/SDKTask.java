/*
 * Lets v2 callers use the inherited time-consuming task runner with a listener whose error is
 * already converted to GPCExceptionV2.
 */
package com.syvitia.support.v2.util;

import com.syvitia.support.util.IGGSDKTask;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;

/**
 * The v2 face of {@link IGGSDKTask}: the same pools, with results reported as GPCExceptionV2.
 */
public class SDKTask extends IGGSDKTask {

    public interface SDKTaskRunnable<R> extends IGGSDKTaskRunnable<R> {
    }

    public interface SDKTaskResultListener<R> {
        void onResult(GPCExceptionV2 error, R result);
    }

    public <R> void excuteForTimeConsuming(SDKTaskRunnable<R> task, final SDKTaskResultListener<R> listener) {
        // A null listener is passed on as null; otherwise each result is forwarded with its error
        // turned into a GPCExceptionV2 by createGPCExceptionV2.
        excuteForTimeConsuming(task, listener == null ? null
                : (IGGSDKTaskResultListener<R>) (error, result) -> listener.onResult(error.createGPCExceptionV2(), result));
    }
}
