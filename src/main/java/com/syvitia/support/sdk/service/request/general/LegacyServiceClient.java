/*
 * Wraps an HTTP service so that callers can make GET, POST, JSON, multipart upload and file
 * download requests and get results through listeners. Each public method first builds a request
 * config with its timeouts, retry and I/O flags, plus any extra headers or body. It then passes
 * these to the wrapped service along with a callback. The callback puts the outcome into a small
 * map under string keys, and a process step unpacks that map into the listener call. The wrapped
 * service and a response cacher are set once in the constructor and shared by every request.
 */
package com.syvitia.support.sdk.service.request.general;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.service.helper.HttpReponseCacher;
import com.syvitia.support.sdk.service.network.NetworkExcutor;
import com.syvitia.support.sdk.service.network.http.HTTPCall;
import com.syvitia.support.sdk.service.network.http.HTTPException;
import com.syvitia.support.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.sdk.service.network.http.HTTPRetryStrategy;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestBytesBody;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestConfig;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestFileBody;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestMultipartBody;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestStringBody;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponseBody;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponseLowerCaseHeaders;
import com.syvitia.support.sdk.service.request.api.GenericSingleLinkImpl;
import com.syvitia.support.sdk.service.request.api.HTTPService;
import com.syvitia.support.sdk.service.request.api.HTTPServiceCallback;
import com.syvitia.support.util.AsyncTask;
import com.syvitia.support.util.FileHelper;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every request goes through apiGateway, so interceptors added to it apply to all the overloads
 * below.
 */
public class LegacyServiceClient  implements ILegacyServiceClient
{
    /**
     * Used only by getRequestWithCache, which reads a cached value for the request URL and passes
     * it to the listener next to the network result.
     */
    protected HttpReponseCacher cacher = null;
    private final static String TAG = "IGGService";

    private static final String CHAR_SET = "UTF-8";
    /**
     * Fixed multipart boundary for the map-based upload. The same bytes go both to the body
     * builder and into the Content-Type header, so the server can split the parts. postFileRequest
     * uses a random boundary instead.
     */
    private static final String BOUNDARY = "-----igg---sdk";

    /* HTTPCallback flags*/
    private static final String STATUS_CODE = "statuscode";
    /**
     * These keys hold the status code, body and error inside the event maps. The inline callbacks
     * sometimes write the literal strings "rawresponse" and "iggerror" instead, which works only
     * because those equal these constants.
     */
    private static final String RAW_RESPONSE = "rawresponse";
    private static final String IGG_ERROR = "iggerror";


    /**
     * Assigned once in a constructor and never null-checked afterwards, so every method relies on
     * a constructor having set it.
     */
    private HTTPService apiGateway = null;

    /**
     * Uses the given service for transport. The cacher is built from the module manager's
     * deprecated cache module, the same way in both constructors.
     */
    public LegacyServiceClient(HTTPService service)
    {
        apiGateway = service;

        cacher = new HttpReponseCacher(
                ModulesManagerInSupport.cacheModuleDeprecated().createHttpResponsCache()
        );
    }


    public LegacyServiceClient()
    {
        // With no service supplied, a default single-link service is created with two null
        // arguments.
        apiGateway = GenericSingleLinkImpl.create(null, null);

        cacher = new HttpReponseCacher(
                ModulesManagerInSupport.cacheModuleDeprecated().createHttpResponsCache()
        );
    }


    @Override
    public void addHTTPInterceptor(HTTPInterceptor interceptor) {
        // Passes straight through to the wrapped service and keeps no copy here.
        apiGateway.addHTTPInterceptor(interceptor);
    }


    /**
     * GetRequest with ETag
     * @param requestUrl
     */
    @Override
    public HTTPCall getRequest(final String requestUrl, final HashMap<String, String> headerMap, final String eTag, final GetRequestWithETagListener listener)
    {
        // Forwards with a null headers delegate, so only the caller's header map and the
        // If-None-Match header are sent.
        return this.getRequest(requestUrl, headerMap, eTag, null, listener);
    }



