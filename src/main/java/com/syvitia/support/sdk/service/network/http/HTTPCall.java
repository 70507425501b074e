package com.syvitia.support.sdk.service.network.http;

/**
 * One prepared request: sent once, either in the background (enqueue) or on the calling thread
 * (execute).
 */
public interface HTTPCall {

    boolean cancel(boolean mayInterruptIfRunning);

    /**
     * The callback runs on the Looper of the calling thread, or on the main Looper.
     */
    void enqueue(HTTPCallback httpCallback);

    HTTPResult execute();
}
