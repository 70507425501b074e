/*
 * Holds the settings for one service request as plain mutable fields: URL builder, headers, query
 * parameters, body, HTTP method, output flag, path and a completion callback. The nested Builder
 * assembles it. build() copies each Builder field into a new instance through the setters, storing
 * the same map objects rather than copies, so later changes to a map passed in show up in the
 * request. enableDoOutput() derives its answer from the method as well as the stored flag, so
 * setMethod and setEnableDoOutput together decide it.
 */
package com.syvitia.support.v2.sdk.service.request.cgi;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.utils.common.GPCServiceURLBuilder;
import com.syvitia.support.v2.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class GPCServiceRequest {
    private static final String TAG = "GPCServiceRequest";

    /**
     * UPDATE is listed next to the standard HTTP verbs; within this class only GET gets special
     * handling.
     */
    public static enum RequestMethod {
        POST, GET, UPDATE, PUT, PATCH
    }

    private  GPCServiceURLBuilder serviceURLBuilder;
    private  HashMap<String, String> heads;
    private  HashMap<String, String> parameters;
    private  RequestMethod method;
    /**
     * Only a stored choice; it takes effect only when method is GET, through enableDoOutput().
     */
    private  boolean enableDoOutput;
    private  HashMap<String, String> body;
    private String path;
    private GPCServiceRequestFinishListener requestFinishListener;

    public GPCServiceURLBuilder getServiceURLBuilder() {
        return serviceURLBuilder;
    }

    public void setServiceURLBuilder(GPCServiceURLBuilder serviceURLBuilder) {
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

    /**
     * For GET returns the stored flag, e.g. GET with the flag unset gives false. Any other method,
     * and also a null method, gives true regardless of the flag.
     */
    public boolean enableDoOutput() {
        boolean ret = false;
        if(this.method == RequestMethod.GET) { //get的话要看用户
            ret = this.enableDoOutput;
        }else{ //其他类型总是doOutput
            ret = true;
        }
        return ret;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRequestFinishListener(GPCServiceRequestFinishListener requestFinishListener) {
        this.requestFinishListener = requestFinishListener;
    }

    public GPCServiceRequestFinishListener getRequestFinishListener() {
        return requestFinishListener;
    }

    public HashMap<String, String> getBody() {
        return body;
    }

    public void setBody(HashMap<String, String> body) {
        this.body = body;
    }

    /**
     * Callback for the request outcome, carrying an error object and the result as text.
     */
    public interface GPCServiceRequestFinishListener {
        void onFinished(GPCExceptionV2 ex, String result);
    }

    /**
     * Fields start as null, or false for enableDoOutput. build() may be called with any subset of
     * them set, and unset values pass through as null.
     */
    public static class Builder {
        protected GPCServiceURLBuilder serviceURLBuilder;
        protected Map<String, String> heads;
        protected HashMap<String, String> parameters;
        protected HashMap<String, String> body;
        protected RequestMethod method;
        protected boolean enableDoOutput;
        protected GPCServiceRequestFinishListener requestFinishListener;
        protected String path;

        public Builder serviceURLBuilder(GPCServiceURLBuilder serviceURLBuilder){
            this.serviceURLBuilder = serviceURLBuilder;
            return this;
        }

        /**
         * Accepts any Map, but build() keeps it only if it is a HashMap.
         */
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

        public Builder requestFinishListener(GPCServiceRequestFinishListener requestFinishListener) {
            this.requestFinishListener = requestFinishListener;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public GPCServiceRequest build() {
            GPCServiceRequest request = new GPCServiceRequest();
            request.setServiceURLBuilder(serviceURLBuilder);
            // Heads that are null or not a HashMap leave the request's heads null; e.g. a TreeMap
            // is logged and dropped while the other fields are still copied.
            if (this.heads !=null) {
                if(this.heads instanceof HashMap) {
                    request.setHeads((HashMap<String, String>) this.heads);
                } else {
                    LogUtils.e(TAG, "heads is not a HashMap!");
                }
            }
            request.setParameters(this.parameters);
            request.setBody(this.body);
            request.setMethod(this.method);
            request.setEnableDoOutput(this.enableDoOutput);
            request.setRequestFinishListener(this.requestFinishListener);
            request.setPath(this.path);
            // Each call makes a new request, but a Builder reused for several builds shares its
            // maps among all of them.
            return request;
        }
    }

}
