/*
 * Request body holding a string, which is written to the network as UTF-8. It is given either
 * directly or built from a parameter map as form-encoded pairs.
 */
package com.syvitia.support.v2.sdk.service.network.http.request;

import com.syvitia.support.v2.util.LogUtils;
import com.syvitia.support.v2.util.URLEncoder;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

public class HTTPRequestStringBody extends HTTPRequestBody {
    private static final String TAG = "HTTPRequestStringBody";

    private String content;

    @Override
    public void readBytes(OutputStream networkOS, HTTPRequestWriteListener writeListener) throws Exception {
        // Writes nothing when the content is null or empty.
        if (content != null && !"".equals(content)) {
            try {
                networkOS.write(content.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // never happened
                LogUtils.e("", "", e);
            }
        }
    }

    @Override
    public long length() {
        // Counts UTF-8 bytes, matching what readBytes writes. "é" gives 2 here.
        return content != null ? content.getBytes(Charset.forName("UTF-8")).length : 0;
    }

    /**
     * Values are encoded with URLEncoder.encode and names are left as given. Pairs with a null
     * value are skipped with a warning. For example, {a=1, b=null, c=x} gives "a=1&c=x" in the
     * map's key order. A null or empty map leaves the content null. A map whose values are all
     * null gives "".
     */
    public HTTPRequestStringBody(final Map<String, String> params) {
        if (params != null && params.size() != 0) {
            Set<String> set = params.keySet();
            StringBuilder buffer = new StringBuilder("");
            for (Object key : set) {
                String name = key.toString();
                String value = params.get(name);
                if (value == null) {
                    LogUtils.w(TAG, "param {" + name + "} is null,make sure param is valid!");
                    continue;
                }
                value = URLEncoder.encode(value);
                buffer.append(name).append("=").append(value).append("&");
            }
            if (buffer.length() > 0) {
                // Removes the trailing "&" left by the last pair.
                buffer.deleteCharAt(buffer.length() - 1);
            }
            content = buffer.toString();
        }
    }

    public HTTPRequestStringBody(String content) {
        this.content = content;
    }

    /**
     * The content string is shared; strings are immutable, so the copy stays independent.
     */
    public HTTPRequestStringBody(HTTPRequestStringBody httpRequestBody) {
        super(httpRequestBody);
        this.content = httpRequestBody.content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
