/*
 * Turns an HTTPRequest into a deferred HTTPCall whose task runs requestInnerWithRetry, which makes
 * one attempt through requestInner and at most one retry. Each attempt adds the client-wide and
 * delegate headers to the caller's request, builds a new request from it and passes that through
 * every registered interceptor in descending priority. It then opens the connection, applies
 * timeouts and headers, sends by method and packs the code, headers, body or an HTTPException into
 * a Result. The interceptor list, default headers and the two timeouts are shared by every call
 * made on one client instance. Streamed bodies keep the connection open for their reader; every
 * other outcome disconnects in finally.
 */
package com.syvitia.support.v2.sdk.service.network.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestHeaders;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponseBody;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponseStreamBody;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponseStringBody;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.DeviceUtil;
import com.syvitia.support.v2.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络访问客户端的实现
 */
public class HTTPClientImpl implements HTTPClient {

    public static final String TAG = "HTTPClientImpl";

    /** 默认超时时间 */
    public static final int SO_TIMEOUT_DEFAULT = 15 * 1000;
    /**
     * Both defaults are 15000 ms and apply only to requests without an HttpRequestConfig (see
     * config).
     */
    public static final int CONNECTION_TIMEOUT_DEFAULT = 15 * 1000;

    /** 允许的最小超时值 */
    private static final int SO_TIMEOUT_MIN = 3 * 1000;
    /**
     * Lower bounds used by the two setters: any value of 3000 ms or less is stored as 3000.
     */
    private static final int CONNECTION_TIMEOUT_MIN = 3 * 1000;

    /** 网络拦截器列表 */
    private volatile List<HTTPInterceptor> interceptors = new CopyOnWriteArrayList<>();

    /** 兼容拦截器：低版本系统下将https请求改为http请求，优先级为0 */
    private HTTPInterceptor sslCompatInterceptor = new HTTPInterceptor() {
        @Override
        public void interceptRequest(HTTPRequest request) {
            LogUtils.d(TAG, "pre Protocol:" + request.getUrl().getProtocol());
            if (Build.VERSION.SDK_INT <= 16 && TextUtils.equals(request.getUrl().getProtocol(), "https")) {
                try {
                    LogUtils.d(TAG, "url:" + request.getUrl().toString());
                    URL u = new URL("http" + request.getUrl().toString().substring("https".length()));
                    request.setUrl(u);
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                }
            }
            LogUtils.d(TAG, "after Protocol:" + request.getUrl().getProtocol());
        }

        @Override
        public void interceptResponse(HTTPRequest request, HTTPResponse response) {

        }
        @Override
        public void interceptException(HTTPRequest request, HTTPException exception) {

        }
        // The sort puts higher priorities first, so interceptors with a positive priority run
        // before this one and negative ones run after it.
        @Override
        public int priority() {
            return 0;
        }
    };

    /** 应用上下文 */
    private Context context;

    /**
     * Field initializers run before this body, so headers, the timeouts and the interceptor list
     * already exist here. With no context, Result skips its network check and isNetworkAvailable
     * stays true. Registering the compat interceptor here means every client starts with it.
     */
    public HTTPClientImpl() {
        context = IGGSDKSupport.sharedInstance().getApplication();
        if (context == null){
            context = ModulesManagerInSupport.getContext();
        }
        if (null == context){
            LogUtils.e(TAG, "context is null !");
        }
        addHTTPInterceptor(sslCompatInterceptor);
    }

    /**
     * Client-wide headers added to every request at the start of each attempt, including the
     * retry.
     */
    private HTTPRequestHeaders headers = new HTTPRequestHeaders();
    private int soTimeout = SO_TIMEOUT_DEFAULT;
    private int connectionTimeout = CONNECTION_TIMEOUT_DEFAULT;

    /**
     * 设置SO超时时间。必须大于{@link #SO_TIMEOUT_MIN}，否则自动使用最小时间
     *
     * @param soTimeout 超时时间，单位为毫秒
     */
    public void setSoTimeout(int soTimeout) {
        // Strictly greater than the minimum is kept; for example 2000 and 3000 both store 3000,
        // while 5000 stays 5000.
        if (soTimeout > SO_TIMEOUT_MIN) {
            this.soTimeout = soTimeout;
        } else {
            this.soTimeout = SO_TIMEOUT_MIN;
        }
    }

