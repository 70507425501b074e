package com.syvitia.support.sdk.service.network.http.request;

import java.util.Map;

/**
 * Base for request payloads: the bytes written to the connection, their length and content type,
 * and the form fields when the body is a form. The content type defaults to form-urlencoded.
 */
public abstract class HTTPRequestBody {
    protected String contentType = "application/x-www-form-urlencoded";

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public abstract byte[] getBytes();

    public abstract long length();

    /**
     * The form fields, or null when the body is not a form.
     */
    public abstract Map<String, String> GetForm();
}