    @Override
    public HTTPCall getRequest(String requestUrl, HashMap<String, String> mHeaderMap, String eTag, HTTPRequestHeadersDelegate headersDelegate, final GetRequestWithETagListener listener) {
        // Extra headers separate from the caller's mHeaderMap. Both maps go to the service, and
        // only this one carries the conditional-request header.
        final Map<String, String> headerMap = new HashMap<>();
        // a missing ETag is sent as an empty value
        headerMap.put("If-None-Match", eTag == null ? "": eTag);

        // Uses the shared default timeout constants. No retry is configured here, unlike the
        // GeneralRequestListener overloads.
        HTTPRequestConfig httpRequestConfig = new HTTPRequestConfig.Builder()
                .connectTimeOut(CONNECTION_TIMEOUT_DELAY)
                .readTimeOut(SO_TIMEOUT_DELAY)
                .build();

        // The inline callback reports (error, isSourceUpdate, ETag, body). A 200 means fresh
        // content, 304 means the caller's copy is current, and anything else is a failure.
        return apiGateway.get(
                requestUrl, mHeaderMap, headerMap, headersDelegate, httpRequestConfig, new HTTPServiceCallback() {
                    @Override
                    public void onResponse(HTTPRequest request, HTTPResponse response) {
                        HashMap<String, Object> events = new HashMap<String, Object>();

                        String eTag = null;
                        String body = null;

                        // Header lookup goes through the lower-case wrapper, so an "etag" or
                        // "ETag" header from the server is found the same way. The ETag is
                        // recorded for every status, including errors.
                        HTTPResponseLowerCaseHeaders getRequestHeaders = new HTTPResponseLowerCaseHeaders(response.getHeaders());
                        eTag = getRequestHeaders.getHeaderWithLowerCaseKey("ETag");

                        LogUtils.i(TAG, "ETag:" +eTag);

                        events.put("ETag", eTag);

                        int code = response.getCode();
                        // http 200 ok
                        if (code == 200)
                        {
                            // Only a 200 reads the body, and isSourceUpdate=true tells the
                            // listener to replace its stored content and ETag.
                            body = response.getBody().getString();
                            events.put("rawresponse", body);
                            events.put("isSourceUpdate", true);
                            events.put("iggerror", IGGSupportException.noneException());
                        }
                        // http 304 not modified
                        else if (code == 304)
                        {
                            // On 304 there is no body to read. isSourceUpdate=false with the
                            // none-exception means the caller keeps its cached content.
                            events.put("rawresponse", null);
                            events.put("isSourceUpdate", false);
                            events.put("iggerror", IGGSupportException.noneException());
                        }

                        else {
                            events.put("rawresponse", null);
                            events.put("isSourceUpdate", false);
                            // Any status other than 200 or 304, for example 500, becomes
                            // exception("6000") with no body. The server's ETag is still passed
                            // on.
                            events.put("iggerror", IGGSupportException.exception("6000"));
                        }

                        process(events);
                    }

                    @Override
                    public void onConnectionError(HTTPRequest request, HTTPException exception) {
                        // A connection failure has no response, so the ETag is null and the error
                        // is exception("4000").
                        HashMap<String, Object> events = new HashMap<>();
                        events.put("rawresponse", null);
                        events.put("ETag", null);
                        events.put("isSourceUpdate", false);

                        events.put("iggerror", IGGSupportException.exception("4000"));

                        process(events);
                    }

                    void process(HashMap<String, Object> events)
                    {
                        IGGSupportException iggException = (IGGSupportException) events.get(IGG_ERROR);
                        String eTag = (String) events.get("ETag");
                        // Unboxes without a null check. This is fine because both paths above
                        // always put a Boolean under "isSourceUpdate".
                        boolean isSourceUpdate = (boolean) events.get("isSourceUpdate");
                        String response = (String) events.get("rawresponse");


                        if (listener != null) {
                            listener.onFinished(iggException, isSourceUpdate, eTag, response);
                        }
                    }
                });
    }



    /**
     * common getRequest
     * Will retry 1 time after get failture
     * @param requestUrl
     * @param headerParam
     * @param connectTimeOut
     * @param soTimeOut
     * @param headersDelegate
     * @param listener
     */

    @Override
    public HTTPCall getRequest(final String requestUrl, final HashMap<String, String> headerParam,
                               final int connectTimeOut, final int soTimeOut,
                               final HTTPRequestHeadersDelegate headersDelegate,
                               final GeneralRequestListener listener)
    {
        // Defaults shouldRetry to true, which selects the IMMEDIATELY_ONCE retry strategy below.
        return this.getRequest(requestUrl, headerParam, connectTimeOut, soTimeOut, true,headersDelegate, listener);
    }

    @Override
    public HTTPCall getRequest(final String requestUrl, final HashMap<String, String> headerParam,
                               final int connectTimeOut, final int soTimeOut,
                               boolean shouldRetry,
                               final HTTPRequestHeadersDelegate headersDelegate,
                               final GeneralRequestListener listener)
    {
        final Map<String, String> headerMap = new HashMap<>();
        // The retry flag and the strategy are set together. true gives IMMEDIATELY_ONCE and false
        // gives CLOSE, so they cannot disagree.
        HTTPRequestConfig httpRequestConfig = new HTTPRequestConfig.Builder()
                .shouldRetry(shouldRetry)
                .retryStrategy(shouldRetry ? HTTPRetryStrategy.IMMEDIATELY_ONCE : HTTPRetryStrategy.CLOSE)
                .connectTimeOut(connectTimeOut)
                .readTimeOut(soTimeOut)
                .build();

        // The shared Callback maps 200 and 304 to success and everything else to exception("6000")
        // with the real status code. A connection error reports status 0.
        return apiGateway.get(requestUrl, headerParam, headerMap, headersDelegate, httpRequestConfig, new Callback() {
            @Override
            void process(HashMap<String, Object> events) {
                int statusCode = (int) events.get(STATUS_CODE);
                IGGSupportException iggException = (IGGSupportException) events.get(IGG_ERROR);
                // The value under RAW_RESPONSE is null for failures and a String for success,
                // where a missing body becomes "".
                String response = events.get(RAW_RESPONSE) == null ? null : (String) events.get(RAW_RESPONSE);

                if (listener != null) {
                    listener.onGeneralRequestFinished(iggException, statusCode, response);
                }
            }
        });
    }


