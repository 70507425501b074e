/*
 * Sends a GPCServiceRequest through an HTTPService whose headers are signed by a replaceable
 * common-heads builder, trying the request's URL prefixes one after another. call takes the path,
 * parameters, headers and prefix list from the request and hands them to a per-method helper. That
 * helper sends to the first prefix with an AbstractResponseListener attached.
 * getAPIGatewayCallback turns each raw HTTP result into a ServiceCallResponse. The listener then
 * drops the head prefix and resends while request error 900, 901 or 902 comes back and more
 * prefixes remain; otherwise it records the current prefix on the URL builder with the stored
 * Context and passes the outcome to the request's finish listener.
 */
package com.syvitia.support.v2.sdk.service.request.prefixe;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.support.sdk.service.interceptors.HttpSignFailECEventLogger;
import com.syvitia.support.sdk.service.interceptors.HttpSignFailLogECEventValueCreator;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.service.helper.GPCUserAgentGenerator;
import com.syvitia.support.v2.sdk.service.helper.prefixengine.LinkInfo;
import com.syvitia.support.v2.sdk.service.interceptors.HttpSignFailLogInterceptor;
import com.syvitia.support.v2.sdk.service.network.http.HTTPException;
import com.syvitia.support.v2.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestConfig;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.v2.sdk.service.request.GPCSignHeadersBuilder;
import com.syvitia.support.v2.sdk.service.request.api.GenericSingleLinkImpl;
import com.syvitia.support.v2.sdk.service.request.api.HTTPService;
import com.syvitia.support.v2.sdk.service.request.api.HTTPServiceCallback;
import com.syvitia.support.v2.sdk.service.request.cgi.GPCServiceRequest;
import com.syvitia.support.v2.sdk.utils.common.GPCServiceURLBuilder;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 该类的目的是对服务请求的处理分发
 * 废弃
 */
@Deprecated
public class GPCServiceCallImpl implements IServiceCall {

    private static final String TAG = "GPCServiceCallImpl";
    /**
     * Kept only so AbstractResponseListener can pass it to setPickPrefix when a prefix is
     * recorded.
     */
    private Context context;

    /**
     * Built once in the constructor; every send and both interceptors go through this single
     * instance.
     */
    private HTTPService httpService;

    public GPCServiceCallImpl(Context context, String gameId, String secretKey) {
        this.context = context;
        // The anonymous builder reads commonHeadsBuilder when buildHeaders runs, not when it is
        // created, so the field only has to be set before the first request is signed, and
        // setCommonHeadsBuilder affects later signatures.
        httpService =
            GenericSingleLinkImpl.create("", new GPCSignHeadersBuilder() {
                @Override
                public Map<String, String> buildHeaders(String api,
                    Map<String, String> queryParams) {
                    // Signs with the api string reduced by getResourceFromPath; queryParams are
                    // handed to the builder as received.
                    return commonHeadsBuilder.build(getResourceFromPath(api),
                        queryParams);
                }
            });
        // Must come before addHTTPInterceptor, which casts this builder to
        // HttpSignFailLogECEventValueCreator; a builder that does not implement that interface
        // would throw ClassCastException there.
        this.commonHeadsBuilder = new ServiceCallDefaultCommonHeadsBuilder(gameId, secretKey,
                "3.3");
        addHTTPInterceptor();
    }
    private void addHTTPInterceptor() {
        // The sign-fail logger receives the builder instance current at construction, so a later
        // setCommonHeadsBuilder does not change the one it holds; its events are forwarded to
        // SDKEventHelper.logCryptoFlashback.
        httpService.addHTTPInterceptor(new HttpSignFailLogInterceptor(new HttpSignFailECEventLogger((HttpSignFailLogECEventValueCreator) commonHeadsBuilder) {
            @Override
            public void log(JSONObject event) {
                SDKEventHelper.Companion.logCryptoFlashback(event);
            }
        }));
        httpService.addHTTPInterceptor(new HTTPInterceptor() {
            @Override
            public void interceptRequest(HTTPRequest request) {
                // A new User-Agent is generated for every request; an empty result skips that
                // header, while Charset UTF-8 is added in every case.
                GPCUserAgentGenerator userAgentGenerator = new GPCUserAgentGenerator();
                String userAgent = userAgentGenerator.generate();

                if (!"".equals(userAgent)) {
                    request.getHeaders().addHeader("User-Agent", userAgent);
                }

                request.getHeaders().addHeader("Charset", "UTF-8");
            }

            @Override
            public void interceptResponse(HTTPRequest request, HTTPResponse response) {
            }

            @Override
            public void interceptException(HTTPRequest request, HTTPException ex) {
            }

            @Override
            public int priority() {
                return 0;
            }
        });

    }

