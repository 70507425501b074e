/*
 * Wraps an HTTPService gateway to offer callback-style GET, POST, JSON, multipart upload and file
 * download calls. Each public method builds an HTTPRequestConfig from its timeouts and flags,
 * assembles headers and a body, then hands the request to the gateway together with a callback.
 * The callback turns the HTTPResponse or HTTPException into a map of keyed results (error, status,
 * raw body, headers or file), and a process step reads that map back and passes the values to the
 * caller's listener. Many overloads only fill in default timeouts or a retry flag and delegate to
 * a fuller overload. The single gateway field is shared by every call, so interceptors added to it
 * apply to all later requests.
 */
package com.syvitia.support.v2.sdk.service.request.general;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.service.helper.HttpReponseCacher;
import com.syvitia.support.v2.sdk.service.network.NetworkExcutor;
import com.syvitia.support.v2.sdk.service.network.http.HTTPCall;
import com.syvitia.support.v2.sdk.service.network.http.HTTPException;
import com.syvitia.support.v2.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.v2.sdk.service.network.http.HTTPRetryStrategy;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestBytesBody;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestConfig;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestFileBody;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestMultipartBody;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestStringBody;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestWriteListener;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponseBody;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponseLowerCaseHeaders;
import com.syvitia.support.v2.sdk.service.request.api.GenericSingleLinkImpl;
import com.syvitia.support.v2.sdk.service.request.api.HTTPService;
import com.syvitia.support.v2.sdk.service.request.api.HTTPServiceCallback;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.AsyncTask;
import com.syvitia.support.util.FileHelper;
import com.syvitia.support.v2.util.LogUtils;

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

public class LegacyServiceClient implements ILegacyServiceClient {
    private static final String TAG = "LegacyServiceClient";

    /**
     * Fixed multipart boundary, used only by the multi-file postRequest; postFileRequest and
     * postFile make a fresh random boundary for each request instead.
     */
    private static final String BOUNDARY = "-----gpc---sdk";

    /**
     * Charset for encoding text fields in generateMultiRequestBody; the other multipart builder
     * encodes with String.getBytes() and the platform default.
     */
    private static final String CHAR_SET = "UTF-8";

    /**
     * Keys of the result maps that the callbacks fill and the process methods read back; a key
     * missing from a map reads as null.
     */
    private static final String IGX_ERROR = "error";

    private static final String RAW_RESPONSE = "rawresponse";

    private static final String STATUS_CODE = "statuscode";

    /**
     * Gateway that performs every request from this client; interceptors added through
     * addHTTPInterceptor are registered here.
     */
    private HTTPService apiGateway;
    protected HttpReponseCacher cacher;

    /**
     * Takes the gateway from the caller and builds the response cache helper from the cache
     * module.
     */
    public LegacyServiceClient(HTTPService apiGateway) {
        this.apiGateway = apiGateway;
        // The cache helper is built only in this constructor. The no-argument constructor leaves
        // cacher null, so getRequestWithCache on such an instance hands over no cached copy.
        cacher = new HttpReponseCacher(ModulesManagerInSupport.cacheModule().createHttpResponsCache());
    }

    /**
     * Creates its own gateway through GenericSingleLinkImpl.create with both arguments null.
     */
    public LegacyServiceClient() {
        apiGateway = GenericSingleLinkImpl.create(null, null);
    }

    @Override
    public void addHTTPInterceptor(HTTPInterceptor interceptor) {
        apiGateway.addHTTPInterceptor(interceptor);
    }

    @Override
    public HTTPCall getRequest(String url, HashMap<String, String> queryParameters, final String eTag, final GetRequestWithETagListener listener) {
        // Delegates with a null headers delegate.
        return getRequest(url, queryParameters, eTag, null, listener);
    }