    /**
     * getRequestWithCache
     * callback receives the network result together with the cached value for the url
     * @param requestUrl
     * @param headerParam
     * @param connectTimeOut
     * @param soTimeOut
     * @param retryStrategy
     * @param headersDelegate
     * @param listener
     */
    @Override
    public void getRequestWithCache(final String requestUrl, final HashMap<String, String> headerParam,
                                    final int connectTimeOut, final int soTimeOut,
                                    final HTTPRetryStrategy retryStrategy,
                                    final HTTPRequestHeadersDelegate headersDelegate,
                                    final GeneralCacheRequestListener listener)
    {

        // No retry flag is set here. Only the caller's retryStrategy is applied, and it may be any
        // HTTPRetryStrategy value.
        final Map<String, String> headerMap = new HashMap<>();
        final HTTPRequestConfig httpRequestConfig = new HTTPRequestConfig.Builder()
                .retryStrategy(retryStrategy)
                .connectTimeOut(connectTimeOut)
                .readTimeOut(soTimeOut)
                .build();

        try {
            // The whole request runs inside a runnable handed to NetworkExcutor. This method
            // returns at once, gives the caller no HTTPCall to cancel, and delivers results only
            // through the listener.
            NetworkExcutor.instance().execute(new Runnable() {
                @Override
                public void run() {
                    apiGateway.getSync(requestUrl, headerParam, headerMap, headersDelegate, httpRequestConfig, new HTTPServiceCallback() {
                        @Override
                        public void onResponse(HTTPRequest request, HTTPResponse response) {
                            // The cache key is the request's final URL string, read from the
                            // request object rather than the raw requestUrl argument.
                            String cacheValue = cacher.readResponseFromCache(request.getUrl().toString());

                            int code = response.getCode();

                            // 200 and 304 both count as success. On 304 the cached value passed
                            // alongside is what the caller would use.
                            if (code == 200 || code == 304) {
                                if (listener != null) {
                                    // A missing body becomes "" rather than null, so on success
                                    // the listener always receives a non-null response string.
                                    listener.onGeneralRequestFinished(IGGSupportException.noneException(), response.getCode(), response.getBody() != null ? response.getBody().getString() : "", cacheValue);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onGeneralRequestFinished(IGGSupportException.exception("6000"), response.getCode(), null, cacheValue);
                                }
                            }
                        }

                        @Override
                        public void onConnectionError(HTTPRequest request, HTTPException t) {
                            if (listener != null) {
                                // On connection failure the listener gets status 0,
                                // exception("4000") and whatever is cached for the URL. The cache
                                // lookup is skipped when there is no listener.
                                String cacheValue = cacher.readResponseFromCache(request.getUrl().toString());
                                listener.onGeneralRequestFinished(IGGSupportException.exception("4000"), 0, null, cacheValue);
                            }
                        }
                    });
                }
            });
        }catch (Throwable e){
            // Anything thrown while submitting the runnable is only logged. In that case the
            // listener is never called.
            LogUtils.e(TAG, "getRequestWithCache:", e);
        }


    }



    /**
     * GetRequest,default Timeout 15s
     * @param requestUrl
     * @param headerParam
     * @param headersDelegate
     * @param listener
     */
    @Override
    public HTTPCall getRequest(final String requestUrl, final HashMap<String, String> headerParam, final HTTPRequestHeadersDelegate headersDelegate,
                               final GeneralRequestListener listener)
    {
        // Uses the default timeout constants and, through the next overload, retry on.
        return getRequest(requestUrl, headerParam, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, headersDelegate, listener);
    }

    /**
     * GetRequest with response headers, retries once
     * @param requestUrl
     * @param headerParam
     * @param soTimeOut
     * @param headersDelegate
     * @param listener
     */
    @Override
    public HTTPCall getRequest(final String requestUrl, final HashMap<String, String> headerParam,
                               final int soTimeOut,
                               final HTTPRequestHeadersDelegate headersDelegate,
                               final HeadersRequestListener listener)
    {
        // Routes to the private header-returning variant with retry enabled.
        // getRequestWithourRetry below is the same call with retry disabled.
        return getRequest(requestUrl, headerParam, soTimeOut, true, headersDelegate, listener);
    }

    @Override
    public HTTPCall getRequestWithourRetry(String requestUrl, HashMap<String, String> headerParam, int soTimeOut, final HTTPRequestHeadersDelegate headersDelegate, HeadersRequestListener listener)
    {
        return getRequest(requestUrl, headerParam, soTimeOut, false, headersDelegate, listener);
    }


    private HTTPCall getRequest(final String requestUrl, final HashMap<String, String> headerParam,
                              final int soTimeOut,
                              boolean retry,
                              final HTTPRequestHeadersDelegate headersDelegate,
                              final HeadersRequestListener listener)
    {
        final Map<String, String> headerMap = new HashMap<>();
        HTTPRequestConfig.Builder builder = new HTTPRequestConfig.Builder();

        // A timeout of zero or less leaves the builder's own default read timeout unchanged. No
        // connect timeout is set on this path.
        if (soTimeOut > 0){
            LogUtils.i(TAG, "getRequest timeOut:" + soTimeOut);
            builder.readTimeOut(soTimeOut);
        }

        builder.shouldRetry(retry);
        builder.retryStrategy(retry ? HTTPRetryStrategy.IMMEDIATELY_ONCE : HTTPRetryStrategy.CLOSE );

        HTTPRequestConfig httpRequestConfig = builder.build();

        return apiGateway.get(
                requestUrl, headerParam, headerMap, headersDelegate, httpRequestConfig, new HTTPServiceCallback()
                {
                    @Override
                    public void onResponse(HTTPRequest request, HTTPResponse response) {
                       HashMap<String, Object> events = new HashMap<String, Object>();

                       // Only 200 counts as success here, so a 304 is reported as
                       // exception("6000"). The shared Callback behaves differently on that point.
                       if (response.getCode() == 200)
                       {
                          events.put(STATUS_CODE, response.getCode());
                          events.put(RAW_RESPONSE, response.getBody().getString());
                          events.put("headers", new HTTPResponseLowerCaseHeaders(response.getHeaders()));
                          events.put(IGG_ERROR, IGGSupportException.noneException());

                       }
                        else
                       {
                           // STATUS_CODE is filled but never read by process below, which passes
                           // only the error, headers and body.
                           events.put(STATUS_CODE, 0);
                           events.put(RAW_RESPONSE, null);
                           events.put("headers", null);
                           events.put(IGG_ERROR, IGGSupportException.exception("6000"));
                       }

                        process(events);
                    }

                    @Override
                    public void onConnectionError(HTTPRequest request, HTTPException exception)
                    {
                        HashMap<String, Object> events = new HashMap<>();
                        events.put(STATUS_CODE, 0);
                        events.put(RAW_RESPONSE, null);
                        events.put("headers", null);

                        events.put(IGG_ERROR, IGGSupportException.exception("4000"));

                        process(events);
                    }

                    // headers is non-null only on a 200, when it wraps the response headers for
                    // lower-case lookup.
                    void process(HashMap<String, Object> events)
                    {
                        IGGSupportException iggException = (IGGSupportException) events.get(IGG_ERROR);
                        String response = events.get(RAW_RESPONSE) == null ? null : (String) events.get(RAW_RESPONSE);
                        HTTPResponseLowerCaseHeaders headers = events.get("headers") == null ? null : (HTTPResponseLowerCaseHeaders)events.get("headers");

                        if (listener != null) {
                            listener.onHeadersRequestFinished(iggException, headers, response);
                        }
                    }
                });

    }



