/*
 * Carries a request body as a string and sends it as UTF-8 bytes. The string is either given
 * directly or built from a map as key=value pairs joined by ampersands. When a map is used, it is
 * also kept and returned as the form fields.
 */
package com.syvitia.support.sdk.service.network.http.request;

import com.syvitia.support.util.IGGURLEncoder;
import com.syvitia.support.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A request body with rawdata.
 */
public class HTTPRequestStringBody extends HTTPRequestBody {

    private String content;
    /**
     * Stays an empty map unless the map constructor receives a non-empty map.
     */
    private Map<String, String> parameters = new HashMap<>();

    private static final String TAG = "HTTPRequestStringBody";

    public HTTPRequestStringBody(HTTPRequestStringBody httpRequestBody) {
        // Copies only the content, so the copy starts with a fresh empty form map.
        this.content = httpRequestBody.content;
    }

    public HTTPRequestStringBody(String rawData) {
        this.content = rawData;
    }

    public HTTPRequestStringBody(final Map<String, String> params) {
        if (null == params || params.size() == 0) {
            // Null or empty input leaves content null, so getBytes returns null and nothing is
            // sent.
            return;
        }

        this.parameters = params;

        Set<String> keys = params.keySet();
        String key = "", value = "";
        StringBuilder queryBuilder = new StringBuilder("");
        for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
            key = iterator.next();
            value = params.get(key);
            if (null == value) {
                LogUtils.w(TAG, "param {" + key + "} is null,make sure param is valid!");
                // Null values are skipped, so a map with a null a and a set b yields only the b
                // pair.
                continue;
            }
            value = IGGURLEncoder.encode(value);
            queryBuilder.append(key);
            queryBuilder.append("=");
            queryBuilder.append(value);
            queryBuilder.append("&");
        }
        if (queryBuilder.length() > 0) {
            // Drops the trailing ampersand. If every value was null, the builder stays empty and
            // content becomes the empty string.
            queryBuilder.deleteCharAt(queryBuilder.length() - 1);
        }
        this.content = queryBuilder.toString();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public Map<String, String> GetForm() {
       return parameters;
    }

    @Override
    public byte[] getBytes() {
        if (null == this.content || "".equals(this.content)) {
            // Null and empty content both give null rather than an empty array, and the
            // connection's write treats null as nothing to send.
            return null;
        }
        try {
            return this.content.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("", "", e);
        }
        return null;
    }

    // length in encoded bytes, matching what getBytes() writes
    @Override
    public long length() {
        byte[] bytes = getBytes();
        return bytes != null ? bytes.length : 0;
    }
}