    /**
     * Replaces the builder used by the signing callback for later requests; the sign-fail
     * interceptor keeps the instance from construction.
     */
    public void setCommonHeadsBuilder(IServiceCallCommonHeadsBuilder commonHeadsBuilder) {
        this.commonHeadsBuilder = commonHeadsBuilder;
    }

    private IServiceCallCommonHeadsBuilder commonHeadsBuilder;

    /**
     * 提供给外部，请求网络接口使用的方法
     *
     * @param request 传入request
     */
    @Override
    public void call(final GPCServiceRequest request) {
        // A null request or a missing URL builder ends the call silently: the finish listener is
        // not invoked.
        if (request == null || request.getServiceURLBuilder() == null) {
            return;
        }
        GPCServiceRequest.RequestMethod method = request.getMethod();
        GPCServiceURLBuilder urlBuilder = request.getServiceURLBuilder();
        final String path = urlBuilder.getPath();//请求url动态参数，例如：accounts/{accountId}
        List<LinkInfo> prefixes = request.getServiceURLBuilder().getPrefixes();//获取所有的前缀
        final HashMap<String, String> parameters = request.getParameters();//url中的请求参数
        final HashMap<String, String> heads = request.getHeads();//请求头
        final GPCServiceRequest.GPCServiceRequestFinishListener requestFinishListener = request.getRequestFinishListener();
        // With no prefix there is nowhere to send, so this also returns without any callback.
        if (prefixes == null || prefixes.size() <= 0) {
            return;
        }

        // Each branch starts with prefixes.get(0); any other method value falls to default and
        // gets no callback.
        switch (method) {
            case GET:
                get(urlBuilder, path, prefixes, parameters, heads, request.enableDoOutput(), requestFinishListener);
                break;
            case POST:
                post(urlBuilder, path, prefixes, parameters, heads, requestFinishListener);
                break;
            case PUT:
                put(urlBuilder, path, prefixes, parameters, heads, requestFinishListener);
                break;
            case PATCH:
                path(urlBuilder, path, prefixes, parameters, heads, requestFinishListener);
                break;
            default:
                break;
        }
    }

    /**
     * Removes every "/client/" from the api string, e.g. "/client/accounts" becomes "accounts"; a
     * null or empty string, or one without "/client/", yields "".
     */
    private String getResourceFromPath(String path) {
        if (!TextUtils.isEmpty(path) && path.contains("/client/")) {
            return path.replace("/client/", "");
        }

        return "";
    }

    /**
     * The anonymous listener owns the prefixes list that onReponse shrinks before calling repeat,
     * so each repeat sends to the next prefix; passing this keeps the same listener and list
     * across attempts.
     */
    private void get(final GPCServiceURLBuilder serviceURLBuilder, final String path, final List<LinkInfo> prefixes,
                     final HashMap<String, String> parameters, final HashMap<String, String> heads, final boolean enableDoOutput,
                     final GPCServiceRequest.GPCServiceRequestFinishListener requestFinishListener) {
        get(prefixes.get(0).getPrefix(), path, parameters, heads, enableDoOutput, new AbstractResponseListener(prefixes, requestFinishListener, serviceURLBuilder) {
            @Override
            public void repeat(List<LinkInfo> prefixes) {
                get(prefixes.get(0).getPrefix(), path, parameters, heads, enableDoOutput, this);
            }
        });
    }

    /**
     * Made fresh for every send with shouldRetry(false), leaving fallback to the prefix loop in
     * AbstractResponseListener.
     */
    private HTTPRequestConfig commonHTTPRequestConfig() {
        HTTPRequestConfig.Builder builder = new HTTPRequestConfig.Builder();
        builder.shouldRetry(false);
        return builder.build();
    }