    /**
     * GetRequest with response headers, default Timeout 15s
     * @param requestUrl
     * @param headerParam
     * @param headersDelegate
     * @param listener
     */
    @Override
    public HTTPCall getRequest(final String requestUrl, final HashMap<String, String> headerParam, final HTTPRequestHeadersDelegate headersDelegate,
                               final HeadersRequestListener listener)
    {
        // Passes SO_TIMEOUT_DELAY as the read timeout, which is always positive in practice, so
        // the timeout branch of the private variant applies.
        return this.getRequest(requestUrl, headerParam, SO_TIMEOUT_DELAY, headersDelegate, listener);
    }


    /**
     * PostRequest
     * @param requestUrl
     * @param postParam
     * @param timeOut
     * @param headersDelegate
     * @param listener
     */
    @Override
    public HTTPCall postRequest(final String requestUrl, final HashMap<String, String> postParam, final int timeOut, final HTTPRequestHeadersDelegate headersDelegate,
                                final PostRequestListener listener)
    {
        // Sent empty. Any extra headers come only from headersDelegate.
        HashMap<String, String> headerMap = new HashMap<>();
        HTTPRequestConfig.Builder builder = new HTTPRequestConfig.Builder();

        if (timeOut > 0){
            LogUtils.i(TAG, "getRequest timeOut:" + timeOut);
            builder.readTimeOut(timeOut);
        }

        // doOutput and doInput are both enabled, which lets the request write a body and read the
        // reply.
        HTTPRequestConfig httpRequestConfig = builder.doOutput(true)
                .doInput(true)
                .build();

        //send http request
        return apiGateway.post(
                requestUrl, headerMap, postParam, headersDelegate, httpRequestConfig, new HTTPServiceCallback()
                {
                    @Override
                    public void onResponse(HTTPRequest request, HTTPResponse response){

                        // Every HTTP response, whatever its status, is passed on as success with
                        // the raw HTTPResponse. Checking the status is left to the listener.
                        listener.onFinished(IGGSupportException.noneException(), response);
                    }

					@Override
					public void onConnectionError(HTTPRequest request, HTTPException exception) {

						IGGSupportException iggError = IGGSupportException.exception("4000");

						// On connection failure the listener gets exception("4000") and a null
						// response.
						listener.onFinished(iggError, null);
					}
                });
    }



    /**
     * PostRequest
     * @param requestUrl
     * @param postParam
     * @param timeOut
     * @param headersDelegate
     * @param listener
     */
    public HTTPCall postRequest(final String requestUrl, final HashMap<String, String> postParam, final int timeOut, final HTTPRequestHeadersDelegate headersDelegate,
                                final HeadersRequestListener listener)
    {

        HashMap<String, String> headerMap = new HashMap<>();
        HTTPRequestConfig.Builder builder = new HTTPRequestConfig.Builder();

        if (timeOut > 0){
            LogUtils.i(TAG, "getRequest timeOut:" + timeOut);
            builder.readTimeOut(timeOut);
        }

        HTTPRequestConfig httpRequestConfig = builder.doOutput(true)
                .doInput(true)
                .build();

        //send http request
        return apiGateway.post(
                requestUrl, headerMap, postParam, headersDelegate, httpRequestConfig, new HTTPServiceCallback()
                {
                    @Override
                    public void onResponse(HTTPRequest request, HTTPResponse response) {

                        HashMap<String, Object> events = new HashMap<String, Object>();

                        // Same result mapping as the header-returning GET. A 200 gives the body
                        // plus lower-cased headers, and any other status gives exception("6000")
                        // and no headers.
                        if (response.getCode() == 200)
                        {
                            events.put(STATUS_CODE, response.getCode());
                            events.put(RAW_RESPONSE, response.getBody().getString());
                            events.put("headers", new HTTPResponseLowerCaseHeaders(response.getHeaders()));
                            events.put(IGG_ERROR, IGGSupportException.noneException());

                        }
                        else
                        {
                            // Status 0 is stored for non-200 replies, but process ignores
                            // STATUS_CODE, so the real code is not passed on.
                            events.put(STATUS_CODE, 0);
                            events.put(RAW_RESPONSE, null);
                            events.put("headers", null);
                            events.put(IGG_ERROR, IGGSupportException.exception("6000"));
                        }

                        process(events);

                    }

                    @Override
                    public void onConnectionError(HTTPRequest request, HTTPException exception) {

                        HashMap<String, Object> events = new HashMap<>();
                        events.put(STATUS_CODE, 0);
                        events.put(RAW_RESPONSE, null);
                        events.put("headers", null);

                        events.put(IGG_ERROR, IGGSupportException.exception("4000"));

                        process(events);
                    }

                    void process(HashMap<String, Object> events)
                    {
                        IGGSupportException iggException = (IGGSupportException) events.get(IGG_ERROR);
                        String response = events.get(RAW_RESPONSE) == null ? null : (String) events.get(RAW_RESPONSE);
                        HTTPResponseLowerCaseHeaders headers = events.get("headers") == null ? null : (HTTPResponseLowerCaseHeaders)events.get("headers");

                        if (listener != null) {
                            listener.onHeadersRequestFinished(iggException, headers, response);
                        }
                    }
                });
    }