    @Override
    public HTTPCall getRequest(String url, HashMap<String, String> queryParameters, final String eTag, HTTPRequestHeadersDelegate headersDelegate, final GetRequestWithETagListener listener) {
        Map<String, String> headers = new HashMap<>();
        // The If-None-Match header is always sent; a null eTag is sent as an empty value rather
        // than leaving the header out.
        headers.put("If-None-Match", eTag == null ? "" : eTag);

        HTTPRequestConfig config = new HTTPRequestConfig.Builder()
                .connectTimeOut(CONNECTION_TIMEOUT_DELAY)
                .readTimeOut(SO_TIMEOUT_DELAY)
                .build();

        return apiGateway.get(url, queryParameters, headers, headersDelegate, config, new HTTPServiceCallback() {
            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                final HashMap<String, Object> returnMap = new HashMap<>();

                HTTPResponseLowerCaseHeaders responseHeaders = new HTTPResponseLowerCaseHeaders(response.getHeaders());
                // 304 is the HTTP Not Modified status, returned when the server's copy still
                // matches the ETag sent.
                final int ETAG = 304;
                // Header keys are looked up in lower case through the wrapper, so the server's
                // spelling of ETag does not matter; the value is read and forwarded for every
                // status, including error ones.
                String headerETag = responseHeaders.getHeaderWithLowerCaseKey("ETag");
                LogUtils.i(TAG, "ETag:" + headerETag);
                returnMap.put("ETag", headerETag);

                int statusCode = response.getCode();
                // Three outcomes: 200 gives the body and isSourceUpdate true; 304 gives no body,
                // isSourceUpdate false and no error; any other code gives no body and error 6000.
                if (statusCode == 200) {
                    returnMap.put(RAW_RESPONSE, response.getBody().getString());
                    returnMap.put("isSourceUpdate", true);
                    returnMap.put(IGX_ERROR, GPCExceptionV2.noneException());
                } else if (statusCode == ETAG) {
                    returnMap.put(RAW_RESPONSE, null);
                    returnMap.put("isSourceUpdate", false);
                    returnMap.put(IGX_ERROR, GPCExceptionV2.noneException());
                } else {
                    returnMap.put(RAW_RESPONSE, null);
                    returnMap.put("isSourceUpdate", false);
                    returnMap.put(IGX_ERROR, GPCExceptionV2.exception("6000"));
                }
                process(returnMap);
            }

            @Override
            public void onConnectionError(HTTPRequest request, HTTPException exception) {
                // On a connection error every key is set, so process can unbox isSourceUpdate
                // without meeting null.
                HashMap<String, Object> returnMap = new HashMap<>();
                returnMap.put(RAW_RESPONSE, null);
                returnMap.put("ETag", null);
                returnMap.put("isSourceUpdate", false);
                // The error code becomes the exception's own error code as text, for example a
                // code of 408 gives "408"; if the exception or its error is null, "4000" is used.
                returnMap.put(IGX_ERROR, GPCExceptionV2.exception(exception != null && exception.getError() != null ?
                        (exception.getError().getCode() + "") : "4000"
                ));
                process(returnMap);
            }

            // Unpacks the map and calls the listener; both onResponse and onConnectionError put
            // isSourceUpdate, so the unboxing cast here always has a value.
            void process(final HashMap<String, Object> returnMap){
                GPCExceptionV2 error = (GPCExceptionV2) returnMap.get(IGX_ERROR);
                String eTag = (String) returnMap.get("ETag");
                boolean isSourceUpdate = (boolean) returnMap.get("isSourceUpdate");
                String rawResponse = (String) returnMap.get(RAW_RESPONSE);
                if (listener != null) {
                    listener.onFinished(error, isSourceUpdate, eTag, rawResponse);
                }
            }
        });
    }

    @Override
    public HTTPCall getRequest(final String url, final HashMap<String, String> queryParameters, final int connectTimeOut, final int readTimeOut,
                               final HTTPRequestHeadersDelegate headersDelegate, final GeneralRequestListener listener) {
        // Delegates with retry turned on.
        return getRequest(url, queryParameters, connectTimeOut, readTimeOut, true, headersDelegate, listener);
    }

    @Override
    public HTTPCall getRequest(final String url, final HashMap<String, String> queryParameters, final int connectTimeOut, final int readTimeOut, boolean retry,
                               final HTTPRequestHeadersDelegate headersDelegate, final GeneralRequestListener listener) {
        // Both timeouts are set unconditionally here, unlike the overloads that only set a read
        // timeout when it is positive.
        HTTPRequestConfig config = new HTTPRequestConfig.Builder()
                .shouldRetry(retry)
                .connectTimeOut(connectTimeOut)
                .readTimeOut(readTimeOut)
                .build();

        // Sends no extra headers; the Callback base class maps the response into the result map,
        // and process only unpacks it.
        return apiGateway.get(url, queryParameters, new HashMap<String, String>(), headersDelegate, config, new Callback() {
            @Override
            void process(HashMap<String, Object> returnMap) {
                // STATUS_CODE is set on every Callback path, so this int unboxing does not meet
                // null.
                int statusCode = (int) returnMap.get(STATUS_CODE);
                GPCExceptionV2 error = (GPCExceptionV2) returnMap.get(IGX_ERROR);
                String rawResponse = returnMap.get(RAW_RESPONSE) != null ? (String) returnMap.get(RAW_RESPONSE) : null;
                if (listener != null) {
                    listener.onGeneralRequestFinished(error, statusCode, rawResponse);
                }
            }
        });
    }

    /**
     * Runs the request through getSync inside a task given to NetworkExcutor, so nothing is
     * returned for the caller to cancel, and each result arrives together with any cached copy of
     * the response.
     */
    @Override
    public void getRequestWithCache(final String url, final HashMap<String, String> queryParameters, final int connectTimeOut, final int readTimeOut,
                                    final HTTPRetryStrategy retryStrategy, final HTTPRequestHeadersDelegate headersDelegate, final GeneralCacheRequestListener listener) {
        // Kept final and empty because the anonymous callback and runnable capture it.
        final Map<String, String> headers = new HashMap<>();

        final HTTPRequestConfig httpRequestConfig = new HTTPRequestConfig.Builder()
                .retryStrategy(retryStrategy)
                .connectTimeOut(connectTimeOut)
                .readTimeOut(readTimeOut)
                .build();

        NetworkExcutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                apiGateway.getSync(url, queryParameters, headers, headersDelegate, httpRequestConfig, new HTTPServiceCallback() {
                    @Override
                    public void onResponse(HTTPRequest request, HTTPResponse response) {
                        // The cached copy is keyed by the request's URL string and is read before
                        // the status is checked, so the listener gets it on every outcome, next to
                        // the fresh body or in place of it.
                        String cache = cacher != null ? cacher.readResponseFromCache(request.getUrl().toString()) : null;
                        int statusCode = response.getCode();
                        // 200 and 304 both count as success; a missing body is passed as an empty
                        // string, not null.
                        if (statusCode == 200 || statusCode == 304) {
                            if (listener != null) {
                                HTTPResponseBody body = response.getBody();
                                listener.onGeneralRequestFinished(GPCExceptionV2.noneException(), response.getCode(), body != null ? body.getString() : "", cache);
                            }
                        } else {
                            if (listener != null) {
                                listener.onGeneralRequestFinished(GPCExceptionV2.exception("6000"), response.getCode(), null, cache);
                            }
                        }
                    }

                    @Override
                    public void onConnectionError(HTTPRequest request, HTTPException exception) {
                        if (listener != null) {
                            // Connection errors report status 0 and still hand over the cached
                            // copy, which lets the listener fall back to it.
                            String cache = cacher != null ? cacher.readResponseFromCache(request.getUrl().toString()) : null;
                            listener.onGeneralRequestFinished(GPCExceptionV2.exception(exception != null && exception.getError() != null ?
                                    (exception.getError().getCode() + "") : "4000"), 0, null, cache);
                        }
                    }
                });
            }
        });
    }

    @Override
    public HTTPCall getRequest(final String url, final HashMap<String, String> queryParameters, HTTPRequestHeadersDelegate headersDelegate,
                               final GeneralRequestListener listener) {
        // Fills in the default connect and read timeouts.
        return getRequest(url, queryParameters, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, headersDelegate, listener);
    }

    @Override
    public HTTPCall getRequest(final String url, final HashMap<String, String> queryParameters, int timeOut, final HTTPRequestHeadersDelegate headersDelegate,
                               final HeadersRequestListener listener) {
        // Delegates with retry on; getRequestWithourRetry below is the same call with retry off.
        return getRequest(url, queryParameters, timeOut, true, headersDelegate, listener);
    }

    @Override
    public HTTPCall getRequestWithourRetry(final String url, final HashMap<String, String> queryParameters, int timeOut, final HTTPRequestHeadersDelegate headersDelegate,
                                           final HeadersRequestListener listener) {
        return getRequest(url, queryParameters, timeOut, false, headersDelegate, listener);
    }

    /**
     * Shared GET for HeadersRequestListener callers; only the read timeout is configurable, and it
     * is applied only when positive, so 0 or a negative value leaves the builder's default in
     * place.
     */
    private HTTPCall getRequest(final String url, final HashMap<String, String> queryParameters, final int soTimeOut, boolean retry,
                                final HTTPRequestHeadersDelegate headersDelegate, final HeadersRequestListener listener) {
        HTTPRequestConfig.Builder configBuilder = new HTTPRequestConfig.Builder();
        if (soTimeOut > 0) {
            LogUtils.d(TAG, "getRequest timeOut:" + soTimeOut);
            configBuilder.readTimeOut(soTimeOut);
        }
        configBuilder.shouldRetry(retry);
        HTTPRequestConfig config = configBuilder.build();

        // Sends no extra headers of its own; the headers delegate may still add some.
        return apiGateway.get(url, queryParameters, new HashMap<String, String>(), headersDelegate, config, new HTTPServiceCallback() {
            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                final HashMap<String, Object> returnMap = new HashMap<>();

                int statusCode = response.getCode();
                // Only 200 counts as success; any other code, 304 included, is reported as status
                // 0 with error 6000, so the real code is not passed on.
                if (statusCode == 200) {
                    returnMap.put(STATUS_CODE, statusCode);
                    returnMap.put(RAW_RESPONSE, response.getBody().getString());
                    // Response headers go to the listener only on success, wrapped for lower-case
                    // lookup.
                    HTTPResponseLowerCaseHeaders responseHeaders = new HTTPResponseLowerCaseHeaders(response.getHeaders());
                    returnMap.put("headers", responseHeaders);
                    returnMap.put(IGX_ERROR, GPCExceptionV2.noneException());
                } else {
                    returnMap.put(STATUS_CODE, 0);
                    returnMap.put(RAW_RESPONSE, null);
                    returnMap.put("headers", null);
                    returnMap.put(IGX_ERROR, GPCExceptionV2.exception("6000"));
                }
                process(returnMap);
            }

            @Override
            public void onConnectionError(HTTPRequest request, HTTPException exception) {
                HashMap<String, Object> returnMap = new HashMap<>();
                returnMap.put(STATUS_CODE, 0);
                returnMap.put(RAW_RESPONSE, null);
                returnMap.put("headers", null);
                returnMap.put(IGX_ERROR, GPCExceptionV2.exception(exception != null && exception.getError() != null ?
                        (exception.getError().getCode() + "") : "4000"
                ));
                process(returnMap);
            }

            // Unpacks the map and calls the listener; headers and body are null on every failure
            // path.
            void process(final HashMap<String, Object> returnMap) {
                GPCExceptionV2 error = (GPCExceptionV2) returnMap.get(IGX_ERROR);
                String rawResponse = returnMap.get(RAW_RESPONSE) != null ? (String) returnMap.get(RAW_RESPONSE) : null;
                HTTPResponseLowerCaseHeaders headers = returnMap.get("headers") != null ? (HTTPResponseLowerCaseHeaders) returnMap.get("headers") : null;
                if (listener != null) {
                    listener.onHeadersRequestFinished(error, headers, rawResponse);
                }
            }

        });
    }

    @Override
    public HTTPCall getRequest(final String url, final HashMap<String, String> queryParameters, HTTPRequestHeadersDelegate headersDelegate,
                               final HeadersRequestListener listener) {
        // Uses the default read timeout as the single timeout value.
        return getRequest(url, queryParameters, SO_TIMEOUT_DELAY, headersDelegate, listener);
    }

    /**
     * Posts bodyMap through the gateway's map-based post; every HTTP response, whatever its
     * status, reaches the listener with no error and the raw response, and only connection errors
     * produce an error with a null response.
     */
    @Override
    public HTTPCall postRequest(final String url, final HashMap<String, String> bodyMap, final int timeOut, final HTTPRequestHeadersDelegate headersDelegate,
                                final PostRequestListener listener) {
        HTTPRequestConfig.Builder configBuilder = new HTTPRequestConfig.Builder();
        if (timeOut > 0) {
            LogUtils.d(TAG, "getRequest timeOut:" + timeOut);
            configBuilder.readTimeOut(timeOut);
        }
        HTTPRequestConfig config = configBuilder
                .doOutput(true)
                .doInput(true)
                .build();

        // No extra headers; the listener is called without a null check on both paths, so callers
        // must supply one.
        return apiGateway.post(url, new HashMap<String, String>(), bodyMap, headersDelegate, config, new HTTPServiceCallback() {
            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                listener.onFinished(GPCExceptionV2.noneException(), response);
            }

            @Override
            public void onConnectionError(HTTPRequest request, HTTPException exception) {
                GPCExceptionV2 error = GPCExceptionV2.exception(exception != null && exception.getError() != null ?
                        (exception.getError().getCode() + "") : "4000"
                );
                listener.onFinished(error, null);
            }
        });
    }

    /**
     * Same POST as the one above but reporting through a HeadersRequestListener, with the same
     * result rules as the private getRequest: only 200 succeeds and other codes become status 0
     * with error 6000.
     */
    public HTTPCall postRequest(final String url, final HashMap<String, String> queryParameters, final int timeOut, final HTTPRequestHeadersDelegate headersDelegate,
                                final HeadersRequestListener listener) {
        HTTPRequestConfig.Builder configBuilder = new HTTPRequestConfig.Builder();
        if (timeOut > 0) {
            LogUtils.d(TAG, "getRequest timeOut:" + timeOut);
            configBuilder.readTimeOut(timeOut);
        }
        HTTPRequestConfig config = configBuilder
                .doOutput(true)
                .doInput(true)
                .build();

        // The map given as queryParameters is passed in the same argument position that the
        // PostRequestListener overload uses for bodyMap.
        return apiGateway.post(url, new HashMap<String, String>(), queryParameters, headersDelegate, config, new HTTPServiceCallback() {
            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                final HashMap<String, Object> returnMap = new HashMap<>();

                int statusCode = response.getCode();
                if (statusCode == 200) {
                    returnMap.put(STATUS_CODE, statusCode);
                    returnMap.put(RAW_RESPONSE, response.getBody().getString());
                    HTTPResponseLowerCaseHeaders responseHeaders = new HTTPResponseLowerCaseHeaders(response.getHeaders());
                    returnMap.put("headers", responseHeaders);
                    returnMap.put(IGX_ERROR, GPCExceptionV2.noneException());
                } else {
                    returnMap.put(STATUS_CODE, 0);
                    returnMap.put(RAW_RESPONSE, null);
                    returnMap.put("headers", null);
                    returnMap.put(IGX_ERROR, GPCExceptionV2.exception("6000"));
                }
                process(returnMap);
            }

            @Override
            public void onConnectionError(HTTPRequest request, HTTPException exception) {
                HashMap<String, Object> returnMap = new HashMap<>();
                returnMap.put(STATUS_CODE, 0);
                returnMap.put(RAW_RESPONSE, null);
                returnMap.put("headers", null);
                returnMap.put(IGX_ERROR, GPCExceptionV2.exception(exception != null && exception.getError() != null ?
                        (exception.getError().getCode() + "") : "4000"
                ));
                process(returnMap);
            }

            void process(final HashMap<String, Object> returnMap) {
                GPCExceptionV2 error = (GPCExceptionV2) returnMap.get(IGX_ERROR);
                String rawResponse = returnMap.get(RAW_RESPONSE) != null ? (String) returnMap.get(RAW_RESPONSE) : null;
                HTTPResponseLowerCaseHeaders headers = returnMap.get("headers") != null ? (HTTPResponseLowerCaseHeaders) returnMap.get("headers") : null;
                if (listener != null) {
                    listener.onHeadersRequestFinished(error, headers, rawResponse);
                }
            }

        });
    }

    public HTTPCall postRequest(final String url, final HashMap<String, String> bodyMap, final HTTPRequestHeadersDelegate headersDelegate,
                                final HeadersRequestListener listener) {
        // Delegates with the default read timeout.
        return postRequest(url, bodyMap, SO_TIMEOUT_DELAY, headersDelegate, listener);
    }

    /**
     * Fullest form-post: query parameters and body map are passed separately, the body is built
     * from bodyMap as a string body, and results go through the shared Callback mapping.
     */
    @Override
    public HTTPCall postRequest(final String url, HashMap<String, String> queryParameters, HashMap<String, String> bodyMap, int connectTimeOut, int soTimeOut, HTTPRequestHeadersDelegate headersDelegate,
                                final GeneralRequestListener listener) {
        HTTPRequestConfig.Builder configBuilder = new HTTPRequestConfig.Builder();
        // The read timeout is applied only when positive, while the connect timeout is set
        // whatever its value.
        if (soTimeOut > 0) {
            LogUtils.d(TAG, "getRequest timeOut:" + soTimeOut);
            configBuilder.readTimeOut(soTimeOut);
        }
        HTTPRequestConfig config = configBuilder
                .connectTimeOut(connectTimeOut)
                .doOutput(true)
                .doInput(true)
                .build();

        HTTPRequestStringBody body = new HTTPRequestStringBody(bodyMap);
        return apiGateway.post(url, new HashMap<String, String>(), queryParameters, body, headersDelegate, config, new Callback() {
            @Override
            void process(HashMap<String, Object> returnMap) {
                int statusCode = (int) returnMap.get(STATUS_CODE);
                GPCExceptionV2 error = (GPCExceptionV2) returnMap.get(IGX_ERROR);
                String rawResponse = returnMap.get(RAW_RESPONSE) != null ? (String) returnMap.get(RAW_RESPONSE) : null;
                if (listener != null) {
                    listener.onGeneralRequestFinished(error, statusCode, rawResponse);
                }
            }
        });
    }

    @Override
    public HTTPCall postRequest(final String url, final HashMap<String, String> bodyMap, final int connectTimeOut, final int soTimeOut,
                                final HTTPRequestHeadersDelegate headersDelegate, final GeneralRequestListener listener) {
        // Delegates with null query parameters.
        return postRequest(url, null, bodyMap, connectTimeOut, soTimeOut, headersDelegate, listener);
    }

    @Override
    public HTTPCall postRequest(final String url, final HashMap<String, String> bodyMap,
                                final HTTPRequestHeadersDelegate headersDelegate, final GeneralRequestListener listener) {
        // Fills in the default connect and read timeouts.
        return postRequest(url, bodyMap, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, headersDelegate, listener);
    }

    /**
     * Multipart upload of text fields and several files at once, using the fixed BOUNDARY; caching
     * is turned off and only the read timeout is configurable.
     */
    @Override
    public HTTPCall postRequest(final String url, final HashMap<String, String> bodyMap, final HashMap<String, File>
            files, final int timeOut, final HTTPRequestHeadersDelegate headersDelegate, final GeneralRequestListener listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Connection", "keep-alive");
        headers.put("Cache-Control", "no-cache");
        headers.put("flag_ignore_apigateway_digest", "flag_ignore_apigateway_digest");

        HTTPRequestConfig.Builder configBuilder = new HTTPRequestConfig.Builder();
        if (timeOut > 0) {
            LogUtils.d(TAG, "getRequest timeOut:" + timeOut);
            configBuilder.readTimeOut(timeOut);
        }
        HTTPRequestConfig config = configBuilder
                .doOutput(true)
                .doInput(true)
                .useCaches(false)
                .build();

        HTTPRequestMultipartBody.Build bodyBuilder = new HTTPRequestMultipartBody.Build();
        // The builder is filled first and the boundary set last; the boundary in the Content-Type
        // value must be the same string the parts are separated with, which both take from
        // BOUNDARY.
        generateMultiRequestBody(bodyMap, files, bodyBuilder);
        HTTPRequestMultipartBody body = bodyBuilder.boundary(BOUNDARY.getBytes()).build();
        body.setContentType("multipart/form-data;boundary=" + BOUNDARY);
        return apiGateway.post(url, headers, body, headersDelegate, config, new Callback() {
            @Override
            void process(HashMap<String, Object> returnMap) {
                int statusCode = (int) returnMap.get(STATUS_CODE);
                GPCExceptionV2 error = (GPCExceptionV2) returnMap.get(IGX_ERROR);
                String rawResponse = returnMap.get(RAW_RESPONSE) != null ? (String) returnMap.get(RAW_RESPONSE) : null;
                if (listener != null) {
                    listener.onGeneralRequestFinished(error, statusCode, rawResponse);
                }
            }
        });

    }

    /**
     * Appends one part per text field, then one per file, to the given builder; within each group
     * the order follows HashMap iteration, not insertion order, and a null or empty map adds
     * nothing.
     */
    private void generateMultiRequestBody(final HashMap<String, String> bodyMap, final HashMap<String, File>
            files, final HTTPRequestMultipartBody.Build bodyBuilder) {
        if (bodyMap != null && bodyMap.size() > 0) {
            for (final String key : bodyMap.keySet()) {
                try {
                    // The buffer is sized to exactly the encoded length and then filled, so
                    // array() holds just the field's bytes; for example "abc" gives a three-byte
                    // part.
                    ByteBuffer parameter = ByteBuffer.allocate(0 + bodyMap.get(key).getBytes(CHAR_SET).length);
                    parameter.put(bodyMap.get(key).getBytes(CHAR_SET));
                    HTTPRequestBytesBody bytesBody = new HTTPRequestBytesBody(parameter.array());
                    List<String> keyHeaders = new ArrayList<>();
                    keyHeaders.add("Content-Disposition: form-data; name=\"" + key + "\"");
                    bodyBuilder.appendBody(bytesBody, keyHeaders);
                } catch (UnsupportedEncodingException e) {
                    LogUtils.e(TAG, "", e);
                }
            }
        }

        if (files != null && files.size() > 0) {
            // Each key becomes the form field name and the File's own name becomes the filename; a
            // null File value throws a NullPointerException when its name is read.
            for (final String key : files.keySet()) {
                LogUtils.d(TAG, "upload file path:" + key);
                HTTPRequestFileBody fileBody = new HTTPRequestFileBody(files.get(key));
                List<String> fileHeaders = new ArrayList<>();
                fileHeaders.add("Content-Disposition: form-data; name=\"" + key +
                        "\"; filename=\"" + files.get(key).getName() + "\"");
                fileHeaders.add("Content-Type: multipart/form-data");
                bodyBuilder.appendBody(fileBody, fileHeaders);

            }
        }
    }

    /**
     * Posts a raw JSON string with content type application/json; the read timeout is always the
     * default, only the connect timeout is given, and no headers delegate is passed.
     */
    @Override
    public HTTPCall postJSONRequest(String url, final String jsonParameter, final int connectionTimeOut, final GeneralRequestListener listener) {
        Map<String, String> headers = new HashMap<>();

        HTTPRequestConfig.Builder configBuilder = new HTTPRequestConfig.Builder();
        configBuilder.readTimeOut(SO_TIMEOUT_DELAY).connectTimeOut(connectionTimeOut);

        HTTPRequestConfig config = configBuilder
                .doOutput(true)
                .doInput(true)
                .useCaches(false)
                .build();

        HTTPRequestStringBody body = new HTTPRequestStringBody(jsonParameter);
        body.setContentType("application/json");
        return apiGateway.post(url, headers, body, null, config, new Callback() {
            @Override
            void process(HashMap<String, Object> returnMap) {
                int statusCode = (int) returnMap.get(STATUS_CODE);
                GPCExceptionV2 error = (GPCExceptionV2) returnMap.get(IGX_ERROR);
                String rawResponse = returnMap.get(RAW_RESPONSE) != null ? (String) returnMap.get(RAW_RESPONSE) : null;
                if (listener != null) {
                    listener.onGeneralRequestFinished(error, statusCode, rawResponse);
                }
            }
        });
    }

    @Override
    public HTTPCall postJSONRequest(String url, final String jsonParameter, final GeneralRequestListener listener) {
        // Delegates with the default connect timeout.
        return postJSONRequest(url, jsonParameter, CONNECTION_TIMEOUT_DELAY, listener);
    }

    /**
     * Uploads one file plus text fields as multipart; the boundary is a random UUID made per
     * request, and the read timeout is fixed at 60 * 1000, that is 60000.
     */
    @Override
    public HTTPCall postFileRequest(String url, final String fileParameterName, final String newFileName, final String uploadFile,
                                    final HashMap<String, String> bodyMap, final HTTPRequestHeadersDelegate headersDelegate, final GeneralRequestListener listener) {
        String boundary = UUID.randomUUID().toString();
        Map<String, String> headers = new HashMap<>();
        headers.put("Connection", "Keep-Alive");
        HTTPRequestConfig.Builder configBuilder = new HTTPRequestConfig.Builder();
        HTTPRequestConfig config = configBuilder.readTimeOut(60 * 1000).doOutput(true).doInput(true).useCaches(false).build();

        // No FilePostListener exists for this call, so null is passed to the body builder.
        HTTPRequestMultipartBody body = generateHttpRequestMultipartBody(uploadFile, newFileName, fileParameterName, bodyMap, boundary, null);

        return apiGateway.post(url, headers, body, headersDelegate, config, new Callback() {
            @Override
            void process(HashMap<String, Object> returnMap) {
                int statusCode = (int) returnMap.get(STATUS_CODE);
                GPCExceptionV2 error = (GPCExceptionV2) returnMap.get(IGX_ERROR);
                String rawResponse = returnMap.get(RAW_RESPONSE) != null ? (String) returnMap.get(RAW_RESPONSE) : null;
                if (listener != null) {
                    listener.onGeneralRequestFinished(error, statusCode, rawResponse);
                }
            }
        });
    }

    /**
     * Multipart file upload with progress: parameter goes to the gateway as its own map while
     * bodyMap becomes text parts, write progress is forwarded to the listener, and the outcome is
     * split into success, remote failure and connection error.
     */
    @Override
    public HTTPCall postFile(final String url, final String fileParameterName, final String newFileName, final String uploadFile, HashMap<String, String> parameter,
                             final HashMap<String, String> bodyMap, final HTTPRequestHeadersDelegate headersDelegate, final FilePostListener listener) {
        String boundary = UUID.randomUUID().toString();
        Map<String, String> headers = new HashMap<>();
        headers.put("Connection", "Keep-Alive");
        headers.put("flag_ignore_apigateway_digest", "flag_ignore_apigateway_digest");
        HTTPRequestConfig.Builder configBuilder = new HTTPRequestConfig.Builder();
        HTTPRequestConfig config = configBuilder.readTimeOut(60 * 1000).doOutput(true).doInput(true).useCaches(false).build();

        HTTPRequestMultipartBody body = generateHttpRequestMultipartBody(uploadFile, newFileName, fileParameterName, bodyMap, boundary, listener);

        // Forwards the gateway's write events straight to the caller; the listener is called with
        // no null check here or in the callbacks below, so it must be supplied.
        HTTPRequestWriteListener writeListener = new HTTPRequestWriteListener() {

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onProgress(long bytesTransferred, long totalByteCount) {
                listener.onProgress(bytesTransferred, totalByteCount);
            }
        };

        return apiGateway.post(url, headers, parameter, body, headersDelegate, writeListener, config, new HTTPServiceCallback() {
            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                // Success is decided by response.isSuccess(), not by a fixed status code.
                if (response.isSuccess()) {
                    listener.onSuccess(response);
                } else {
                    // On failure the status is wrapped as the underlying exception, for example a
                    // 500 response gives exception("6000") with exception("500") beneath it.
                    GPCExceptionV2 igxError = GPCExceptionV2.exception("6000").
                            underlyingException(GPCExceptionV2.exception(response.getCode() + ""));
                    listener.onRemoteServiceFailure(igxError, response);
                }
            }

            @Override
            public void onConnectionError(HTTPRequest request, HTTPException exception) {
                GPCExceptionV2 error = GPCExceptionV2.exception(exception != null && exception.getError() != null ?
                        (exception.getError().getCode() + "") : "4000"
                );
                listener.onConnectionError(error);
            }
        });
    }

    /**
     * Builds a multipart body: each text parameter first, in HashMap iteration order, as a part
     * with text/plain headers, then the file part if there is one, then the boundary and content
     * type.
     */
    private HTTPRequestMultipartBody generateHttpRequestMultipartBody(final String uploadFile, final String newFileName, final String fileParameterName, HashMap<String, String> parameter, String boundary, final FilePostListener listener) {
        HTTPRequestMultipartBody.Build bodyBuilder = new HTTPRequestMultipartBody.Build();
        if (parameter != null && parameter.size() > 0) {
            for (Map.Entry<String, String> entry : parameter.entrySet()) {
                // Values are encoded with getBytes() and its default charset; a null value throws
                // a NullPointerException here.
                ByteBuffer parameterBytes = ByteBuffer.allocate(0 + entry.getValue().getBytes().length);
                parameterBytes.put(entry.getValue().getBytes());
                HTTPRequestBytesBody bytesBody = new HTTPRequestBytesBody(parameterBytes.array());
                List<String> keyHeaders = new ArrayList<>();
                keyHeaders.add("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"");
                keyHeaders.add("Content-Type: text/plain; charset=UTF-8");
                keyHeaders.add("Content-Transfer-Encoding: 8bit");
                bodyBuilder.appendBody(bytesBody, keyHeaders);
            }
        }

        LogUtils.d(TAG, "upload file path:" + uploadFile);
        // The file part is added only when the path is non-null and the file exists; otherwise the
        // body carries only text parts and no error is raised, so the upload still goes out.
        if (uploadFile != null) {
            File file = new File(uploadFile);
            if (file.exists()) {
                HTTPRequestFileBody fileBody = new HTTPRequestFileBody(file);
                List<String> fileHeaders = new ArrayList<>();
                // The part uses the caller's field name and newFileName, not the name of the file
                // on disk.
                fileHeaders.add("Content-Disposition: form-data; name=\"" + fileParameterName +
                        "\"; filename=\"" + newFileName + "\"");
                fileHeaders.add("Content-Type: application/octet-stream; charset=UTF-8");
                bodyBuilder.appendBody(fileBody, fileHeaders);
            }
        }

        // The same boundary string sets the part separator and the Content-Type value, so both
        // always match.
        HTTPRequestMultipartBody body = bodyBuilder.boundary(boundary.getBytes()).build();
        body.setContentType("multipart/form-data;boundary=" + boundary);
        return body;
    }

    /**
     * Downloads through a GET with the given parameters; DownloadFileCallback checks the content
     * type, writes the body to path and fileName, and reports the resulting File.
     */
    @Override
    public HTTPCall downloadFileRequest(String url, final HashMap<String, String> parameter, String path, String fileName,
                                        HTTPRequestHeadersDelegate headersDelegate, DownloadRequestListener listener) {

        Map<String, String> headers = new HashMap<>();
        headers.put("Connection", "Keep-Alive");
        HTTPRequestConfig.Builder configBuilder = new HTTPRequestConfig.Builder();
        HTTPRequestConfig config = configBuilder.readTimeOut(60 * 1000).doOutput(true).doInput(false).useCaches(false).build();
        DownloadFileCallback callback = new DownloadFileCallback(fileName, path, listener);
        return apiGateway.get(url, parameter, headers, headersDelegate, config, callback);
    }

    public  abstract class CacheCallback implements HTTPServiceCallback {
        @Override
        public void onResponse(HTTPRequest request, HTTPResponse response) {
            int statusCode = response.getCode();
        }

        @Override
        public void onConnectionError(HTTPRequest request, HTTPException exception) {

        }
    }

    /**
     * Shared mapping for GeneralRequestListener calls: 200 and 304 succeed with the body, or an
     * empty string when there is no body; other codes keep their real status with error 6000;
     * connection errors give status 0. Subclasses only unpack the map in process.
     */
    public abstract static class Callback implements HTTPServiceCallback {
        @Override
        public void onResponse(HTTPRequest request, HTTPResponse response) {
            final HashMap<String, Object> returnMap = new HashMap<>();
            int statusCode = response.getCode();
            // Unlike the HeadersRequestListener paths, a failing status is passed on unchanged
            // here instead of being reset to 0.
            if (statusCode == 200 || statusCode == 304) {
                returnMap.put(STATUS_CODE, statusCode);

                HTTPResponseBody body = response.getBody();
                returnMap.put(RAW_RESPONSE, body != null ? body.getString() : "");
                returnMap.put(IGX_ERROR, GPCExceptionV2.noneException());
            } else {
                returnMap.put(STATUS_CODE, statusCode);
                returnMap.put(RAW_RESPONSE, null);
                returnMap.put(IGX_ERROR, GPCExceptionV2.exception("6000"));
            }

            process(returnMap);
        }

        @Override
        public void onConnectionError(HTTPRequest request, HTTPException exception) {
            HashMap<String, Object> returnMap = new HashMap<>();
            returnMap.put(STATUS_CODE, 0);
            returnMap.put(RAW_RESPONSE, null);
            // Error code taken from the exception when present, else "4000", the same rule as the
            // other callbacks.
            returnMap.put(IGX_ERROR, GPCExceptionV2.exception(exception != null && exception.getError() != null ?
                    (exception.getError().getCode() + "") : "4000"
            ));
            process(returnMap);
        }

        /**
         * Receives a map that always holds STATUS_CODE, RAW_RESPONSE and IGX_ERROR, the body being
         * null on failure.
         */
        abstract void process(final HashMap<String, Object> returnMap);
    }

    /**
     * Per-download callback holding the target file name, directory path and listener for one
     * downloadFileRequest call.
     */
    private class DownloadFileCallback implements HTTPServiceCallback {

        String fileName;
        String path;
        DownloadRequestListener listener;

        public DownloadFileCallback(String fileName,String path, DownloadRequestListener listener) {
            this.fileName = fileName;
            this.path = path;
            this.listener = listener;
        }

        @Override
        public void onResponse(HTTPRequest request, final HTTPResponse response) {

            // Reading the stream and writing the file run in doInBackground, and the listener is
            // reached only from onPostExecute after that step returns.
            AsyncTask<Void, Void, HashMap<String, Object>> asyncTask = new AsyncTask<Void, Void, HashMap<String, Object>>() {
                @Override
                protected HashMap<String, Object> doInBackground(Void... params) {
                    return analysisResponse(response);
                }

                @Override
                protected void onPostExecute(HashMap<String, Object> stringObjectHashMap) {
                    super.onPostExecute(stringObjectHashMap);
                    process(stringObjectHashMap);
                }
            };
            asyncTask.execute();
        }

        /**
         * Returns a map with file, RAW_RESPONSE and IGX_ERROR; only the failure paths carry a real
         * error, so a null file with no error means the write or the stream failed.
         */
        private HashMap<String, Object> analysisResponse(HTTPResponse response) {
            HashMap<String, Object> returnMap = new HashMap<>();

            String contentType = response.getBody().getContentType();

            // The content type must equal application/octet-stream or application/gzip exactly, so
            // a value carrying parameters such as a charset is rejected; a rejected response gets
            // error 4000, a fixed message, and its stream is closed.
            if (!"application/octet-stream".equals(contentType) && !"application/gzip".equals(contentType)) {
                returnMap.put("file", null);
                returnMap.put(RAW_RESPONSE, "download file failed,ContentType:text/html");
                returnMap.put(IGX_ERROR, GPCExceptionV2.exception("4000"));
                try {
                    response.getBody().closeStream();
                } catch (IOException e) {
                    LogUtils.e(TAG, "inputStream occured: " + e.getMessage());
                }
                return returnMap;
            } else {
                InputStream inputStream = response.getBody().byteStream();
                // A missing stream or a failed write leaves file null and sets only a message,
                // with no error, so listeners must check the file as well as the error.
                if (inputStream == null) {
                    returnMap.put("file", null);
                    returnMap.put(RAW_RESPONSE, "inputStream is null");
                    returnMap.put(IGX_ERROR, GPCExceptionV2.noneException());
                } else {
                    LogUtils.d(TAG, "download file path:" + path + fileName);
                    File file = FileHelper.writeSDFromInput(path, fileName, inputStream);
                    if (file == null) {
                        returnMap.put("file", null);
                        returnMap.put(RAW_RESPONSE, "download file failed");
                        returnMap.put(IGX_ERROR, GPCExceptionV2.noneException());
                    } else {
                        returnMap.put("file", file);
                        returnMap.put(RAW_RESPONSE, "success");
                        returnMap.put(IGX_ERROR, GPCExceptionV2.noneException());
                    }
                }

                // The stream is closed after every accepted response; if closing throws, the
                // result is replaced with error 4000 and a null file, even after a successful
                // write.
                try {
                    response.getBody().closeStream();
                } catch (IOException e) {
                    LogUtils.e(TAG, "inputStream occured: " + e.getMessage());
                    returnMap.put("file", null);
                    returnMap.put(RAW_RESPONSE, e.getMessage());
                    returnMap.put(IGX_ERROR, GPCExceptionV2.exception("4000"));
                }
            }
            return returnMap;
        }

        @Override
        public void onConnectionError(HTTPRequest request, HTTPException exception) {
            HashMap<String, Object> returnMap = new HashMap<>();
            returnMap.put("file", null);
            // The message comes from the exception's throwable, or is null if there is none.
            returnMap.put(RAW_RESPONSE, exception != null && exception.getThrowable() != null ?
                    exception.getThrowable().getMessage() : null);
            returnMap.put(IGX_ERROR, GPCExceptionV2.exception(exception != null && exception.getError() != null ?
                    (exception.getError().getCode() + "") : "4000"
            ));
            process(returnMap);
        }

        /**
         * Unpacks the map and calls the listener; file is null on every path except a successful
         * write.
         */
        private void process(final HashMap<String, Object> returnMap) {
            GPCExceptionV2 error = (GPCExceptionV2) returnMap.get(IGX_ERROR);
            String rawResponse = returnMap.get(RAW_RESPONSE) != null ? (String) returnMap.get(RAW_RESPONSE) : null;
            File file = returnMap.get("file") != null ? (File) returnMap.get("file") : null;
            if (listener != null) {
                listener.onDownloadRequestFinished(error, rawResponse, file);
            }
        }
    }
}