    private void get(String prefix, String path, final HashMap<String, String> parameters,
                     final HashMap<String, String> heads, boolean enableDoOutput, ServiceCallResponseListener svcCallResponseListener) {
        // The URL is plain concatenation, so the prefix must carry any separator, e.g. prefix "p/"
        // and path "accounts/1" give "p/accounts/1"; get takes parameters before headers.
        httpService.get(prefix + path, parameters, heads, null, commonHTTPRequestConfig(),
                getAPIGatewayCallback(svcCallResponseListener));
    }

    private void post(final GPCServiceURLBuilder serviceURLBuilder, final String path, final List<LinkInfo> prefixes,
                      final HashMap<String, String> parameters, final HashMap<String, String> heads,
                      final GPCServiceRequest.GPCServiceRequestFinishListener requestFinishListener) {
        post(prefixes.get(0).getPrefix(), path, parameters, heads, new AbstractResponseListener(prefixes, requestFinishListener, serviceURLBuilder) {
            @Override
            public void repeat(List<LinkInfo> prefixes) {
                post(prefixes.get(0).getPrefix(), path, parameters, heads, this);
            }
        });
    }

    private void post(String prefix, String path, final HashMap<String, String> parameters,
                      final HashMap<String, String> heads, ServiceCallResponseListener svcCallResponseListener) {
        // post takes headers before parameters, the reverse of get, and receives null in the body
        // position.
        httpService.post(prefix + path, heads, parameters, null, commonHTTPRequestConfig(),
                getAPIGatewayCallback(svcCallResponseListener));
    }

    private void put(final GPCServiceURLBuilder serviceURLBuilder, final String path, final List<LinkInfo> prefixes,
                     final HashMap<String, String> parameters, final HashMap<String, String> heads,
                     final GPCServiceRequest.GPCServiceRequestFinishListener requestFinishListener) {
        // Same prefix-fallback wiring as the get and post helpers.
        put(prefixes.get(0).getPrefix(),
                path,
                parameters,
                heads,
                new AbstractResponseListener(prefixes,
                        requestFinishListener,
                        serviceURLBuilder) {
                    @Override
                    public void repeat(List<LinkInfo> prefixes) {
                        put(prefixes.get(0).getPrefix(), path, parameters, heads, this);
                    }
                });
    }

    private void put(String prefix, String path, final HashMap<String, String> parameters,
                     final HashMap<String, String> heads, ServiceCallResponseListener svcCallResponseListener) {
        httpService.post(prefix + path, heads, parameters, null, commonHTTPRequestConfig(),
                getAPIGatewayCallback(svcCallResponseListener));
    }

    private void path(final GPCServiceURLBuilder serviceURLBuilder, final String path, final List<LinkInfo> prefixes,
                      final HashMap<String, String> parameters, final HashMap<String, String> heads,
                      final GPCServiceRequest.GPCServiceRequestFinishListener requestFinishListener) {
        // Same prefix-fallback wiring as the get and post helpers.
        path(prefixes.get(0).getPrefix(),
                path,
                parameters,
                heads,
                new AbstractResponseListener(prefixes,
                        requestFinishListener,
                        serviceURLBuilder) {
                    @Override
                    public void repeat(List<LinkInfo> prefixes) {
                        path(prefixes.get(0).getPrefix(), path, parameters, heads, this);
                    }
                });
    }

    private void path(String prefix, String path, final HashMap<String, String> parameters,
                      final HashMap<String, String> heads, ServiceCallResponseListener svcCallResponseListener) {
        httpService.post(prefix + path, heads, parameters, null, commonHTTPRequestConfig(),
                getAPIGatewayCallback(svcCallResponseListener));
    }

    /**
     * True only for an error whose request code is 900, 901 or 902; only these results make
     * onReponse move on to the next prefix.
     */
    private boolean isNeedRetry(ServiceCallResponse httpResponse) {
        return httpResponse.error.isOccurred() && (httpResponse.error.requestError == 900
                || httpResponse.error.requestError == 901
                || httpResponse.error.requestError == 902);
    }

    /**
     * Exact negation of isNeedRetry: with one prefix left, a 900/901/902 result is still reported
     * to the listener, but that prefix is not recorded as picked.
     */
    private boolean canSelectThisPrefixe(ServiceCallResponse httpResponse) {
        return !httpResponse.error.isOccurred() || (httpResponse.error.requestError != 900
                && httpResponse.error.requestError != 901
                && httpResponse.error.requestError != 902);
    }