    /**
     * 设置连接超时时间。必须大于{@link #CONNECTION_TIMEOUT_MIN}，否则自动使用最小时间
     *
     * @param connectionTimeout 超时时间，单位为毫秒
     */
    public void setConnectionTimeout(int connectionTimeout) {
        // Same clamping as setSoTimeout, e.g. 1000 becomes 3000.
        if (connectionTimeout > CONNECTION_TIMEOUT_MIN) {
            this.connectionTimeout = connectionTimeout;
        } else {
            this.connectionTimeout = CONNECTION_TIMEOUT_MIN;
        }
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        // These are added later to each request in requestInner, not applied to requests already
        // made.
        this.headers.setHeaders(headers);
    }

    @Override
    public HTTPCall request(HTTPRequest request) {
        // A null connection makes the overload create a fresh HTTPConnectionImpl for this call.
        return request(request, null);
    }

    /**
     * 包含参数的request,见{@link #request(HTTPRequest)}
     */
    public HTTPCall request(final HTTPRequest request, HTTPConnection urlConnection) {
        // HTTPConnectionImpl keeps one HttpURLConnection in a field, so a connection passed in
        // here serves this call's exchange and is replaced on each openConnection.
        if (urlConnection == null) {
            urlConnection = new HTTPConnectionImpl();
        }

        // The anonymous runnable below can only capture an effectively final variable, so the
        // parameter is copied.
        final HTTPConnection finalUrlConnection = urlConnection;

        // 创建任务
        HTTPTask httpTask = new HTTPTask(new HTTPTask.TaksRunnable() {
            // No network work happens while the call is built; it all runs inside this runnable
            // when the task executes.
            @Override
            Result httpRequest() {
                return requestInnerWithRetry(request, finalUrlConnection);
            }
        });

        // 创建调用
        HTTPCall call = new HTTPCallImpl(httpTask);
        LogUtils.d(TAG, "request:" + request.getUrl() + ", call hashCode:" + call.hashCode());
        return call;
    }

    /**
     * 实现基础重试机制
     */
    private Result requestInnerWithRetry(final HTTPRequest request, final HTTPConnection urlConnection) {
        // 第一次请求
        Result result = requestInner(request, urlConnection);

        // 刷新网络状态
        result.refreshNetworkState();

        // 基础重试逻辑
        if (result.retry && result.isNetworkAvailable) {
            // 是否触发重试请求判断
            boolean shouldRetry = false;

            // 请求过程异常（运行时异常除外）
            if (result.t != null && !result.isRuntimeException) {
                // Runtime failures never reach this branch: the Result built in requestInner's
                // RuntimeException catch leaves retry false, so the outer check already fails.
                shouldRetry = true;
            }

            // http result code
            if (result.response != null) {
                // 非200及304时重试
                if (200 != result.response.getCode() && result.response.getCode() != 304) {
                    // For example, 404 or 500 triggers a retry, while 200 and 304 do not.
                    shouldRetry = true;
                }
            } else {
                // No response means the attempt failed before one was stored, such as a connect
                // error or an unsupported method.
                shouldRetry = true;
            }

            // There is at most one retry. Its Result replaces the first one whatever its outcome,
            // and the network state is refreshed again so the returned exception carries the
            // current flag.
            if (shouldRetry) {
                LogUtils.d(TAG, "request 基础重试机制 尝试重试:" + request.getUrl());
                result = requestInner(request, urlConnection);
                result.refreshNetworkState();
            }
        }

        return result;
    }

    /**
     * 将拦截器按照优先级进行排序
     */
    private synchronized void sortInterceptorsByPriority(){
        // Synchronized with addHTTPInterceptor and removeHTTPInterceptor, so an add or remove
        // cannot happen between the copy and the swap below and be lost.
        try {
            if (interceptors == null) {
                return;
            }
            List<HTTPInterceptor> interceptorList = new ArrayList<>(interceptors);
            // Collections.sort is stable, so interceptors with equal priority keep their
            // registration order.
            Collections.sort(interceptorList, new Comparator<HTTPInterceptor>() {
                @Override
                public int compare(HTTPInterceptor lhs, HTTPInterceptor rhs) {
                    // Descending order: priorities 5, 0 and -1 run in that order.
                    if(lhs.priority() > rhs.priority()){
                        return -1;
                    }else if(lhs.priority() == rhs.priority()){
                        return 0;
                    }else{
                        return 1;
                    }
                }
            });
            // A new list is swapped in rather than sorted in place. Loops already iterating the
            // old list keep its snapshot, and the volatile field makes the new list visible to
            // other threads.
            interceptors = new CopyOnWriteArrayList<>(interceptorList);
        } catch (Exception e) {
            LogUtils.e(TAG,"sortInterceptorsByPriority Exception happend!!!", e);
        }
    }

