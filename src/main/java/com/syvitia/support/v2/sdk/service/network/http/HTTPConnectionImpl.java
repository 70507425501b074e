/*
 * Adapts a single java.net.HttpURLConnection, held in one field, to HTTPConnection. openConnection
 * creates it, and disconnect or a failed open clears it, so an instance serves one exchange at a
 * time. Most methods log and do nothing, or return -1, null or "", while the field is null. The
 * POST, PUT and PATCH methods set Content-Type, follow redirects, connect and write the request
 * body to the output stream.
 */
package com.syvitia.support.v2.sdk.service.network.http;

import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestWriteListener;
import com.syvitia.support.v2.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HTTPConnectionImpl implements HTTPConnection{
    public static final String TAG = "HTTPConnection";
    private HttpURLConnection urlConnection = null;

    @Override
    public void openConnection(final HTTPRequest httpRequest) throws IOException {
        LogUtils.d(TAG, "create android native HttpURLConnection");
        URL url =httpRequest.getUrl();
        try {
            // The HTTP method is fixed here, before any send method runs. On IOException the field
            // is reset so that isConnected reports false.
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod(httpRequest.getMethod());
        } catch (IOException e) {
            urlConnection = null;
            throw e;
        }
    }

    @Override
    public boolean isConnected() {
        // True only means the HttpURLConnection object exists; no connection is made until a send
        // method calls connect.
        return urlConnection != null;
    }

    @Override
    public void headers(final Map<String, String> headerData) {
        if(headerData == null){
            return;
        }

        // addRequestProperty does not overwrite, so a key already set gains another value rather
        // than being replaced.
        for (String key : headerData.keySet()) {
            urlConnection.addRequestProperty(key, headerData.get(key));
        }

        // UTF-8 is set only when no Charset header was supplied.
        if (urlConnection.getRequestProperty("Charset") == null) {
            urlConnection.setRequestProperty("Charset", "UTF-8");
        }
    }

    @Override
    public void setDoInput(boolean doOutput) {
        if(urlConnection == null){
            return;
        }

        urlConnection.setDoInput(doOutput);
    }

    @Override
    public void setDoOutput(boolean doOuput) {
        if(urlConnection == null){
            return;
        }
        urlConnection.setDoOutput(doOuput);
    }

    @Override
    public void setUseCaches(boolean useCaches) {
        if(urlConnection == null){
            return;
        }
        urlConnection.setUseCaches(useCaches);
    }

    @Override
    public void setConnectTimeout(int timeouts) {
        if(urlConnection == null){
            return;
        }
        urlConnection.setConnectTimeout(timeouts);
    }

    @Override
    public void setReadTimeout(int timeouts) {
        if(urlConnection == null){
            return;
        }
        urlConnection.setReadTimeout(timeouts);
    }

    @Override
    public void list(final HTTPRequest httpRequest) throws IOException {
        if(urlConnection == null){
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation." );
            return;
        }

        urlConnection.connect();
        // A GET writes a body only when the request enables output, which also makes config set
        // doOutput.
        if(httpRequest.enableDoOutput()){
            write(httpRequest, httpRequest.getWriteListener());
        }
    }

    @Override
    public void create(final HTTPRequest httpRequest) throws IOException {
        if(urlConnection == null){
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation." );
            return;
        }

        // Requires the request to carry a body, since its content type is read before connecting.
        urlConnection.setRequestProperty("Content-Type", httpRequest.getBody().getContentType());
        urlConnection.setInstanceFollowRedirects(true);
        urlConnection.connect();

        // Send the post body
        write(httpRequest, httpRequest.getWriteListener());
    }

    /**
     * IOExceptions pass through unchanged and any other Exception is wrapped in an IOException, so
     * callers handle one type. The output stream is closed in finally even after a failed write.
     */
    private void write(final HTTPRequest httpRequest, final HTTPRequestWriteListener listener) throws IOException {
        OutputStream byteArrayOS = null;
        try {
            byteArrayOS = urlConnection.getOutputStream();

            httpRequest.getBody().readBytes(byteArrayOS, listener);
            byteArrayOS.flush();
        } catch (IOException e) {
            throw e;
        }catch(Exception e){
            throw new IOException(e);
        }finally {
            if (byteArrayOS != null) {
                byteArrayOS.close();
            }
        }
    }

    @Override
    public void update(final HTTPRequest httpRequest) throws IOException {
        if(urlConnection == null){
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation." );
            return;
        }

        // update repeats the create sequence with its own inline copy of write.
        urlConnection.setRequestProperty("Content-Type", httpRequest.getBody().getContentType());
        urlConnection.setInstanceFollowRedirects(true);
        urlConnection.connect();

        OutputStream byteArrayOutputStream = null;
        try {
            // Send the post body
            byteArrayOutputStream = urlConnection.getOutputStream();
            httpRequest.getBody().readBytes(byteArrayOutputStream, httpRequest.getWriteListener());
            byteArrayOutputStream.flush();
        }catch (IOException e) {
            throw e;
        }catch(Exception e){
            throw new IOException(e);
        }finally {
            if (byteArrayOutputStream != null) {
                byteArrayOutputStream.close();
            }
        }
    }

    @Override
    public void patch(final HTTPRequest httpRequest) throws IOException {
        if(urlConnection == null){
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation." );
            return;
        }

        // patch repeats the same sequence; the method itself was already set in openConnection.
        urlConnection.setRequestProperty("Content-Type", httpRequest.getBody().getContentType());
        urlConnection.setInstanceFollowRedirects(true);
        urlConnection.connect();

        OutputStream byteArrayOutputStream = null;
        try {
            // Send the post body
            byteArrayOutputStream = urlConnection.getOutputStream();
            httpRequest.getBody().readBytes(byteArrayOutputStream, httpRequest.getWriteListener());
            byteArrayOutputStream.flush();
        }catch (IOException e) {
            throw e;
        }catch(Exception e){
            throw new IOException(e);
        }finally {
            if (byteArrayOutputStream != null) {
                byteArrayOutputStream.close();
            }
        }
    }

    @Override
    public void disconnect() {
        if(urlConnection == null){
            return;
        }
        urlConnection.disconnect();
        // Clearing the field turns later calls into no-ops and makes isConnected false.
        urlConnection=null;
    }

    @Override
    public int getResponseCode() throws IOException {
        if(urlConnection == null){
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation." );
            // -1 is not a valid HTTP status, so HTTPClientImpl takes the non-200 branch.
            return -1;
        }
        return urlConnection.getResponseCode();
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        if(urlConnection == null){
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation." );
            return null;
        }
        return urlConnection.getHeaderFields();
    }

    @Override
    public String getContentType() {
        if(urlConnection == null){
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation." );
            // Returns "" rather than null here, which HTTPClientImpl treats as a non-stream type.
            return "";
        }
        return urlConnection.getContentType();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if(urlConnection == null){
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation." );
            return null;
        }
        // HttpURLConnection throws here for 4xx and 5xx responses, which is why HTTPClientImpl
        // calls this only on 200.
        return urlConnection.getInputStream();
    }

    @Override
    public InputStream getErrorStream() throws IOException {
        if(urlConnection == null){
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation." );
            return null;
        }
        // HttpURLConnection returns null when there was no error or no error data.
        return urlConnection.getErrorStream();
    }
}