    public HTTPCall postRequest(final String requestUrl, final HashMap<String, String> postParam, final HTTPRequestHeadersDelegate headersDelegate, final HeadersRequestListener listener)
    {
        // Not marked @Override. It is a convenience overload that fills in the default read
        // timeout.
        return this.postRequest(requestUrl, postParam, SO_TIMEOUT_DELAY, headersDelegate, listener);
    }




    /**
     * Post Request with a string body
     * @param requestUrl
     * @param postParam
     * @param getParam
     * @param connectTimeOut
     * @param timeOut
     * @param headersDelegate
     * @param listener
     */
    @Override
    public HTTPCall postRequest(final String requestUrl, final HashMap<String, String> postParam, final HashMap<String, String> getParam,
                                final int connectTimeOut, final int timeOut, final HTTPRequestHeadersDelegate headersDelegate,
                                final GeneralRequestListener listener)
    {

        final HashMap<String, String> headerMap = new HashMap<>();
        HTTPRequestConfig.Builder builder = new HTTPRequestConfig.Builder();

        // If timeOut is zero or less, the builder's default read timeout is kept, while
        // connectTimeOut is applied as given.
        if (timeOut > 0){
            LogUtils.i(TAG, "getRequest timeOut:" + timeOut);
            builder.readTimeOut(timeOut);
        }

        HTTPRequestConfig httpRequestConfig = builder.connectTimeOut(connectTimeOut)
                .doOutput(true)
                .doInput(true)
                .build();

        // postParam becomes the request body. getParam is passed separately to the service call
        // below.
        HTTPRequestStringBody httpRequestBody = new HTTPRequestStringBody(postParam);


        //send http request
        return apiGateway.post(requestUrl, headerMap, getParam, httpRequestBody, headersDelegate, httpRequestConfig, new Callback() {
            @Override
            void process(HashMap<String, Object> events) {

                int statusCode = (int) events.get(STATUS_CODE);
                IGGSupportException iggException = (IGGSupportException) events.get(IGG_ERROR);
                String response = events.get(RAW_RESPONSE) == null ? null : (String) events.get(RAW_RESPONSE);

                if (listener != null) {
                    listener.onGeneralRequestFinished(iggException, statusCode, response);
                }
            }
        });
    }


    /**
     * PostRequest
     * @param requestUrl
     * @param postParam
     * @param connectTimeOut
     * @param soTimeOut
     * @param headersDelegate
     * @param listener
     */
    @Override
    public HTTPCall postRequest(final String requestUrl, final HashMap<String, String> postParam,
                                final int connectTimeOut, final int soTimeOut, final HTTPRequestHeadersDelegate headersDelegate,
                                final GeneralRequestListener listener)
    {
      // No URL query parameters are sent for this overload.
      return this.postRequest(requestUrl, postParam, null, connectTimeOut, soTimeOut, headersDelegate, listener);
    }


    /**
     * PostRequest 15S
     * @param requestUrl
     * @param postParam
     * @param headersDelegate
     * @param listener
     */
    @Override
    public HTTPCall postRequest(final String requestUrl, final HashMap<String, String> postParam,
                                final HTTPRequestHeadersDelegate headersDelegate,
                                final GeneralRequestListener listener)
    {
        // The shortest POST form uses the default connect and read timeouts and no query
        // parameters.
        return this.postRequest(requestUrl, postParam, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, headersDelegate, listener);

    }

    /**
     * 上传文件
     * @param requestUrl  请求路径
     * @param fileParam   文件参数列表 HashMap<"form-data名", 文件>
     * @param postParam   post方法参数
     * @param timeOut     超时时间
     * @param headersDelegate
     * @param listener    请求监听
     */
    @Override
    public HTTPCall postRequest(final String requestUrl,
                                final HashMap<String, String> postParam,
                                final HashMap<String, File> fileParam,
                                final int timeOut,
                                final HTTPRequestHeadersDelegate headersDelegate,
                                final GeneralRequestListener listener)
    {
        Map<String, String> headerMap = new HashMap<>();
        // Connection and cache-control headers are set for the upload. useCaches(false) below also
        // turns off caching on the connection side.
        headerMap.put("Connection", "keep-alive");
        headerMap.put("Cache-Control", "no-cache");

        // marks the request so that the api gateway digest is skipped
        headerMap.put("flag_ignore_apigateway_digest", "flag_ignore_apigateway_digest");

        HTTPRequestConfig.Builder builder = new HTTPRequestConfig.Builder();

        if (timeOut > 0){
            LogUtils.i(TAG, "getRequest timeOut:" + timeOut);
            builder.readTimeOut(timeOut);
        }

        // No connect timeout is set, and a non-positive timeOut keeps the builder's default read
        // timeout.
        HTTPRequestConfig httpRequestConfig = builder.doOutput(true)
                .doInput(true)
                .useCaches(false)
                .build();

        HTTPRequestMultipartBody.Build multipartBuild = new HTTPRequestMultipartBody.Build();

        //set POST param
        generateMultiRequestBody(postParam, fileParam, multipartBuild);

        // The boundary must be set after generateMultiRequestBody has appended all parts and
        // before build().
        HTTPRequestMultipartBody httpRequestBody  = multipartBuild
                .boundary(BOUNDARY.getBytes())
                .build();

        // The Content-Type header names the same BOUNDARY used by the builder. If the two
        // differed, the server could not find the part separators.
        httpRequestBody.setContentType("multipart/form-data;boundary=" + BOUNDARY);

        //send http request
        return apiGateway.post(
                requestUrl, headerMap, httpRequestBody, headersDelegate, httpRequestConfig, new Callback() {
                    @Override
                    void process(HashMap<String, Object> events) {
                        int statusCode = (int) events.get(STATUS_CODE);
                        IGGSupportException iggException = (IGGSupportException) events.get(IGG_ERROR);
                        String response = events.get(RAW_RESPONSE) == null ? null : (String) events.get(RAW_RESPONSE);

                        if (listener != null) {
                            listener.onGeneralRequestFinished(iggException, statusCode, response);
                        }
                    }
                });
    }