    /**
     * 实现内部网络请求
     */
    private Result requestInner(final HTTPRequest request, final HTTPConnection urlConnection) {
        // Sorting on every attempt puts interceptors added since the last request in their place.
        sortInterceptorsByPriority();
        // This and the header merges below change the caller's request, not the copy that
        // interceptors see.
        if (request.getHeaders() == null) {
            request.setHeaders(new HTTPRequestHeaders());
        }

        if (headers != null) {
            Map<String, String> headersmap = headers.getHeaders();
            request.getHeaders().addHeaders(headersmap);
        }

        try {
            Result result = new Result(context);

            // header delegate
            if (request.getHeadersDelegate() != null) {
                // Delegate headers are read again on each attempt and added after the client-wide
                // headers.
                LogUtils.d(TAG, "custom headers delegate.");
                Map<String, String> smap = request.getHeadersDelegate().getHeaders();
                request.getHeaders().addHeaders(smap);
            }

            // Interceptors' response and exception callbacks receive this caller's request, not
            // the processed one.
            result.originalRequest = request;
            HTTPRequest processedRequest = interceptRequest(result);
            result.processedRequest = processedRequest;

            LogUtils.i(TAG, "Resource api:" + processedRequest.getUrl());

            // 是否需要重试
            if(processedRequest.getHttpRequestConfig() != null) {
                // Retry needs the config to allow it and the strategy not to be CLOSE; with no
                // config, as in the else branch, retry is on.
                result.retry = processedRequest.getHttpRequestConfig().isShouldRetry()
                        && processedRequest.getHttpRequestConfig().getRetryStrategy() != HTTPRetryStrategy.CLOSE;
            } else {
                result.retry = true;
            }
            LogUtils.d(TAG, "request 基础重试机制：" + result.retry);

            // 异常处理
            if (processedRequest.getUrl() == null) {
                // Handled before any connection exists, so there is nothing to disconnect.
                result.t = new HTTPException(HTTPExceptionCode.INVALID_REQUEST_URL, "domain is null.");
                interceptExcetption(result);
                return result;
            }

            try {
                // Timeouts and headers must be applied after opening but before
                // list/create/update/patch connect, because HttpURLConnection rejects request
                // properties once connected.
                urlConnection.openConnection(processedRequest);
                config(urlConnection, processedRequest);
                urlConnection.headers(processedRequest.getHeaders().getHeaders());
            } catch (IOException e) {
                result.t = new HTTPException(HTTPExceptionCode.CREATE_REQUEST_FAIL,new Exception("http connect error.", e));
                interceptExcetption(result);
                return result;
            }

            // With HTTPConnectionImpl this only checks that an HttpURLConnection object exists; no
            // socket is opened until the send step below.
            if (!urlConnection.isConnected()) {
                LogUtils.e(TAG, "Connection is closed!");
                result.t = new HTTPException(HTTPExceptionCode.CREATE_REQUEST_FAIL,new Exception("http connect closed."));
                interceptExcetption(result);
                return result;
            }

            // 是否收到流式response（流式body由调用方负责关闭连接）
            boolean receviedResponse = false;

            /*
             * 网络请求
             * 1 设置method
             * 2 获取response code
             * 3 读取response Headers
             * 4 读取response body
             */
            try {
                // GET maps to list, POST to create, PUT to update and PATCH to patch. Any other
                // method, such as DELETE, gives REQUEST_METHOD_UNSUPPORT, and the finally block
                // still disconnects.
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
                    default:
                        result.t = new HTTPException(HTTPExceptionCode.REQUEST_METHOD_UNSUPPORT, new Exception("unsupport request " + processedRequest.getMethod()));
                        interceptExcetption(result);
                        return result;
                }

                HTTPResponse response = new HTTPResponse();
                // HTTPConnectionImpl returns -1 when it has no underlying connection, which sends
                // the flow to the error-stream branch.
                int responseCode = urlConnection.getResponseCode();
                response.setCode(responseCode);
                // headers
                Map<String, List<String>> headerFields = urlConnection.getHeaderFields();

                // Raw header lists are stored first and then parsed into the response's own form.
                response.getHeaders().setOriginalHeaders(headerFields);
                response.getHeaders().parseHeaderFileds();

                // Only 200 reads the input stream; every other code, including 304, reads the
                // error stream instead.
                if(200 == responseCode){
                    HTTPResponseBody body;

                    String contentType = urlConnection.getContentType();
                    // Matching uses contains, so "application/gzip; charset=x" also counts as a
                    // stream. A stream body keeps the live stream and connection, and
                    // receviedResponse stops the finally block from disconnecting it.
                    if(contentType != null && (contentType.contains("application/octet-stream") ||
                            contentType.contains("application/gzip"))){
                        LogUtils.d(TAG, "Response is stream.");
                        body = new HTTPResponseStreamBody(urlConnection.getInputStream() , urlConnection);
                        receviedResponse = true;
                    }else{
                        // Any other content type, including null, is read fully into memory and
                        // parsed as a string.
                        body = new HTTPResponseStringBody();
                        ((HTTPResponseStringBody)body).setBodyBytes(streamToBytes(urlConnection.getInputStream()));
                        ((HTTPResponseStringBody)body).parseString();
                        LogUtils.d(TAG, "Response is String.");
                    }
                    body.setContentType(urlConnection.getContentType());
                    response.setBody(body);
                }else{
                    // response body errorStream
                    try {
                        // A null or empty error stream leaves the response without a body. A read
                        // failure is only logged, so the response still returns with its code and
                        // headers.
                        byte[] errorBytes = streamToBytes(urlConnection.getErrorStream());
                        if (errorBytes != null && errorBytes.length != 0) {
                            LogUtils.d(TAG, "responseCode:" + responseCode + ",Response is exist.");
                            HTTPResponseStringBody body = new HTTPResponseStringBody();
                            body.setBodyBytes(errorBytes);
                            body.parseString();
                            body.setContentType(urlConnection.getContentType());
                            response.setBody(body);
                        }

                    } catch (Exception e) {
                        LogUtils.e(TAG, "response code is not 200, read body error.", e);
                    }
                }

                // The response is stored before the interceptors run, so an interceptor that
                // throws yields a Result holding both this response and a
                // REQUEST_THROW_EXCEPTION_FAIL exception.
                result.response = response;

                interceptResponse(result);
            } catch (Exception e) {
                // This catch takes any Exception, runtime ones included, so failures from sending,
                // reading or parsing never reach the outer RuntimeException handler.
                result.t = new HTTPException(HTTPExceptionCode.REQUEST_THROW_EXCEPTION_FAIL, new Exception("http read error.",e));
                interceptExcetption(result);
            }finally {
                // A streamed body is closed by whoever reads it; everything else is released here.
                if (!receviedResponse) {
                    urlConnection.disconnect();
                }
            }
            return result;
        } catch (RuntimeException e) {
            // This only catches runtime errors thrown outside the inner try, such as from the
            // header delegate, interceptRequest, config or headers. The new Result has no
            // processed request, retry stays false, and interceptors are not told of this
            // exception.
            LogUtils.e(TAG, "Exception in network thread.", e);
            Result result = new Result(context);
            result.originalRequest=request;
            result.t = new HTTPException(HTTPExceptionCode.REQUEST_THROW_RUNTIME_EXCEPTION_FAIL, new Exception("http error for RuntimeException!!",e));
            result.isRuntimeException = true;
            return result;
        }
    }

    /**
     * 设置Request超时时间
     */
    private void config(HTTPConnection urlConnection, final HTTPRequest request) {
        // A request config replaces the client timeouts completely and skips the 3000 ms minimum
        // of the setters.
        if(request.getHttpRequestConfig() == null){
            urlConnection.setConnectTimeout(connectionTimeout);
            urlConnection.setReadTimeout(soTimeout);
        }else{
            urlConnection.setConnectTimeout(request.getHttpRequestConfig().getConnectTimeOut());
            urlConnection.setReadTimeout(request.getHttpRequestConfig().getReadTimeOut());

            // Cache, output and input flags are only applied when the request enables output.
            if(request.enableDoOutput()) {
                urlConnection.setUseCaches(request.getHttpRequestConfig().isUseCaches());
                urlConnection.setDoOutput(request.getHttpRequestConfig().isDoOutput());
                urlConnection.setDoInput(request.getHttpRequestConfig().isDoInput());
            }
        }
    }

    /**
     * 执行网络拦截器的监听方法
     */
    private void interceptExcetption(Result result){
        // The first interceptor that throws stops the rest; the error is logged and the failing
        // Result is still returned.
        try {
            for (HTTPInterceptor interceptor : interceptors) {
                interceptor.interceptException(result.originalRequest, result.t);
            }
        } catch (Exception e) {
            LogUtils.e(TAG,"interceptExcetption Exception happend!!!", e);
        }
    }

    /**
     * 执行网络拦截器的监听方法
     */
    private void interceptResponse(Result result) {
        // Unlike interceptExcetption, nothing is caught here; a throwing interceptor ends up in
        // the catch in requestInner as REQUEST_THROW_EXCEPTION_FAIL.
        for (HTTPInterceptor interceptor : interceptors) {
            interceptor.interceptResponse(result.originalRequest, result.response);
        }
    }

    /**
     * 执行网络拦截器的监听方法
     */
    private HTTPRequest interceptRequest(Result result) {
        // Interceptors work on the request built here, and it becomes processedRequest;
        // originalRequest remains the caller's object.
        HTTPRequest request = result.originalRequest.newBuilder().build();


        for (HTTPInterceptor interceptor : interceptors) {
            interceptor.interceptRequest(request);
        }

        return request;
    }

    /**
     * 将InputStream读取为byte，若参数流为null，则返回null
     */
    private byte[] streamToBytes(InputStream is) throws IOException {
        // A null stream returns null, which the error-body branch treats like an empty body.
        if (is == null) return null;
        byte[] buffer = new byte[4096];
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            int len;
            // Reads 4096-byte chunks until read returns 0 or -1; a 10000-byte body arrives as
            // 4096, 4096 and 1808.
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
            return os.toByteArray();
        } finally {
            try {
                // Only the in-memory buffer is closed here; the stream passed in stays open.
                os.close();
            } catch (IOException e) {
                LogUtils.e(TAG, "", e);
            }
        }
    }

    @Override
    public synchronized void addHTTPInterceptor(HTTPInterceptor interceptor) {
        // Null is ignored and duplicates are not checked, so adding the same interceptor twice
        // runs it twice.
        if (interceptor == null) return;
        // Appended at the end; its place by priority is set by the sort at the start of the next
        // attempt.
        interceptors.add(interceptors.size(), interceptor);
    }

    @Override
    public synchronized void removeHTTPInterceptor(HTTPInterceptor interceptor) {
        // Removes the first matching entry; a call already in progress keeps the list snapshot it
        // is iterating.
        interceptors.remove(interceptor);
    }

    /**
     * Holds one attempt's request, response, exception and retry flags. createHTTPResult exposes
     * only the requests, response and exception.
     */
    static class Result{
        // 是否重试
        boolean retry;

        HTTPRequest originalRequest;
        HTTPRequest processedRequest;
        HTTPResponse response;
        HTTPException t;

        // 是否为运行时异常导致的失败
        boolean isRuntimeException = false;

        // 网络是否可用
        boolean isNetworkAvailable = true;

        private Context context;

        public Result(Context context) {
            this.context = context;
        }

        /**
         * 刷新网络状态
         */
        public void refreshNetworkState(){
            // Without a context, availability stays at its last value, true by default.
            if (context != null) {
                isNetworkAvailable = DeviceUtil.isNetworkAvailable(context);
                LogUtils.d(TAG, "isNetworkAvailable:" + isNetworkAvailable);
            }

            // The flag is copied into the exception so that callers can tell failures while
            // offline apart.
            if (t != null) {
                t.setNetworkAvailable(isNetworkAvailable);
            }
        }

        /**
         * The retry and runtime flags are not copied; network availability reaches callers only
         * through the exception.
         */
        public HTTPResult createHTTPResult() {
            HTTPResult result = new HTTPResult();

            result.setOriginalRequest(originalRequest);
            result.setProcessedRequest(processedRequest);
            result.setResponse(response);
            result.setException(t);

            return result;
        }
    }
}
