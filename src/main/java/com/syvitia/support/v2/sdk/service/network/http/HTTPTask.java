/*
 * run() calls httpRequest on the caller's own thread; the volatile field lets another thread read
 * the result, and getResult returns null until run has finished.
 */
package com.syvitia.support.v2.sdk.service.network.http;

/**
 * 一次网络请求任务，run() 执行请求并保存结果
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

    public HTTPClientImpl.Result getResult() {
        return result;
    }

    public static abstract class TaksRunnable {
        abstract HTTPClientImpl.Result httpRequest();
    }
}
