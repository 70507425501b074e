/*
 * Mutable holder for one service request, filled in by its nested Builder, whose build copies its
 * fields across through the setters. The only logic sits in enableDoOutput, which derives the
 * effective output flag from the method, and in Builder.path, which also pushes the path into the
 * URL builder. The URL builder must therefore be set before the path. The nested listener
 * interface declares the callback that receives an error, the HTTP request and its response.
 */
package com.syvitia.support.sdk.service.request.cgi;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.sdk.utils.common.IGGServiceURLBuilder;
import com.syvitia.support.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class IGGServiceRequest {

    private static final String TAG = "IGGServiceRequest";
    private IGGServiceURLBuilder serviceURLBuilder;
    private HashMap<String, String> heads;
    private HashMap<String, String> parameters;
    private HashMap<String, String> body;
    private RequestMethod method;
    private IGGServiceRequestFinishListener requestFinishListener;
    /**
     * Raw flag as set; read it through enableDoOutput() to get the effective value.
     */
    private boolean enableDoOutput;
    private String path;

    public IGGServiceURLBuilder getServiceURLBuilder() {
        return serviceURLBuilder;
    }

    public void setServiceURLBuilder(IGGServiceURLBuilder serviceURLBuilder) {
        this.serviceURLBuilder = serviceURLBuilder;
    }

    public HashMap<String, String> getHeads() {
        return heads;
    }

    public void setHeads(HashMap<String, String> heads) {
        this.heads = heads;
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(HashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public void setMethod(RequestMethod method) {
        this.method = method;
    }

    public void setEnableDoOutput(boolean enableDoOutput) {
        this.enableDoOutput = enableDoOutput;
    }

    // Only GET requests honour the flag; every other method always writes output
    public boolean enableDoOutput() {
        // A null method also counts as not GET, so an unset method yields true.
        return (method != RequestMethod.GET) || enableDoOutput;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public IGGServiceRequestFinishListener getRequestFinishListener() {
        return requestFinishListener;
    }

    public void setRequestFinishListener(IGGServiceRequestFinishListener listener) {
        this.requestFinishListener = listener;
    }

    public HashMap<String, String> getBody() {
        return body;
    }

    public void setBody(HashMap<String, String> body) {
        this.body = body;
    }

    /**
     * Fields start as null or false, and anything left unset reaches the request as null.
     */
    public static class Builder {
        protected IGGServiceURLBuilder serviceURLBuilder;
        protected Map<String, String> heads;
        protected HashMap<String, String> parameters;
        protected RequestMethod method;
        protected boolean enableDoOutput;
        protected String path;
        protected IGGServiceRequestFinishListener requestFinishListener;
        protected HashMap<String, String> body;

        public Builder serviceURLBuilder(IGGServiceURLBuilder serviceURLBuilder) {
            this.serviceURLBuilder = serviceURLBuilder;
            return this;
        }

        public Builder heads(Map<String, String> heads) {
            this.heads = heads;
            return this;
        }

        public Builder parameters(HashMap<String, String> parameters) {
            this.parameters = parameters;
            return this;
        }

        public Builder body(HashMap<String, String> body) {
            this.body = body;
            return this;
        }

        public Builder method(RequestMethod method) {
            this.method = method;
            return this;
        }

        public Builder setEnableDoOutput(boolean enableDoOutput) {
            this.enableDoOutput = enableDoOutput;
            return this;
        }

        public Builder requestFinishListener(IGGServiceRequestFinishListener listener) {
            this.requestFinishListener = listener;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            // serviceURLBuilder is used here, so serviceURLBuilder() must be called before path()
            // or this throws NullPointerException. The path is stored both in this builder and in
            // the URL builder.
            serviceURLBuilder.setPath(path);
            return this;
        }

        public IGGServiceRequest build() {
            IGGServiceRequest request = new IGGServiceRequest();
            request.setServiceURLBuilder(serviceURLBuilder);
            // Headers are kept only when the map is a HashMap. Any other Map type is logged and
            // dropped, which leaves getHeads returning null.
            if (heads != null) {
                if (heads instanceof HashMap) {
                    request.setHeads((HashMap) heads);
                } else {
                    LogUtils.e(TAG, "heads is not a HashMap!");
                }
            }
            request.setParameters(parameters);
            request.setBody(body);
            request.setMethod(method);
            request.setEnableDoOutput(enableDoOutput);
            request.setRequestFinishListener(requestFinishListener);
            request.setPath(path);
            return request;
        }

    }

    public interface IGGServiceRequestFinishListener {

        void onFinished(IGGSupportException err, HTTPRequest request, HTTPResponse response);

    }

    public enum RequestMethod {
        POST, GET, UPDATE, PUT, PATCH
    }

}
