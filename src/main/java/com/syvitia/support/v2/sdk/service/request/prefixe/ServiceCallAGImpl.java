/*
 * Sends a GPCServiceRequest once through an injected HTTPService, using the request's path as
 * given, with no prefix list, fallback or added headers. call chooses GET or a body-carrying post.
 * getHTTPServiceCallback turns the HTTP result into a ServiceCallResponse, and getResponseListener
 * hands that to the request's finish listener with both error codes attached.
 */
package com.syvitia.support.v2.sdk.service.request.prefixe;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.service.network.http.HTTPException;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestStringBody;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.v2.sdk.service.request.api.HTTPService;
import com.syvitia.support.v2.sdk.service.request.api.HTTPServiceCallback;
import com.syvitia.support.v2.sdk.service.request.cgi.GPCServiceRequest;

import java.util.HashMap;

public class ServiceCallAGImpl implements IServiceCall {

    /**
     * Supplied by the caller and used for every send; this class adds no interceptors or signing
     * of its own.
     */
    private HTTPService apiGateway;

    public ServiceCallAGImpl(HTTPService apiGateway) {
        this.apiGateway = apiGateway;
    }

    /**
     * 提供给外部，请求网络接口使用的方法
     * @param request 传入GPCServiceRequest
     */
    @Override
    public void call(GPCServiceRequest request) {
        // A null request returns without any callback; the path comes straight from
        // request.getPath(), with no URL builder or prefix check.
        if (request == null) {
            return;
        }
        GPCServiceRequest.RequestMethod method = request.getMethod();
        final String path = request.getPath();
        final HashMap<String,String> parameters = request.getParameters();
        final HashMap<String,String> heads = request.getHeads();
        final GPCServiceRequest.GPCServiceRequestFinishListener requestFinishListener = request.getRequestFinishListener();

        // PUT and PATCH share the POST branch, so all three send request.getBody(); any other
        // method returns with no callback.
        switch(method) {
            case GET:
                get(path, parameters, heads, getResponseListener(requestFinishListener));
                break;
            case POST:
            case PUT:
            case PATCH:
                post(path, parameters, request.getBody(), heads, getResponseListener(requestFinishListener));
                break;
            default:
                break;
        }
    }

    private void get(String path, final HashMap<String,String> parameters,
                      final HashMap<String,String> heads, ServiceCallResponseListener svcCallResponseListener){
        // Passes null in both slots before the callback, where GPCServiceCallImpl passes a config
        // built with shouldRetry(false).
        apiGateway.get(path, parameters,heads,null,null,getHTTPServiceCallback(svcCallResponseListener));
    }

    private void post(String path, final HashMap<String,String> parameters, HashMap<String,String> body,
                      final HashMap<String,String> heads, ServiceCallResponseListener svcCallResponseListener){
        HTTPRequestStringBody requestStringBody = null;
        // A null body becomes an empty string body, so post always receives a body object.
        if (body != null){
            requestStringBody = new HTTPRequestStringBody(body);
        } else {
            requestStringBody = new HTTPRequestStringBody("");
        }
        // Headers precede parameters in post, the reverse of the order get uses.
        apiGateway.post(path,heads, parameters, requestStringBody,null,null,getHTTPServiceCallback(svcCallResponseListener));
    }

    private ServiceCallResponseListener getResponseListener(final GPCServiceRequest.GPCServiceRequestFinishListener requestFinishListener){
        return new ServiceCallResponseListener() {
            @Override
            public void onReponse(ServiceCallResponse httpResponse) {
                // With no finish listener, the result is dropped.
                if (requestFinishListener != null){
                    // The outer exception is built from the business code and its underlying
                    // exception from the request code, so the listener can read both from one
                    // object.
                    GPCExceptionV2 ex = GPCExceptionV2.exception(""+httpResponse.error.businessErrorCode);
                    ex.underlyingException(GPCExceptionV2.exception("" + httpResponse.error.requestError));
                    requestFinishListener.onFinished(ex, httpResponse.data);
                }
            }
        };
    }

    private HTTPServiceCallback getHTTPServiceCallback(final ServiceCallResponseListener svcCallResponseListener){
        return new HTTPServiceCallback() {

            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                ServiceCallResponse httpResponse = new ServiceCallResponse();
                ServiceCallError svcCallError;
                // Only status 200 yields data; any other status gets the error built with 6000 and
                // "fail", and data stays unset.
                if (response.getCode() == 200){
                    svcCallError = new ServiceCallError(response.getCode(),0,"success");
                    httpResponse.data = response.getBody().getString();
                    httpResponse.error = svcCallError;
                } else {
                    svcCallError = new ServiceCallError(response.getCode(),6000,"fail");
                    httpResponse.error = svcCallError;
                }
                svcCallResponseListener.onReponse(httpResponse);
            }

            @Override
            public void onConnectionError(HTTPRequest request, HTTPException ex) {

                // 3000 for an invalid URL or unsupported method, 4000 for request-creation or
                // thrown-exception failures, otherwise the error's own code.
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

                String errorMessage="";

                // The message stays empty when the exception carries no throwable.
                if(ex.getThrowable() != null)
                    errorMessage = ex.getThrowable().getMessage();

                ServiceCallError svcCallError = new ServiceCallError(ex.getError().getCode(),
                        code,errorMessage);
                ServiceCallResponse httpResponse = new ServiceCallResponse();
                httpResponse.error = svcCallError;
                svcCallResponseListener.onReponse(httpResponse);
            }
        };
    }
}