    /**
     * Carries one request's remaining prefixes across attempts; subclasses supply repeat, which
     * must resend to prefixes.get(0).
     */
    private abstract class AbstractResponseListener implements ServiceCallResponseListener {
        final List<LinkInfo> prefixes;
        final GPCServiceRequest.GPCServiceRequestFinishListener requestFinishListener;
        final GPCServiceURLBuilder serviceURLBuilder;

        AbstractResponseListener(final List<LinkInfo> prefixs, GPCServiceRequest.GPCServiceRequestFinishListener requestFinishListener,
                                 GPCServiceURLBuilder serviceURLBuilder) {
            this.prefixes = prefixs;
            this.requestFinishListener = requestFinishListener;
            this.serviceURLBuilder = serviceURLBuilder;
        }

        @Override
        public void onReponse(ServiceCallResponse httpResponse) {
            // Trace with prefixes [A, B]: A returns request error 901, so A is removed and B is
            // sent. Only B is left now, so its result always reaches the finish listener, and B is
            // stored as picked unless it also fails with 900 to 902.
            if (prefixes.size() > 1) {
                if (isNeedRetry(httpResponse)) {
                    prefixes.remove(0);
                    repeat(prefixes);
                } else {
                    // A non-retry result, whether success or another failure, makes the current
                    // head the picked prefix.
                    serviceURLBuilder.setPickPrefix(context, prefixes.get(0));
                    if (requestFinishListener != null) {
                        // The listener receives an exception built from the business code string
                        // even on success; data is set only for HTTP 200.
                        requestFinishListener.onFinished(GPCExceptionV2.exception("" + httpResponse.error.businessErrorCode), httpResponse.data);
                    }
                }
            } else {
                if (canSelectThisPrefixe(httpResponse)) {
                    serviceURLBuilder.setPickPrefix(context, prefixes.get(0));
                }
                if (requestFinishListener != null) {
                    requestFinishListener.onFinished(GPCExceptionV2.exception("" + httpResponse.error.businessErrorCode), httpResponse.data);
                }
            }
        }

        public abstract void repeat(List<LinkInfo> prefixes);
    }

    /**
     * Adapts HTTPService callbacks for one listener; each of the two paths ends in exactly one
     * onReponse call.
     */
    private HTTPServiceCallback getAPIGatewayCallback(final ServiceCallResponseListener svcCallResponseListener) {
        return new HTTPServiceCallback() {

            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                ServiceCallResponse httpResponse = new ServiceCallResponse();
                ServiceCallError svcCallError;
                // Only status 200 counts as success and carries the body string as data; any other
                // status gets the error built with 6000 and "fail", and no data.
                if (response.getCode() == 200) {
                    svcCallError = new ServiceCallError(response.getCode(), 0, "success");
                    httpResponse.data = response.getBody().getString();
                    httpResponse.error = svcCallError;
                } else {
                    svcCallError = new ServiceCallError(response.getCode(), 6000, "fail");
                    httpResponse.error = svcCallError;
                }
                svcCallResponseListener.onReponse(httpResponse);
            }

            @Override
            public void onConnectionError(HTTPRequest request, HTTPException ex) {

                // 3000 stays for an invalid URL or unsupported method, 4000 covers
                // request-creation and thrown-exception failures, and any other error passes its
                // own code through.
                int code = 3000;

                switch (ex.getError()) {
                    case INVALID_REQUEST_URL:
                    case REQUEST_METHOD_UNSUPPORT:
                        break;
                    case CREATE_REQUEST_FAIL:
                    case REQUEST_THROW_EXCEPTION_FAIL:
                    case REQUEST_THROW_RUNTIME_EXCEPTION_FAIL:
                        code = 4000;
                        break;
                    default:
                        code = ex.getError().getCode();
                        break;
                }

                String errorMessage = "";

                // Without a throwable, the message stays empty.
                if (ex.getThrowable() != null)
                    errorMessage = ex.getThrowable().getMessage();

                // The enum's own code goes first and the mapped code second, so in the default
                // branch both are equal.
                ServiceCallError svcCallError = new ServiceCallError(ex.getError().getCode(),
                        code, errorMessage);
                ServiceCallResponse httpResponse = new ServiceCallResponse();
                httpResponse.error = svcCallError;
                svcCallResponseListener.onReponse(httpResponse);
            }
        };

    }
}
