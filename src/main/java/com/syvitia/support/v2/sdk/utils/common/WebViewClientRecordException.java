/*
 * Reports WebView load failures as SDK API-failed events, after the default WebViewClient handling
 * has run. Each callback builds an SDKEvent with the URL minus its query, an error value and a
 * message made of query, code and description, then passes it to SDKEventHelper. Any exception
 * while building or sending is only logged, so no callback throws. On API 23 and above only the
 * WebResourceRequest overload reports, so one failure is not sent twice.
 */
package com.syvitia.support.v2.sdk.utils.common;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEvent;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper;
import com.syvitia.support.v2.util.LogUtils;

import java.net.URL;

public class WebViewClientRecordException extends WebViewClient {

    private static final String TAG = "WebViewClientRecordException";

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);

        LogUtils.e(TAG, failingUrl + " Error code:" + errorCode + ", description:" + description);

        // On API 23 and above, the framework's request overload forwards main-frame errors to this
        // method through the super call on the other overload, so returning here avoids a second
        // event.
        if (Build.VERSION.SDK_INT >= 23) {
            // handled by the WebResourceRequest overload
            return;
        }

        try{
            SDKEvent sdkEvent = new SDKEvent();
            // new URL throws for a null or relative failingUrl; the catch then drops the event
            // after logging.
            URL url = new URL(failingUrl);
            sdkEvent.setURL(urlWithoutQuery(url));
            sdkEvent.setError(description);
            sdkEvent.setMsg(queryFromURL(url) + ":" + errorCode + ":" + description);
            SDKEventHelper.Companion.sdkAPIFailedEvent(sdkEvent);
        } catch (Throwable e) {
            LogUtils.e(TAG, "sdkAPIFailedEvent", e);
        }
    }

    @Override
    public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        try{
            SDKEvent sdkEvent = new SDKEvent();
            // WebResourceRequest.getUrl exists from API 21; below that only a placeholder naming
            // the API level is recorded.
            if (Build.VERSION.SDK_INT >= 21) {
                LogUtils.e(TAG, request.getUrl().toString() + error.toString());
                sdkEvent.setURL(uriWithoutQuery(request.getUrl()));
            } else {
                sdkEvent.setUrlStr("ERROR Url for api:" + Build.VERSION.SDK_INT);
                LogUtils.e(TAG, " Error " + error.toString());
            }

            // The WebResourceError getters exist from API 23; earlier levels fall back to toString
            // and leave the message unset.
            if (Build.VERSION.SDK_INT >= 23) {
                sdkEvent.setError(error.getDescription() + "");
                sdkEvent.setMsg(queryFromURI(request.getUrl()) + ":" + error.getErrorCode() + ":" + error.getDescription());
            } else {
                sdkEvent.setError(error.toString());
            }

            SDKEventHelper.Companion.sdkAPIFailedEvent(sdkEvent);
        } catch (Throwable e) {
            LogUtils.e(TAG, "sdkAPIFailedEvent", e);
        }
    }

    @Override
    public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);

        try{
            SDKEvent sdkEvent = new SDKEvent();
            URL url = new URL(error.getUrl());
            sdkEvent.setURL(urlWithoutQuery(url));
            sdkEvent.setError(error.getPrimaryError()+"");
            sdkEvent.setMsg(queryFromURL(url) + ":" + error.toString());
            SDKEventHelper.Companion.sdkAPIFailedEvent(sdkEvent);
        } catch (Throwable e) {
            LogUtils.e(TAG, "sdkAPIFailedEvent", e);
        }
    }

    private String urlWithoutQuery(URL url) {
        if (url == null) return "empty url";
        return url.getProtocol()+"://"+url.getHost()+url.getPath();
    }

    private String uriWithoutQuery(Uri uri) {
        if (uri == null) return "empty uri";
        return uri.getScheme()+"://"+uri.getHost()+uri.getPath();
    }

    private String queryFromURL(URL url) {
        if (url == null) return "empty url";
        // Returns null when there is no query, which shows up as "null" in the concatenated
        // message.
        return url.getQuery();
    }

    private String queryFromURI(Uri uri) {
        if (uri == null) return "empty uri";
        return uri.getQuery();
    }
}
