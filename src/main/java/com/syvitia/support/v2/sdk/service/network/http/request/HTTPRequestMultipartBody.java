/*
 * Builds a multipart body. For each part it writes "--", the boundary and CRLF, then each header
 * line followed by CRLF, a blank CRLF, the part's own bytes and a CRLF. It closes with "--", the
 * boundary, "--" and CRLF. length() must add up exactly the bytes readBytes writes.
 */
package com.syvitia.support.v2.sdk.service.network.http.request;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class HTTPRequestMultipartBody extends HTTPRequestBody {
    private static final byte[] COLONSPACE = new byte[] { (byte) ':', (byte) ' ' };
    private static final String CRLF = "\r\n";

    private static final String DASHDASH = "--";

    private static final String TAG = "HTTPRequestMultipartBody";

    private byte[] boundary;

    private int length = 0;

    private List<Part> parts = new ArrayList<>();

    public HTTPRequestMultipartBody(byte[] boundary) {
        this.boundary = boundary;
    }

    @Override
    public void readBytes(OutputStream networkOS, HTTPRequestWriteListener writeListener) throws Exception {
        for (Part part : parts) {
            networkOS.write(DASHDASH.getBytes());
            networkOS.write(boundary);
            networkOS.write(CRLF.getBytes());

            for (String header : part.headers) {
                networkOS.write(header.getBytes());
                networkOS.write(CRLF.getBytes());
            }

            networkOS.write(CRLF.getBytes());
            // The listener is passed to each part, so file parts report their own progress
            // separately.
            part.body.readBytes(networkOS, writeListener);
            networkOS.write(CRLF.getBytes());
        }
        networkOS.write(DASHDASH.getBytes());
        networkOS.write(boundary);
        networkOS.write(DASHDASH.getBytes());
        networkOS.write(CRLF.getBytes());

    }

    @Override
    public long length() {
        long total = 0;
        for (Part part : parts) {
            total += DASHDASH.getBytes().length + boundary.length + CRLF.getBytes().length;
            for (String header : part.headers) {
                total += header.getBytes().length + CRLF.getBytes().length;
            }
            total += CRLF.getBytes().length;
            total += part.body.length();
            total += CRLF.getBytes().length;
        }
        total += DASHDASH.getBytes().length + boundary.length + DASHDASH.getBytes().length + CRLF.getBytes().length;
        return length + total;
    }

    private static class Part {
        List<String> headers = new ArrayList<>();
        HTTPRequestBody body;
    }

    /**
     * Collects parts and a boundary, then copies the parts into a new body on build().
     */
    public static class Build {
        byte[] boundary;
        private List<Part> parts = new ArrayList<>();

        public Build appendBody(HTTPRequestBody body, List<String> headers) {
            Part part = new Part();
            part.body = body;
            if (headers != null) {
                // Copies the header strings, so later changes to the caller's list do not alter
                // the part.
                part.headers.addAll(headers);
            }
            parts.add(part);
            return this;
        }

        public Build boundary(byte[] boundary) {
            this.boundary = boundary;
            return this;
        }

        public HTTPRequestMultipartBody build() {
            HTTPRequestMultipartBody multipartBody = new HTTPRequestMultipartBody(boundary);
            multipartBody.parts.addAll(parts);
            return multipartBody;
        }
    }

}
