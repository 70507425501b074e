/*
 * Turns failed HTTP calls into SDK API-failure events when the log module's remote-api profiling
 * is switched on. An exception becomes an event carrying the chosen throwable, the URL without its
 * query, and a message made of the query plus the stack trace. A response becomes an event with
 * the HTTP code, URL, headers and body, but only for codes that the profiling's
 * isValidResponseCode check accepts. Request interception does nothing, and priority is 0 for both
 * interface flavours.
 */
package com.syvitia.support.v2.sdk.service.interceptors;

import android.text.TextUtils;
import android.util.Log;

import com.syvitia.support.v2.sdk.service.network.http.HTTPException;
import com.syvitia.support.v2.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEvent;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.LogUtils;

import java.net.URL;

/**
 * Implements both the v2 and the com.syvitia.support.sdk HTTPInterceptor interfaces with matching
 * bodies. A change to one overload must be repeated in its twin.
 */
public class EventCollectionLogInterceptor implements HTTPInterceptor, com.syvitia.support.sdk.service.network.http.HTTPInterceptor {
    public static final String TAG = "EventCollectionLogInterceptor";

    @Override
    public void interceptRequest(HTTPRequest request) {
    }

    @Override
    public void interceptException(HTTPRequest request, HTTPException exception) {
        // The profiling chain is read on every call, so the current profiling state, not the state
        // at registration, decides whether an event is sent.
        if (ModulesManagerInSupport.logModule().getProfiling() != null
                && ModulesManagerInSupport.logModule().getProfiling().getRemoteApi() != null
                && ModulesManagerInSupport.logModule().getProfiling().getRemoteApi().isOpen()) {
            // Catching Throwable keeps event building and reporting from throwing into the HTTP
            // pipeline; any failure is only logged.
            try {
                Throwable throwable;
                // Picks the throwable in three steps: the HTTPException itself when it wraps
                // nothing, otherwise the wrapped throwable, and that throwable's cause when it has
                // one. For example, a wrapped IOException whose cause is a SocketTimeoutException
                // is reported as the SocketTimeoutException.
                if (exception.getThrowable() != null) {
                    throwable = exception.getThrowable();
                } else {
                    throwable = exception;
                }
                /**
                 * get real exception
                 */
                if (exception.getThrowable() != null && exception.getThrowable().getCause() != null) {
                    throwable = exception.getThrowable().getCause();
                }
                SDKEvent sdkEvent = new SDKEvent();
                sdkEvent.setException(throwable);
                // This stays the literal text null when the request has no URL, and in that case
                // the event gets no URL field either.
                String url = "null";
                if (request.getUrl() != null) {
                    // queryFromURL returns URL.getQuery(), which is null for a URL without a
                    // query, so the message then starts with null followed by the colon.
                    url = queryFromURL(request.getUrl());
                    sdkEvent.setURL(urlWithoutQuery(request.getUrl()));
                }
                sdkEvent.setMsg(url + ":" + Log.getStackTraceString(throwable));
                SDKEventHelper.Companion.sdkAPIFailedEvent(sdkEvent);
            } catch (Throwable e) {
                LogUtils.e(TAG, "sdkAPIFailedEvent", e);
            }
        }
    }

    @Override
    public void interceptResponse(HTTPRequest request, HTTPResponse response) {
        // A response event is sent only when every condition holds; which codes count is decided
        // by isValidResponseCode, not here.
        if (response != null
                && ModulesManagerInSupport.logModule().getProfiling() != null
                && ModulesManagerInSupport.logModule().getProfiling().getRemoteApi() != null
                && ModulesManagerInSupport.logModule().getProfiling().getRemoteApi().isOpen()
                && ModulesManagerInSupport.logModule().getProfiling().getRemoteApi().isValidResponseCode(response.getCode())) {
            try {
                SDKEvent sdkEvent = new SDKEvent();
                sdkEvent.setHTTPCode(response.getCode());
                // A request without a URL gives the text empty url here and as the message prefix,
                // instead of failing.
                sdkEvent.setURL(urlWithoutQuery(request.getUrl()));
    
                StringBuilder msg = new StringBuilder();
                // Headers come first and the body follows on a new line; with no headers the
                // message starts with that newline.
                if (response.getHeaders() != null) {
                    msg.append(response.getHeaders().toString());
                }
                if (response.getBody() != null) {
                    msg.append("\n");
                    msg.append(response.getBody().getString());
                }
                sdkEvent.setMsg(queryFromURL(request.getUrl()) + ":" + msg.toString());
                // When headers and body are both absent, the message built above is replaced by a
                // fixed note, so the event does not carry just the query and a colon.
                if (TextUtils.isEmpty(msg)) {
                    sdkEvent.setMsg(queryFromURL(request.getUrl()) + ":" + "response body and header is null.");
                }
    
                SDKEventHelper.Companion.sdkAPIFailedEvent(sdkEvent);
            } catch (Throwable e) {
                LogUtils.e(TAG, "sdkAPIFailedEvent", e);
            }
        }
    }

