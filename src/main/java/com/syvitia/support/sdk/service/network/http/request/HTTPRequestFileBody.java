/*
 * Sends a file's contents as the request body, reading the whole file into memory on each getBytes
 * call and caching only its size. length relies on that cache and triggers a read whenever the
 * cache holds zero.
 */
package com.syvitia.support.sdk.service.network.http.request;

import com.syvitia.support.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class HTTPRequestFileBody extends HTTPRequestBody {

    private static final String TAG = "HTTPRequestFileBody";
    /**
     * Byte count from the last successful read. It is zero before any read, after a failed read,
     * or for an empty file.
     */
    private int length = 0;


    private File content;

    public HTTPRequestFileBody(HTTPRequestFileBody httpRequestBody) {
        // Shares the same File reference; nothing is read here.
        this.content = httpRequestBody.content;
    }

    public HTTPRequestFileBody(File rawData) {
        this.content = rawData;
    }

    @Override
    public byte[] getBytes() {
        InputStream in = null;
        ByteArrayOutputStream output = null;
        try {
            in = new FileInputStream(content);
            output = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks until read returns -1, so a 3000-byte file takes reads of
            // 1024, 1024 and 952 bytes before the end marker.
            byte[] buffer = new byte[1024];

            int n = 0;
            while (-1 != (n = in.read(buffer))) {
                output.write(buffer, 0, n);
            }
            byte[] data = output.toByteArray();
            length = data.length;
            return data;
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG,"",e);
        } catch (IOException e) {
            LogUtils.e(TAG, "", e);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "", e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "", e);
                }
            }
        }
        // On failure this returns an empty array rather than null, so a caller that writes it
        // sends nothing.
        length = 0;
        return new byte[0];
    }

    @Override
    public long length() {
        // Zero is also the size of an empty or unreadable file, so such a file is read again on
        // every call.
        if (length == 0) {
            getBytes();
        }
        return length;
    }

    @Override
    public Map<String, String> GetForm() {
        return null;
    }
}
