/*
 * A handle for one request: send it asynchronously, send it blocking, or cancel it.
 */
package com.syvitia.support.v2.sdk.service.network.http;

/**
 * 一次网络调用：异步 enqueue 或同步 execute
 */
public interface HTTPCall {

    boolean cancel(boolean mayInterruptIfRunning);

    void enqueue(HTTPCallback httpCallback);

    HTTPResult execute();
}