    /**
     * Appends one form-data part per text parameter and then one per file. Both maps are walked in
     * HashMap key order, so the order of parts is not fixed.
     */
    private void generateMultiRequestBody(
            HashMap<String, String> postParam,
            HashMap<String, File> fileParam,
            HTTPRequestMultipartBody.Build multipartBuild
    ) {
        // Null or empty maps add no parts. If both maps are empty, the body holds no parts at all.
        if (postParam != null && postParam.size() > 0) {

            for (String key : postParam.keySet()) {

                // The zero-capacity buffer only seeds the size calculation. For the value "abc",
                // capacity becomes 0 + 3 = 3 and the buffer holds exactly the UTF-8 bytes.
                ByteBuffer byteBuffer = ByteBuffer.allocate(0);

                try {
                    // A null value in postParam would throw here. Only
                    // UnsupportedEncodingException is caught below, so values must be non-null.
                    byte[] paramValueBytes = postParam.get(key).getBytes(CHAR_SET);
                    byteBuffer = ByteBuffer.allocate(byteBuffer.capacity() + paramValueBytes.length);
                    byteBuffer.put(postParam.get(key).getBytes(CHAR_SET));

                    HTTPRequestBytesBody multipartBody = new HTTPRequestBytesBody(byteBuffer.array());
                    List<String> mBodyHeaders = new ArrayList<>();
                    mBodyHeaders.add("Content-Disposition: form-data; name=\"" + key + "\"");

                    multipartBuild.appendBody(multipartBody, mBodyHeaders);
                }catch (UnsupportedEncodingException e){
                    LogUtils.e(TAG, "", e);
                }


            }
        }

        // Each map key is the form field name. The File's own name becomes the filename in
        // Content-Disposition.
        if (fileParam != null && fileParam.size() > 0) {

            for (String key : fileParam.keySet()) {

                LogUtils.d(TAG, "upload file path:" + key);

                HTTPRequestFileBody multipartBody = new HTTPRequestFileBody(fileParam.get(key));
                List<String> mBodyHeaders = new ArrayList<>();
                mBodyHeaders.add("Content-Disposition: form-data; name=\"" + key + "\"; filename=\""
                        + fileParam.get(key).getName() + "\"");
                // Each file part is labelled multipart/form-data rather than with a type derived
                // from the file.
                mBodyHeaders.add("Content-Type: multipart/form-data");

                multipartBuild.appendBody(multipartBody, mBodyHeaders);
            }

        }

    }


    /**
     * postJSONRequest with params
     * @param requestUrl
     * @param jsonBody
     * @param connetTimeOut
     * @param listener
     */

    @Override
    public HTTPCall postJSONRequest(final String requestUrl, final String jsonBody, final int connetTimeOut, final GeneralRequestListener listener)
    {
        // Sent empty, and the call below passes a null headers delegate, so no headers are added
        // by this class.
        HashMap<String, String> headerMap = new HashMap<>();

        HTTPRequestConfig.Builder builder = new HTTPRequestConfig.Builder();
        // Only the connect timeout is caller-controlled. The read timeout is always
        // SO_TIMEOUT_DELAY.
        builder.readTimeOut(SO_TIMEOUT_DELAY)
                .connectTimeOut(connetTimeOut);

        HTTPRequestConfig httpRequestConfig = builder.doOutput(true)
                .doInput(true)
                .useCaches(false)
                .build();

        HTTPRequestStringBody httpRequestBody = new HTTPRequestStringBody(jsonBody);
        // The body string is sent exactly as given, with only the content type set. No JSON
        // validation happens here.
        httpRequestBody.setContentType("application/json");

        //send http request
        return apiGateway.post(requestUrl, headerMap, httpRequestBody, null, httpRequestConfig, new Callback() {
            @Override
            void process(HashMap<String, Object> events) {
                int statusCode = (int) events.get(STATUS_CODE);
                IGGSupportException iggException = (IGGSupportException) events.get(IGG_ERROR);
                String response = events.get(RAW_RESPONSE) == null ? null : (String) events.get(RAW_RESPONSE);

                if (listener != null) {
                    listener.onGeneralRequestFinished(iggException, statusCode, response);
                }
            }
        });
    }


    /**
     * 发送参数为json string的请求
     * @param requestUrl
     * @param jsonBody
     * @param listener
     */
    @Override
    public HTTPCall postJSONRequest(final String requestUrl, final String jsonBody, final GeneralRequestListener listener)
    {
        // Uses CONNECTION_TIMEOUT_DELAY as the connect timeout, and the read timeout is fixed as
        // above.
        return this.postJSONRequest(requestUrl, jsonBody,CONNECTION_TIMEOUT_DELAY,listener);
    }