    @Override
    public int priority() {
        return 0;
    }


    @Override
    public void interceptRequest(com.syvitia.support.sdk.service.network.http.request.HTTPRequest request) {
    }

    @Override
    public void interceptException(com.syvitia.support.sdk.service.network.http.request.HTTPRequest request, com.syvitia.support.sdk.service.network.http.HTTPException exception) {
        if (ModulesManagerInSupport.logModule().getProfiling() != null
                && ModulesManagerInSupport.logModule().getProfiling().getRemoteApi() != null
                && ModulesManagerInSupport.logModule().getProfiling().getRemoteApi().isOpen()) {
            try {
                Throwable throwable;
                if (exception.getThrowable() != null) {
                    throwable = exception.getThrowable();
                } else {
                    throwable = exception;
                }
                /**
                 * get real exception
                 */
                if (exception.getThrowable() != null && exception.getThrowable().getCause() != null) {
                    throwable = exception.getThrowable().getCause();
                }
                SDKEvent sdkEvent = new SDKEvent();
                sdkEvent.setException(throwable);
                String url = "null";
                if (request.getUrl() != null) {
                    url = queryFromURL(request.getUrl());
                    sdkEvent.setURL(urlWithoutQuery(request.getUrl()));
                }
                sdkEvent.setMsg(url + ":" + Log.getStackTraceString(throwable));
                SDKEventHelper.Companion.sdkAPIFailedEvent(sdkEvent);
            } catch (Throwable e) {
                LogUtils.e(TAG, "sdkAPIFailedEvent", e);
            }
        }
    }

    @Override
    public void interceptResponse(com.syvitia.support.sdk.service.network.http.request.HTTPRequest request, com.syvitia.support.sdk.service.network.http.response.HTTPResponse response) {
        if (response != null
                && ModulesManagerInSupport.logModule().getProfiling() != null
                && ModulesManagerInSupport.logModule().getProfiling().getRemoteApi() != null
                && ModulesManagerInSupport.logModule().getProfiling().getRemoteApi().isOpen()
                && ModulesManagerInSupport.logModule().getProfiling().getRemoteApi().isValidResponseCode(response.getCode())) {
            try {
                SDKEvent sdkEvent = new SDKEvent();
                sdkEvent.setHTTPCode(response.getCode());
                sdkEvent.setURL(urlWithoutQuery(request.getUrl()));
    
                StringBuilder msg = new StringBuilder();
                if (response.getHeaders() != null) {
                    msg.append(response.getHeaders().toString());
                }
                if (response.getBody() != null) {
                    msg.append("\n");
                    msg.append(response.getBody().getString());
                }
                sdkEvent.setMsg(queryFromURL(request.getUrl()) + ":" + msg.toString());
                if (TextUtils.isEmpty(msg)) {
                    sdkEvent.setMsg(queryFromURL(request.getUrl()) + ":" + "response body and header is null.");
                }
    
                SDKEventHelper.Companion.sdkAPIFailedEvent(sdkEvent);
            } catch (Throwable e) {
                LogUtils.e(TAG, "sdkAPIFailedEvent", e);
            }
        }
    }

    /**
     * Rebuilds the URL from protocol, host and path only, so port, user info, query and fragment
     * are all dropped from the reported URL.
     */
    private String urlWithoutQuery(URL url) {
        if (url == null) {
            return "empty url";
        }
        return url.getProtocol() + "://" + url.getHost() + url.getPath();
    }

    /**
     * Yields only the raw query text, which may be null; both helpers return empty url for a null
     * URL.
     */
    private String queryFromURL(URL url) {
        if (url == null) {
            return "empty url";
        }
        return url.getQuery();
    }
}
