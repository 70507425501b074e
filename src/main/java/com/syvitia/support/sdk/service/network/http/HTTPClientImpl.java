/*
 * Builds HTTP calls whose work is done by requestInnerWithRetry, which runs requestInner at most
 * twice. Each attempt merges client and delegate headers into the request, copies it, and passes
 * the copy through the priority-sorted interceptors. It then opens and configures an
 * HTTPConnection and dispatches on the method. A 200 answer with octet-stream or gzip content
 * keeps the connection open behind a stream body; any other answer is read into a string body and
 * the connection is closed. Every outcome, including failures, is packed into a Result that
 * interceptors also see.
 */
package com.syvitia.support.sdk.service.network.http;

import android.os.Build;
import android.text.TextUtils;

import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestHeaders;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponseBody;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponseStreamBody;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponseStringBody;
import com.syvitia.support.util.DeviceUtil;
import com.syvitia.support.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class HTTPClientImpl implements HTTPClient {

    public static final String TAG="HTTPClientImpl";

    /**
     * Default timeouts in milliseconds; they are used only when a request carries no
     * HttpRequestConfig.
     */
    public static final int SO_TIMEOUT_DEFAULT = 1000 * 15;// 15s
    public static final int CONNECTION_TIMEOUT_DEFAULT = 1000 * 15;// 15s

    /**
     * Replaced wholesale by sortInterceptorsByPriority, so it is volatile; the copy-on-write list
     * lets request threads iterate over it while interceptors are added or removed.
     */
    private volatile List<HTTPInterceptor> iggInterceptors = new CopyOnWriteArrayList<>();
    private HTTPRequestHeaders headers=new HTTPRequestHeaders();
    private int soTimeout = SO_TIMEOUT_DEFAULT;// millisecond
    private int connectionTimeout = CONNECTION_TIMEOUT_DEFAULT;//millisecond
    private static final int SO_TIMEOUT_MIN = 1000 * 3; // 3s
    private static final int CONNECTION_TIMEOUT_MIN = 1000 * 3; // 3s

    /**
     * Registered by the constructor at priority 0. On API levels up to JELLY_BEAN it rewrites an
     * https URL of the processed copy to http; the original request is left untouched.
     */
    private HTTPInterceptor sslCompatInterceptor=new HTTPInterceptor() {
        @Override
        public void interceptException(HTTPRequest originalRequest, HTTPException ex) {

        }

        @Override
        public void interceptRequest(HTTPRequest processedRequest) {
            LogUtils.i(TAG,"pre Protocol:"+processedRequest.getUrl().getProtocol());
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN){
                if(TextUtils.equals(processedRequest.getUrl().getProtocol(),"https")){
                    try {
                        LogUtils.i(TAG,"url:"+processedRequest.getUrl().toString());
                        processedRequest.setUrl(new URL(processedRequest.getUrl().toString().replaceFirst("^https","http")));
                    }catch (Exception e){
                        LogUtils.e(TAG,"",e);
                    }

                }
            }
            LogUtils.i(TAG,"after Protocol:"+processedRequest.getUrl().getProtocol());
        }

        @Override
        public void interceptResponse(HTTPRequest originalRequest, HTTPResponse response) {

        }

        @Override
        public int priority() {
            return 0;
        }
    };

    public HTTPClientImpl(){
        addHTTPInterceptor(sslCompatInterceptor);
    }

    /**
     * Values at or below 3000 ms are raised to 3000, so 2000 gives 3000 and 5000 is kept.
     * setConnectionTimeout below follows the same rule.
     */
    public void setSoTimeout(int soTimeout) {
        if (soTimeout > SO_TIMEOUT_MIN) {
            this.soTimeout = soTimeout;
        } else {
            this.soTimeout = SO_TIMEOUT_MIN;
        }
    }

    public void setConnectionTimeout(int connectionTimeout) {
        if (connectionTimeout > CONNECTION_TIMEOUT_MIN) {
            this.connectionTimeout = connectionTimeout;
        } else {
            this.connectionTimeout = CONNECTION_TIMEOUT_MIN;
        }
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        this.headers.setHeaders(headers);
    }


    @Override
    public HTTPCall request(final HTTPRequest req) {
        return request(req,null);
    }

    /**
     * Nothing is sent here; the returned call runs the request later through HTTPTask. A null
     * connection is replaced by a fresh HTTPConnectionImpl, which is then shared by both attempts.
     */
    public HTTPCall request(final HTTPRequest req,HTTPConnection urlConnection) {
        if(urlConnection==null){
            urlConnection= new HTTPConnectionImpl();
        }

        final HTTPConnection finalUrlConnection = urlConnection;
        HTTPTask task=new HTTPTask(new HTTPTask.TaksRunnable() {
            @Override
            Result httpRequest() {
                return requestInnerWithRetry(req, finalUrlConnection);
            }
        });
        HTTPCallImpl httpCall= new HTTPCallImpl(task);
        LogUtils.d(TAG,"request:"+String.valueOf(req.getUrl())+", call hashCode:"+httpCall.hashCode());
        return httpCall;

    }

    /**
     * A second attempt happens only when the first Result has retry set and the device reports a
     * network. Runtime-exception Results never set retry, so they are never repeated. There is no
     * third attempt, and the second Result is returned even if it is worse.
     */
    private Result requestInnerWithRetry(final HTTPRequest req, final HTTPConnection urlConnection){
        Result result=requestInner( req, urlConnection);
        result.refreshNetworkState();
        if(result.retry&&result.isNetworkAvailable){
            // A non-runtime exception retries. Without one, a missing response retries, and any
            // code other than 200 or 304 retries. For example, 500 retries, while 304 returns at
            // once.
            boolean retry= (result.t!=null&&!result.isRuntimeException);
            if(!retry){
                retry=result.response ==null;
                if(!retry){
                    retry=!(HttpURLConnection.HTTP_OK==result.response.getCode()
                            ||result.response.getCode()==HttpURLConnection.HTTP_NOT_MODIFIED);
                }
            }
            if(retry){
                LogUtils.d(TAG,"request 基础重试机制 尝试重试:"+req.getUrl());
                //基础重试机制
                result=requestInner(req, urlConnection);
                result.refreshNetworkState();
            }
        }
        return result;
    }

    /**
     * Sorts a copy and swaps in a new list, so loops already running over the old list are not
     * disturbed. It is synchronized with add and remove so a concurrent add is not lost by the
     * swap.
     */
    private synchronized void sortInterceptorsByPriority(){
        try {
            if(iggInterceptors==null){
                return;
            }
            List<HTTPInterceptor> interceptorList= new ArrayList<>(iggInterceptors);

            // Higher priority comes first. Collections.sort is stable, so interceptors with equal
            // priority keep the order in which they were added.
            Collections.sort(interceptorList, new Comparator<HTTPInterceptor>() {
                @Override
                public int compare(HTTPInterceptor o1, HTTPInterceptor o2) {
                    if(o1.priority()>o2.priority()){
                        return -1;
                    }
                    if(o1.priority()==o2.priority()){
                        return 0;
                    }
                    return 1;
                }

            });

            iggInterceptors = new CopyOnWriteArrayList<>(interceptorList);
        }catch (Exception e){
            com.syvitia.support.v2.util.LogUtils.e(TAG,"sortInterceptorsByPriority Exception happend!!!",e);
        }
    }

    /**
     * Runs every time, so interceptors added between calls take effect on the next attempt.
     */
    private Result requestInner(final HTTPRequest req, final HTTPConnection urlConnection) {
        sortInterceptorsByPriority();
        // Headers are merged into the caller's original request, not into a copy, so a retry
        // merges them again into the same object.
        if(req.getHeaders()==null){
            req.setHeaders(new HTTPRequestHeaders());
        }
        if(headers!=null){
            req.getHeaders().addHeaders(headers.getHeaders());
        }
        try {
            final Result result = new Result();
            // Delegate headers are added after the client defaults.
            if (req.getHeadersDelegate() != null) {
                LogUtils.d(TAG, "custom headers delegate.");
                req.getHeaders().addHeaders(req.getHeadersDelegate().getHeaders());
            }
            result.originalRequest = req;
            // Interceptors receive a copy built from the original, so changes such as the https
            // rewrite stay out of originalRequest.
            HTTPRequest processedRequest = interceptRequest(result);
            result.processedRequest = processedRequest;
            LogUtils.i(TAG, "Resource api:" + processedRequest.getUrl());

            // Without a per-request config, retrying is enabled by default.
            if (processedRequest.getHttpRequestConfig() != null) {
                result.retry = processedRequest.getHttpRequestConfig().isShouldRetry();
            } else {
                result.retry=true;
            }
            LogUtils.i(TAG,"request 基础重试机制："+result.retry);
            // A missing URL is reported as INVALID_REQUEST_URL before any connection is opened.
            // The retry flag is already set, so this failure can still be retried.
            if (processedRequest.getUrl() == null) {
                result.t=new HTTPException(HTTPExceptionCode.INVALID_REQUEST_URL, "domain is null.");
                interceptExcetption(result);
                return result;
            }

            // Only an IOException is caught here; a RuntimeException from opening falls through to
            // the outer handler.
            try {
                urlConnection.openConnection(processedRequest);
                config(urlConnection, processedRequest);
                urlConnection.headers(processedRequest.getHeaders().getHeaders());

            } catch (IOException e) {
                result.t=new HTTPException(HTTPExceptionCode.CREATE_REQUEST_FAIL, new Exception("http connect error.",e));
                interceptExcetption(result);
                return result;
            }

            if (!urlConnection.isConnected()) {

                LogUtils.e(TAG, "Connection is closed!");
                result.t=new HTTPException(HTTPExceptionCode.CREATE_REQUEST_FAIL, new Exception("http connect closed."));
                interceptExcetption(result);
                return result;

            }

            // a stream body keeps the connection open for the caller to read
            boolean isStreamResponse=false;
            try {
                // Dispatch maps GET, POST, PUT and PATCH onto list, create, update and patch. The
                // match is case-sensitive, so "get" is rejected as unsupported.
                switch (processedRequest.getMethod()) {
                    case "GET":
                        urlConnection.list(processedRequest);
                        break;
                    case "POST":
                        urlConnection.create(processedRequest);
                        break;
                    case "PUT":
                        urlConnection.update(processedRequest);
                        break;
                    case "PATCH":
                        urlConnection.patch(processedRequest);
                        break;
                    // This return still passes through the finally below, so the connection is
                    // disconnected.
                    default:
                        result.t=new HTTPException(HTTPExceptionCode.REQUEST_METHOD_UNSUPPORT, new Exception("unsupport request " + processedRequest.getMethod()));
                        interceptExcetption(result);
                        return result;
                }

                //HTTPResponse
                HTTPResponse response = new HTTPResponse();
                int responseCode = urlConnection.getResponseCode();
                response.setCode(responseCode);
                Map<String, List<String>> fields = urlConnection.getHeaderFields();
                response.getHeaders().setOriginalHeaders(fields);
                response.getHeaders().parseHeaderFileds();
                HTTPResponseBody body;
                // Only a 200 status gets a success body; every other code, 304 included, goes
                // through the error stream.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String contentType = urlConnection.getContentType();
                    // Content types containing octet-stream or gzip are not buffered. The stream
                    // body holds the live connection, and the isStreamResponse flag stops the
                    // finally from closing it.
                    if (contentType != null && (contentType.contains("application/octet-stream")||
                            contentType.contains("application/gzip"))) {
                        LogUtils.i(TAG, "Response is stream.");
                        body = new HTTPResponseStreamBody(urlConnection.getInputStream(), urlConnection);
                        isStreamResponse=true;
                    } else {
                        HTTPResponseStringBody stringBody = new HTTPResponseStringBody();
                        byte[] bytes = streamToBytes(urlConnection.getInputStream());
                        stringBody.setBodyBytes(bytes);
                        stringBody.parseString();
                        body = stringBody;
                        LogUtils.i(TAG, "Response is String.");
                    }
                    body.setContentType(urlConnection.getContentType());
                    response.setBody(body);
                } else {
                    // Read failures on the error stream are only logged, and the response keeps
                    // its code and headers without a body. An empty or null error stream also
                    // leaves the body unset.
                    try {
                        byte[] bytes = streamToBytes(urlConnection.getErrorStream());
                        if (bytes != null && bytes.length != 0) {
                            LogUtils.d(TAG, "responseCode:" + responseCode + ",Response is exist.");
                            HTTPResponseStringBody stringBody = new HTTPResponseStringBody();
                            stringBody.setBodyBytes(bytes);
                            stringBody.parseString();
                            body = stringBody;
                            body.setContentType(urlConnection.getContentType());

                            response.setBody(body);

                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "response code is not 200, read body error.", e);
                    }
                }
                result.response = response;

                // Unlike interceptExcetption, an exception thrown by an interceptor here is not
                // caught locally; the catch below reports it as REQUEST_THROW_EXCEPTION_FAIL.
                interceptResponse(result);


            } catch (Exception e) {
                // Any checked or runtime exception from dispatch through response interception
                // ends up here, which is why the outer RuntimeException handler sees only failures
                // from earlier steps.
                result.t=new HTTPException(HTTPExceptionCode.REQUEST_THROW_EXCEPTION_FAIL, new Exception("http read error.", e));
                interceptExcetption(result);
                return result;
            } finally {
                // Buffered responses have already been fully read, so their connection is released
                // here.
                if(!isStreamResponse){
                    urlConnection.disconnect();
                }
            }
            return result;
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "Exception in network thread.", e);
            // A fresh Result replaces any partial one: processedRequest and response are left
            // null, and retry stays false.
            Result result = new Result();
            result.originalRequest = req;
            result.t=new HTTPException(HTTPExceptionCode.REQUEST_THROW_RUNTIME_EXCEPTION_FAIL, new Exception("http error for RuntimeException!!", e));
            result.isRuntimeException = true;
            return result;
        }
    }

    /**
     * With a config, both timeouts come from it unclamped, and the client defaults are ignored.
     * Caching and input/output flags are applied only when the request enables output.
     */
    private void config(HTTPConnection urlConnection, final HTTPRequest processedRequest) {
        if (processedRequest.getHttpRequestConfig() == null) {
            urlConnection.setConnectTimeout(connectionTimeout);
            urlConnection.setReadTimeout(soTimeout);
        } else {
            urlConnection.setConnectTimeout(processedRequest.getHttpRequestConfig().getConnectTimeOut());
            urlConnection.setReadTimeout(processedRequest.getHttpRequestConfig().getReadTimeOut());
            if(processedRequest.enableDoOutput()){
                urlConnection.setUseCaches(processedRequest.getHttpRequestConfig().isUseCaches());
                urlConnection.setDoOutput(processedRequest.getHttpRequestConfig().isDoOutput());
                urlConnection.setDoInput(processedRequest.getHttpRequestConfig().isDoInput());

            }


        }
    }

    /**
     * The first interceptor that throws ends the loop, so later interceptors miss the exception;
     * the error is logged and not propagated.
     */
    private void interceptExcetption(Result result) {
        try {
            for (HTTPInterceptor interceptor : iggInterceptors) {
                interceptor.interceptException(result.originalRequest, result.t);
            }
        }catch (Exception e){
            LogUtils.e(TAG,"interceptExcetption Exception happend!!!",e);
        }
    }

    private void interceptResponse(Result result) {
        for (HTTPInterceptor interceptor : iggInterceptors) {
            interceptor.interceptResponse(result.originalRequest, result.response);
        }
    }

    /**
     * Each interceptor mutates the same copy in priority order, so a later one sees the changes
     * made by earlier ones.
     */
    private HTTPRequest interceptRequest(Result result) {
        HTTPRequest processedRequest = result.originalRequest.newBuilder().build();
        for (HTTPInterceptor interceptor : iggInterceptors) {
            interceptor.interceptRequest(processedRequest);
        }
        return processedRequest;
    }

    /**
     * A null stream returns null rather than an empty array; callers check for both. The stream is
     * read in 4 KB chunks until read reports no more bytes, and only the in-memory buffer is
     * closed here.
     */
    private byte[] streamToBytes(InputStream in) throws IOException {
        if(in==null){
            return null;
        }
        byte[] buffer = new byte[1024*4];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            int count = -1;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                LogUtils.e(TAG,"",e);
            }
        }
    }

    /**
     * Carries both requests, the response and the exception of one attempt between requestInner,
     * the retry check and TaskEndRunnable. A set exception with a null response marks failure.
     */
    static class Result {
        HTTPRequest originalRequest;
        HTTPRequest processedRequest;
        HTTPResponse response;
        HTTPException t;
        boolean retry;
        boolean isRuntimeException =false;
        /**
         * Starts true, so a Result still counts as online when no application is available to
         * check.
         */
        boolean isNetworkAvailable=true;
        public HTTPResult createHTTPResult(){
            HTTPResult httpResult=new HTTPResult();
            httpResult.setOriginalRequest(originalRequest);
            httpResult.setProcessedRequest(processedRequest);
            httpResult.setResponse(response);
            httpResult.setException(t);
            return httpResult;
        }

        /**
         * Copies the current connectivity into the exception so callers can tell an offline
         * failure from a server failure. The previous value is kept when the application is not
         * yet set.
         */
        public void refreshNetworkState(){
            if(IGGSDKSupport.sharedInstance().getApplication()!=null){
                isNetworkAvailable= DeviceUtil.isNetworkAvailable(IGGSDKSupport.sharedInstance().getApplication());
                LogUtils.d(TAG,"isNetworkAvailable:"+isNetworkAvailable);
            }
            if(t!=null){
                t.setNetworkAvailable(isNetworkAvailable);
            }
        }


    }

    @Override
    public synchronized void addHTTPInterceptor(HTTPInterceptor interceptor) {
        if(interceptor==null){
            return;
        }
        iggInterceptors.add(iggInterceptors.size(),interceptor);
    }

    @Override
    public synchronized void removeHTTPInterceptor(HTTPInterceptor interceptor) {
        // Removes the first entry equal to the argument, so an interceptor added twice is still
        // registered once afterwards.
        iggInterceptors.remove(interceptor);
    }


}