    @Override
    public HTTPCall postFileRequest(String requestUrl, String fileParameterName, String newFileName, String uploadFilePath, final HashMap<String, String> params, HTTPRequestHeadersDelegate headersDelegate, final GeneralRequestListener listener)
    {
        // A new random boundary is made for each call. The local name hides the BOUNDARY constant
        // inside this method.
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Connection", "Keep-Alive");

        // Read timeout is fixed at 60000 ms, and no connect timeout is set.
        HTTPRequestConfig httpRequestConfig = new HTTPRequestConfig.Builder()
                .readTimeOut(60000)
                .doOutput(true)
                .doInput(true)
                .useCaches(false)
                .build();

        // Parameters come first, then the file part. The boundary passed here is written into both
        // the body and its content type.
        HTTPRequestMultipartBody httpRequestBody = generateHttpRequestMultipartBody(uploadFilePath, newFileName, fileParameterName, params, BOUNDARY);

        //send http request
        return apiGateway.post(
                requestUrl, headerMap, httpRequestBody, headersDelegate, httpRequestConfig, new Callback() {
                    @Override
                    void process(HashMap<String, Object> events) {
                        int statusCode = (int) events.get(STATUS_CODE);
                        IGGSupportException iggException = (IGGSupportException) events.get(IGG_ERROR);
                        String response = events.get(RAW_RESPONSE) == null ? null : (String) events.get(RAW_RESPONSE);

                        if (listener != null) {
                            listener.onGeneralRequestFinished(iggException, statusCode, response);
                        }
                    }
                });
    }


