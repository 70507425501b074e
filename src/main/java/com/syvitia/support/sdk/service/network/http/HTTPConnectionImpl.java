/*
 * Wraps a single HttpURLConnection through the life of one request. openConnection builds the
 * connection from the request's URL and sets its method, then the setters and headers configure
 * it. One of list, create, update or patch connects and, where needed, writes the body, and the
 * response getters then read from that same connection; disconnect releases it. All of these share
 * the urlConnection field, and every method except openConnection and headers returns early while
 * no connection is held, logging or returning a fallback value. Configuration has to come before
 * the connect step, since HttpURLConnection rejects most settings once connected.
 */
package com.syvitia.support.sdk.service.network.http;

import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Http connection support for native HttpURLConnection/HttpsUrlConnection
 */
public class HTTPConnectionImpl implements HTTPConnection {

    /**
     * Null until openConnection succeeds, and null again after disconnect or a failed open; the
     * guards in the other methods depend on this.
     */
    private HttpURLConnection urlConnection = null;
    public static final String TAG = "HTTPConnection";

    @Override
    public void openConnection(final HTTPRequest httpRequest) throws IOException {
        LogUtils.d(TAG, "create android native HttpURLConnection");
        URL url = httpRequest.getUrl();
        try {
            // The cast holds for http and https URLs, whose connections are HttpURLConnection
            // subclasses.
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setRequestMethod(httpRequest.getMethod());
        } catch (IOException e) {
            // Clearing the field on failure keeps isConnected false, so later calls take their
            // null branches instead of touching a half-configured connection.
            urlConnection = null;
            throw e;
        }
    }

    @Override
    public boolean isConnected() {
        // Reports only that a connection object exists, not that a socket is open or that the
        // network is reachable.
        return urlConnection != null;
    }

    @Override
    public void headers(Map<String, String> headerMap) {
        if (headerMap == null) {
            return;
        }
        for (String key : headerMap.keySet()) {
            // addRequestProperty appends rather than replaces, so a key that was already set keeps
            // its earlier value alongside this one.
            urlConnection.addRequestProperty(key, headerMap.get(key));
        }
        //设置默认使用UTF-8字符编码
        if (urlConnection.getRequestProperty("Charset") == null) {
            urlConnection.setRequestProperty("Charset", "UTF-8");
        }
    }

    @Override
    public void setDoInput(boolean enable) {
        if (urlConnection == null) {
            return;
        }
        urlConnection.setDoInput(enable);
    }

    @Override
    public void setDoOutput(boolean enable) {
        if (urlConnection == null) {
            return;
        }
        urlConnection.setDoOutput(enable);
    }

    @Override
    public void setUseCaches(boolean enable) {
        if (urlConnection == null) {
            return;
        }
        urlConnection.setUseCaches(enable);
    }

    @Override
    public void setConnectTimeout(int timeout) {
        if (urlConnection == null) {
            return;
        }
        urlConnection.setConnectTimeout(timeout);
    }

    @Override
    public void setReadTimeout(int timeout) {
        if (urlConnection == null) {
            return;
        }
        urlConnection.setReadTimeout(timeout);
    }

    /**
     * Sends the request, and writes the body only when the request asks for output. For GET that
     * depends on the request's flag; for any other method it is true. getOutputStream needs
     * setDoOutput(true) to have been called before connect, or it throws.
     */
    @Override
    public void list(final HTTPRequest httpRequest) throws IOException {
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            return;
        }
        urlConnection.connect();
        if (httpRequest.enableDoOutput()) {
            write(httpRequest);
        }
    }

    /**
     * Sets Content-Type from the body, so a request reaching here must carry a body. Redirects are
     * followed, and the body is written only after connect.
     */
    @Override
    public void create(final HTTPRequest httpRequest) throws IOException {
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            return;
        }
        urlConnection.setRequestProperty("Content-Type", httpRequest.getBody().getContentType());
        urlConnection.setInstanceFollowRedirects(true);
        urlConnection.connect();
        write(httpRequest);
    }

    /**
     * Fetches the body bytes once and writes them in a single call. A null array writes nothing,
     * which is how a string body with empty content sends no payload. The stream is closed in
     * finally even when the write throws, and the IOException still reaches the caller.
     */
    private void write(final HTTPRequest httpRequest) throws IOException {
        byte[] writeBytes = httpRequest.getBody().getBytes();
        if (writeBytes == null) {
            return;
        }
        OutputStream out = null;
        try {
            out = urlConnection.getOutputStream();
            out.write(writeBytes);
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Runs the same steps as create, with the body write done inline instead of through write.
     */
    @Override
    public void update(final HTTPRequest httpRequest) throws IOException {
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            return;
        }
        urlConnection.setRequestProperty("Content-Type", httpRequest.getBody().getContentType());
        urlConnection.setInstanceFollowRedirects(true);
        urlConnection.connect();
        byte[] writeBytes = httpRequest.getBody().getBytes();
        if (writeBytes == null) {
            return;
        }
        OutputStream out = null;
        try {
            out = urlConnection.getOutputStream();
            out.write(writeBytes);
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Runs the same steps as create and update: Content-Type from the body, redirects on, connect,
     * then write any non-null body bytes.
     */
    @Override
    public void patch(final HTTPRequest httpRequest) throws IOException {
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            return;
        }
        urlConnection.setRequestProperty("Content-Type", httpRequest.getBody().getContentType());
        urlConnection.setInstanceFollowRedirects(true);
        urlConnection.connect();
        byte[] writeBytes = httpRequest.getBody().getBytes();
        if (writeBytes == null) {
            return;
        }
        OutputStream out = null;
        try {
            out = urlConnection.getOutputStream();
            out.write(writeBytes);
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    @Override
    public void disconnect() {
        if (urlConnection == null) {
            return;
        }
        // Nulling the field makes a second disconnect a no-op and sends later getters to their
        // fallbacks.
        urlConnection.disconnect();
        urlConnection = null;
    }

    @Override
    public int getResponseCode() throws IOException{
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            // Returns -1 without a connection, the same value HttpURLConnection uses when no valid
            // status code can be read.
            return -1;
        }
        return urlConnection.getResponseCode();
    }
    @Override
    public Map<String, List<String>> getHeaderFields() {
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            return null;
        }
        return urlConnection.getHeaderFields();
    }

    @Override
    public String getContentType() {
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            // Returns an empty string here, while the connected path can return null when the
            // server sends no Content-Type.
            return "";
        }
        return urlConnection.getContentType();
    }

    @Override
    public InputStream getInputStream() throws IOException{
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            return null;
        }
        // For status codes of 400 and above HttpURLConnection throws from getInputStream, so
        // callers read getErrorStream instead.
        return urlConnection.getInputStream();
    }

    @Override
    public InputStream getErrorStream() throws IOException{
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            return null;
        }
        // getErrorStream returns null when the request did not fail or the server sent nothing
        // back.
        return urlConnection.getErrorStream();
    }
}
