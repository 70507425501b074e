/*
 * run() calls TaksRunnable.httpRequest on the current thread and stores the result in a volatile
 * field, so another thread can read it once run has returned.
 */
package com.syvitia.support.sdk.service.network.http;

/**
 * Runs one request and keeps its result.
 */
public class HTTPTask {

    private final TaksRunnable runnable;
    private volatile HTTPClientImpl.Result result;

    public HTTPTask(TaksRunnable runnable) {
        this.runnable = runnable;
    }

    public void run() {
        result = runnable.httpRequest();
    }

    /**
     * Null until run() has returned.
     */
    public HTTPClientImpl.Result getResult() {
        return result;
    }

    public static abstract class TaksRunnable {
        abstract HTTPClientImpl.Result httpRequest();
    }
}