    /**
     * Builds the multipart body for postFileRequest. fileParameterName and newFileName label the
     * file part, and params become text parts.
     */
    private HTTPRequestMultipartBody generateHttpRequestMultipartBody(
            String uploadFilePath,
            String newFileName,
            String fileParameterName,
            HashMap<String, String> params,
            String boundary
    ) {

        HTTPRequestMultipartBody.Build multipartBuild = new HTTPRequestMultipartBody.Build();

        if (params != null && params.size() > 0) {

            for (Map.Entry<String,String> entry: params.entrySet()) {

                String paramValue = entry.getValue();

                // The same sizing trick as generateMultiRequestBody. Here getBytes() uses the
                // platform default charset, not CHAR_SET, and a null value throws.
                ByteBuffer byteBuffer = ByteBuffer.allocate(0);

                byte[] paramValueBytes = paramValue.getBytes();
                byteBuffer = ByteBuffer.allocate(byteBuffer.capacity() + paramValueBytes.length);
                byteBuffer.put(paramValue.getBytes());

                HTTPRequestBytesBody multipartBody = new HTTPRequestBytesBody(byteBuffer.array());
                List<String> mBodyHeaders = new ArrayList<>();
                mBodyHeaders.add("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"");
                // Each text part declares UTF-8 and 8bit transfer encoding.
                mBodyHeaders.add("Content-Type: text/plain; charset=" + CHAR_SET);
                mBodyHeaders.add("Content-Transfer-Encoding: 8bit");

                multipartBuild.appendBody(multipartBody, mBodyHeaders);
            }

        }

        LogUtils.d(TAG, "upload file path:" + uploadFilePath);

        // A null path, or a path to a file that does not exist, leaves out the file part without
        // any error. The request then carries only the text parameters.
        if (uploadFilePath != null) {

            File uploadFile = new File(uploadFilePath);

            if (uploadFile.exists()) {

                HTTPRequestFileBody multipartBody = new HTTPRequestFileBody(uploadFile);
                List<String> mBodyHeaders = new ArrayList<>();
                mBodyHeaders.add("Content-Disposition: form-data; name=\"" + fileParameterName + "\"; filename=\"" + newFileName + "\"");
                // The file part is sent as application/octet-stream, named by fileParameterName
                // with newFileName as its filename.
                mBodyHeaders.add("Content-Type: application/octet-stream; charset=" + CHAR_SET);

                multipartBuild.appendBody(multipartBody, mBodyHeaders);

            }

        }

        // Boundary bytes come from boundary.getBytes(). A UUID string is plain ASCII, so the
        // platform charset does not change it.
        HTTPRequestMultipartBody httpRequestBody  = multipartBuild
                .boundary(boundary.getBytes())
                .build();

        httpRequestBody.setContentType("multipart/form-data;boundary=" + boundary);

        return httpRequestBody;
    }


    /**
     * params are passed where the GET overloads pass the caller's header map. The response is
     * saved under path + fileName by DownloadFileCallback.
     */
    @Override
    public HTTPCall downloadFileRequest(final String requestUrl, final HashMap<String, String> params, final String path, final String fileName, final HTTPRequestHeadersDelegate headersDelegate, final DownloadRequestListener listener)
    {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Connection", "Keep-Alive");

        // Read timeout is 60000 ms, output on, input off and caching off.
        HTTPRequestConfig httpRequestConfig = new HTTPRequestConfig.Builder()
                .readTimeOut(60000)
                .doOutput(true)
                .doInput(false)
                .useCaches(false)
                .build();

        //send http request
        return apiGateway.get(
                requestUrl, params, headerMap, headersDelegate, httpRequestConfig, new DownloadFileCallback(fileName, path, listener));
    }



    /**
     * 下载文件的callback
     */
    private class DownloadFileCallback implements HTTPServiceCallback
    {
        /**
         * These fields are set once per download and read by the background task and process.
         */
        String fileName;
        String path;
        DownloadRequestListener listener;

        public DownloadFileCallback(String fileName, String path, DownloadRequestListener listener)
        {
            this.fileName = fileName;
            this.path = path;
            this.listener = listener;
        }

        @Override
        public void onResponse(HTTPRequest request, final HTTPResponse response)
        {
            // Reading the body and writing the file happen in AsyncTask.doInBackground. The
            // listener is called from onPostExecute.
            new AsyncTask<Void, Void, HashMap<String, Object>>()
            {
                @Override
                protected HashMap<String, Object> doInBackground(Void... params) {
                    // The status code is not checked. Only the body's content type decides between
                    // failure and saving the file.
                    return analysisResponse(response);
                }

                @Override
                protected void onPostExecute(HashMap<String, Object> response) {
                    super.onPostExecute(response);
                    // The map handed here is the one analysisResponse built, so the listener
                    // receives its file, message and error.
                    process(response);
                }
            }.execute();
        }

        /**
         * 分析结果
         * @param response
         * @return
         */
        private HashMap<String, Object> analysisResponse(HTTPResponse response)
        {
            HashMap<String, Object> events = new HashMap<String, Object>();
            // The content type is compared exactly, so a value with parameters such as
            // "application/gzip; x=y" counts as not a file.
            String contentType = response.getBody().getContentType();

            // For a non-file content type the body is closed unread. The listener gets
            // exception("4000"), a null file and a fixed message.
            if (!"application/octet-stream".equals(contentType) && !"application/gzip".equals(contentType)){
                events.put("file", null);
                events.put("rawresponse", "download file failed,ContentType:text/html");
                events.put("iggerror", IGGSupportException.exception("4000"));
                try {
                    response.getBody().closeStream();
                }catch (IOException e){
                    LogUtils.e(TAG, "inputStream occured: " + e.getMessage());
                }
            }
            else {
                // A null stream and a failed write both report the none-exception with a null
                // file. Callers must check the file, not just the error.
                InputStream inputStream = response.getBody().byteStream();

                if (inputStream == null){
                    events.put("file", null);
                    events.put("rawresponse", "inputStream is null");
                    events.put("iggerror", IGGSupportException.noneException());
                }
                else{
                    LogUtils.d(TAG, "download file path:" + path + fileName);
                    // The file is written to path and fileName as given. The debug log joins path
                    // and fileName with no separator, so path is expected to end with one.
                    File file = FileHelper.writeSDFromInput(path, fileName, inputStream);

                    if (file == null){
                        events.put("file", null);
                        events.put("rawresponse", "download file failed");
                        events.put("iggerror", IGGSupportException.noneException());
                    }else{
                        events.put("file", file);
                        events.put("rawresponse", "success");
                        events.put("iggerror", IGGSupportException.noneException());
                    }
                }

                // The stream is closed whether or not the write succeeded, because this block runs
                // after both inner branches.
                try {
                    response.getBody().closeStream();
                }catch (IOException e){
                    LogUtils.e(TAG, "inputStream occured: " + e.getMessage());
                    // A close failure overrides an earlier success. The file is reset to null and
                    // the error becomes exception("4000").
                    events.put("file", null);
                    events.put("rawresponse", e.getMessage());
                    events.put("iggerror", IGGSupportException.exception("4000"));
                }
            }

            return events;
        }

        @Override
        public void onConnectionError(HTTPRequest request, HTTPException exception)
        {
            HashMap<String, Object> events = new HashMap<String, Object>();
            events.put("file", null);
            // The message is taken from the wrapped throwable, so exception.getThrowable() is
            // assumed to be non-null.
            events.put("rawresponse", exception.getThrowable().getMessage());
            events.put("iggerror", IGGSupportException.exception("4000"));

            process(events);
        }

        /**
         * Runs on whatever thread calls it. For a response that is onPostExecute, and for a
         * connection error it is the service's callback thread.
         */
        private void process(HashMap<String, Object> events)
        {
            IGGSupportException iggException = (IGGSupportException) events.get(IGG_ERROR);
            String response = events.get(RAW_RESPONSE) == null ? null : (String) events.get(RAW_RESPONSE);
            // The null check is only a guard. A non-null value here is always the File stored by
            // analysisResponse.
            File file = events.get("file") == null ? null : (File)events.get("file");

            if (listener != null) {
                listener.onDownloadRequestFinished(iggException, response, file);
            }
        }
    }




    /**
     * 统一回调处理
     */
    public static abstract class Callback implements HTTPServiceCallback
    {

        /**
         * Shared result mapping for the general overloads. It fills STATUS_CODE, RAW_RESPONSE and
         * IGG_ERROR, then hands the map to the subclass's process.
         */
        @Override
        public void onResponse(HTTPRequest request, HTTPResponse response) {

            HashMap<String, Object> events = new HashMap<String, Object>();
            int code = response.getCode();

            // 304 is treated like 200. A body is read only if one exists, otherwise "" is stored,
            // so a successful RAW_RESPONSE is never null.
            if (code == 200 || code == 304)
            {
                events.put(STATUS_CODE, code);

                HTTPResponseBody httpResponseBody = response.getBody();
                events.put(RAW_RESPONSE, httpResponseBody != null ? httpResponseBody.getString() : "");
                events.put(IGG_ERROR, IGGSupportException.noneException());
            } else {
                // The real status code is kept on failure, for example 404 stays 404, unlike the
                // header-returning callbacks, which store 0.
                events.put(STATUS_CODE, code);
                events.put(RAW_RESPONSE, null);
                events.put(IGG_ERROR, IGGSupportException.exception("6000"));

            }

            process(events);
        }

        @Override
        public void onConnectionError(HTTPRequest request, HTTPException t) {

            HashMap<String, Object> events = new HashMap<>();
            // Status 0 marks a connection failure, as opposed to a server reply.
            events.put(STATUS_CODE, 0);
            events.put(RAW_RESPONSE, null);

            events.put(IGG_ERROR, IGGSupportException.exception("4000"));

            process(events);
        }

        /**
         * Package-private and abstract. Subclasses read the map with the constant keys and must
         * unbox STATUS_CODE, which both paths always set.
         */
        abstract void process(HashMap<String, Object> events);
    }



    /**
     * 简单的cache callback
     */
    public static abstract class CacheCallback implements HTTPServiceCallback
    {

        @Override
        public void onResponse(HTTPRequest request, HTTPResponse response) {

            // The code is read and its value thrown away. Neither callback method produces any
            // result.
            response.getCode();

        }

        /**
         * Does nothing on connection errors, so no listener is reached through this class.
         */
        @Override
        public void onConnectionError(HTTPRequest request, HTTPException t) {
        }

    }




}
