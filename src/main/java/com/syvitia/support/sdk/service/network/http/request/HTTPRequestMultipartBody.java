/*
 * Assembles a multipart body from parts, each made of header lines and an inner HTTPRequestBody,
 * separated by a caller-supplied boundary. getBytes first sums the exact output size using each
 * inner body's length(), then writes everything into one buffer of that size, and length caches
 * the result. Parts are added only through Build, which passes its boundary and parts to a new
 * instance.
 */
package com.syvitia.support.sdk.service.network.http.request;

import com.syvitia.support.util.LogUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A request body with raw data.
 */
public class HTTPRequestMultipartBody extends HTTPRequestBody {

    private static final String TAG = "HTTPRequestMultipartBody";
    private static final String DASHDASH = "--";
    private static final String CRLF = "\r\n";
    private static final byte[] COLONSPACE = new byte[] { ':', ' ' };
    private List<Part> parts;
    private byte[] boundary;
    /**
     * Cached total from the last getBytes; zero means it has not been computed yet.
     */
    private int length = 0;

    private static class Part {

        List<String> headers = new ArrayList<>();
        HTTPRequestBody body;
    }


    public HTTPRequestMultipartBody(byte[] boundary) {
        this.parts = new ArrayList<>();
        this.boundary = boundary;
    }

    @Override
    public byte[] getBytes() {
        // compute byte length for all bodies
        int bodiesLength = 0;
        for (Part part : parts) {
            int allHeaderLen = 0;
            for (String header : part.headers) {
                // Each header line costs its own bytes plus a CRLF; the part body adds its
                // length() plus a trailing CRLF.
                allHeaderLen += header.getBytes().length + CRLF.getBytes().length;
            }
            bodiesLength += part.body.length() + allHeaderLen + CRLF.getBytes().length;
        }
        // compute parts boundary length
        int disBoundaryLen = (DASHDASH.getBytes().length + boundary.length + CRLF.getBytes().length) * parts.size();
        // compute footer boundary length
        int datBoundaryLen = (DASHDASH.getBytes().length + boundary.length + DASHDASH.getBytes().length + CRLF.getBytes().length);

        // The parts.size() CRLF term is the blank line between each part's headers and its body.
        // For example, a 10-byte boundary and one part with a 20-byte header and a 5-byte body
        // give 29 + 14 + 2 + 16 = 61 bytes.
        int totalLength = bodiesLength + disBoundaryLen + parts.size() * CRLF.getBytes().length + datBoundaryLen;

        LogUtils.d(TAG, "total length:" + totalLength);

        //Reduce the number of byte array copies
        ByteBuffer byteBuffer = ByteBuffer.allocate(totalLength);
        // Each part is written as dashes, boundary and CRLF, then header lines each ending in
        // CRLF, a blank CRLF, the body and a CRLF. This order must match the sums above, because
        // the buffer holds exactly that many bytes and relies on each body's length() equalling
        // its getBytes size.
        for (Part part : parts) {
            byteBuffer.put(DASHDASH.getBytes());
            byteBuffer.put(boundary);
            byteBuffer.put(CRLF.getBytes());
            for (String header : part.headers) {
                byteBuffer.put(header.getBytes());
                byteBuffer.put(CRLF.getBytes());
            }
            byteBuffer.put(CRLF.getBytes());
            byte[] bodyBytes = part.body.getBytes();
            // A body returning null adds no bytes here, so the size sum above fits only if that
            // body's length() is 0.
            if (bodyBytes != null) {
                byteBuffer.put(bodyBytes);
            }
            byteBuffer.put(CRLF.getBytes());
        }
        // The closing delimiter is dashes, boundary, dashes, then CRLF.
        byteBuffer.put(DASHDASH.getBytes());
        byteBuffer.put(boundary);
        byteBuffer.put(DASHDASH.getBytes());
        byteBuffer.put(CRLF.getBytes());
        // ByteBuffer.allocate gives a backing array of exactly totalLength, so the cached length
        // equals the computed total.
        length = byteBuffer.array().length;
        return byteBuffer.array();
    }

    @Override
    public long length() {
        if (length == 0) {
            getBytes();
        }
        return length;
    }
    @Override
    public Map<String, String> GetForm() {
        return null;
    }

    public static class Build {

        private List<Part> parts;

        byte[] boundary;

        public Build() {
            parts = new ArrayList<>();
        }

        /**
         * Headers are copied into the part's own list, and a null list gives a part with no
         * headers; the body is kept by reference.
         */
        public Build appendBody(HTTPRequestBody httpRequestBody, List<String> headers) {
            Part part = new Part();
            part.body = httpRequestBody;
            if (headers != null) {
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
            HTTPRequestMultipartBody httpRequestMultipartBody = new HTTPRequestMultipartBody(this.boundary);
            httpRequestMultipartBody.parts.addAll(parts);
            return httpRequestMultipartBody;
        }
    }
}
