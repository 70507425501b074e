/*
 * Runs one GET for an app config URL through the legacy service client and reports the outcome to
 * a listener. On success it turns the headers and body into GPCAppConfData via
 * AppConfDataGenerator and adds the elapsed milliseconds; otherwise it passes an error. Each
 * branch below ends in exactly one listener call.
 */
package com.syvitia.support.v2.sdk.service.appconf;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponseLowerCaseHeaders;
import com.syvitia.support.v2.sdk.service.request.general.ILegacyServiceClient;
import com.syvitia.support.v2.sdk.utils.common.config.AppConfDataGenerator;

/**
 * Fetches one app config URL and builds its data from the body and the x-gpc-meta header.
 */
public class LoadAppConfigFormServerRunnable {
    private final ILegacyServiceClient service;
    private final String url;
    private final Context context;

    public interface AppConfigLoadFromServerListener {
        /**
         * intervalMs is the wall-clock time from just before the request to this callback.
         */
        void onAppConfigLoadSuccess(GPCAppConfData appConfData, long intervalMs);

        void onAppConfigLoadFail(GPCExceptionV2 exception);
    }

    public LoadAppConfigFormServerRunnable(ILegacyServiceClient service, String url, Context context) {
        this.service = service;
        this.url = url;
        this.context = context;
    }

    /**
     * Reports on the calling thread's looper; a missing URL fails at once with "3000".
     */
    public void start(final AppConfigLoadFromServerListener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onAppConfigLoadFail(GPCExceptionV2.exception("3000"));
            return;
        }
        // Taken before the request, so the interval covers both the network and the callback
        // delay.
        final long start = System.currentTimeMillis();
        service.getRequest(url, null, null, new ILegacyServiceClient.HeadersRequestListener() {
            @Override
            public void onHeadersRequestFinished(GPCExceptionV2 error, HTTPResponseLowerCaseHeaders headers, String body) {
                // A response without headers, or with an empty body, also counts as a failure; in
                // that case the client reported no error, so "6000" is reported instead.
                if (error.isOccurred() || headers == null || TextUtils.isEmpty(body)) {
                    listener.onAppConfigLoadFail(error.isOccurred() ? error : GPCExceptionV2.exception("6000"));
                    return;
                }
                GPCAppConfData data = new AppConfDataGenerator(context).create(context, headers, body);
                listener.onAppConfigLoadSuccess(data, System.currentTimeMillis() - start);
            }
        });
    }
}
