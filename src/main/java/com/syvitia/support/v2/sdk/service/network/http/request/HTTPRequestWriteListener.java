/*
 * Callback pair for request-body output: a start signal, then written and total byte counts.
 */
package com.syvitia.support.v2.sdk.service.network.http.request;

/**
 * 请求体写出进度
 */
public interface HTTPRequestWriteListener {
    void onStart();

    void onProgress(long written, long total);
}
