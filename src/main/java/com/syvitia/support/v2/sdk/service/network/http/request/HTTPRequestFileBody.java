/*
 * Request body that streams a file's contents to the network stream in 1024-byte chunks. It
 * reports progress to an optional write listener. The copy constructor shares the same File
 * reference.
 */
package com.syvitia.support.v2.sdk.service.network.http.request;

import com.syvitia.support.v2.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HTTPRequestFileBody extends HTTPRequestBody {
    private static final String TAG = "HTTPRequestFileBody";

    private File content;

    private int length = 0;

    public HTTPRequestFileBody(HTTPRequestFileBody httpRequestBody) {
        super(httpRequestBody);
        this.content = httpRequestBody.content;
    }

    public HTTPRequestFileBody(File content) {
        this.content = content;
    }

    @Override
    public void readBytes(OutputStream networkOS, HTTPRequestWriteListener writeListener) throws Exception {
        InputStream inputStream = null;
        try {
            // Listener exceptions are logged and swallowed so that a faulty listener cannot abort
            // the upload.
            if (writeListener != null) {
                try {
                    writeListener.onStart();
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                }
            }

            long totalWrite = 0;
            // The total is taken before reading. For a 2500-byte file, progress would typically
            // report 1024, 2048 and then 2500 against 2500. A missing file makes the
            // FileInputStream constructor throw, and that exception propagates.
            long total = content.length();
            inputStream = new FileInputStream(content);
            byte[] buf = new byte[1024];
            int readedLength;
            while ((readedLength = inputStream.read(buf)) != -1) {
                networkOS.write(buf, 0, readedLength);
                totalWrite = totalWrite + readedLength;
                if (writeListener != null) {
                    try {
                        writeListener.onProgress(totalWrite, total);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "", e);
                    }
                }
            }
        } finally {
            // Closes the file stream on both success and failure. A failure to close is logged and
            // not rethrown.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "", e);
                }
            }
        }
    }

    @Override
    public long length() {
        return content.length();
    }

}
