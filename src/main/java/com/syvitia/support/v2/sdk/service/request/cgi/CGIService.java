/*
 * Sends HTTP GET and POST requests through an ILegacyServiceClient created in the constructor,
 * then turns each raw callback (error, status code, body text) into a CGIRequestListener call.
 * Every request method passes an anonymous GeneralRequestListener that forwards to one of two
 * parsers. The public interface overloads use parseCGIGeneralResponse, which hands back the whole
 * parsed object. postWithFlatStruct and getWithUnflatStruct go through the protected overloads and
 * parseCGIResponse, which digs out a "result" object. Both parsers check in the same order
 * (transport error, status 200, null body, length) and drop the last 32 characters before JSON
 * parsing.
 */
package com.syvitia.support.v2.sdk.service.request.cgi;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.support.v2.sdk.service.request.general.ILegacyServiceClient;
import com.syvitia.support.v2.sdk.utils.factory.Factory;
import com.syvitia.support.v2.util.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CGIService implements ICGIService {
    public static final String TAG = "CGIService";

    /**
     * Created once per instance by the factory and shared by every request method; no method
     * reassigns it.
     */
    private ILegacyServiceClient service;

    public CGIService() {
        this.service = Factory.serviceFactory().createService();
    }
    /**
     * Unlike the public post overloads, this routes through parseCGIResponse with isFlatStruct
     * true, so the listener gets the body's top-level "result" object rather than the whole
     * object.
     */
    public void postWithFlatStruct(final String URL, final HashMap<String, String> parameters, final int connectTimeOut, final int readTimeOut, final HTTPRequestHeadersDelegate delegate, final CGIRequestListener listener){
        this.post(URL, parameters, connectTimeOut, readTimeOut, true, delegate, listener);
    }
    /**
     * Routes through parseCGIResponse with isFlatStruct false, so the listener gets result["0"];
     * e.g. {"result":{"0":{"id":1}}} yields {"id":1}, and a missing level yields null data with no
     * error.
     */
    public void getWithUnflatStruct(final String URL, final HashMap<String, String> parameters, final int connectTimeOut, final int readTimeOut, final HTTPRequestHeadersDelegate delegate, final CGIRequestListener listener){
        this.get(URL, parameters, connectTimeOut, readTimeOut, false, delegate, listener);
    }

    /**
     * Each failed check calls the listener and returns, so later steps can rely on earlier ones:
     * the substring below needs a non-null body at least 32 characters long. On success the third
     * listener argument is the trimmed text s, not the raw body.
     */
    private void parseCGIResponse(GPCExceptionV2 ex, Integer statusCode, String responseString, final boolean isFlatStruct, final CGIRequestListener listener) {
        if (ex.isOccurred()) {
            LogUtils.e("CGIPostRequest", "CGIPostRequest failed responseString:" + responseString);
            listener.onCGIRequestFinished(ex, null, responseString);
            return;
        }

        if (statusCode.intValue() != 200) {
            LogUtils.e(TAG, "The response status code is " + statusCode + "but not HttpStatus.SC_OK");
            // 6000 is reported for any status other than 200, including other 2xx codes such as
            // 204.
            listener.onCGIRequestFinished(GPCExceptionV2.exception("6000"), null, responseString);
            return;
        }

        if (responseString == null) {
            LogUtils.e(TAG, "Can not read response content");
            // Here a null body reports 5000, whereas parseCGIGeneralResponse reports 5001 for the
            // same case.
            listener.onCGIRequestFinished(GPCExceptionV2.exception("5000"), null, responseString);
            return;
        }
        if (responseString.length()<32) {
            LogUtils.e(TAG, "The length of response content is invalid. Actual length is: " + responseString.length());
            listener.onCGIRequestFinished(GPCExceptionV2.exception("5001"), null, responseString);
            return;
        }

        // Drops the trailing 32 characters before parsing; e.g. a 40-character body leaves its
        // first 8 characters as the JSON text.
        String s = responseString.substring(0, responseString.length()-32);

        LogUtils.i(TAG, "result:" + s);
        try {
            JSONObject responseJson = new JSONObject(s);
            if(isFlatStruct) {
                // getJSONObject returns null when "result" is absent or not an object, so a
                // success report can carry null data.
                listener.onCGIRequestFinished(GPCExceptionV2.noneException(), getJSONObject("result", responseJson), s);
            } else {
                JSONObject result = getJSONObject("result", responseJson);
                // Guards the nested lookup so that a missing "result" gives null data instead of
                // an exception.
                JSONObject resultData = result != null ? getJSONObject("0", result) : null;
                listener.onCGIRequestFinished(GPCExceptionV2.noneException(), resultData, s);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            listener.onCGIRequestFinished(GPCExceptionV2.exception("5001"), null, responseString);
        }
    }

    /**
     * Returns null instead of throwing whenever the key is missing or its value is not a JSON
     * object, logging the exception; callers treat null as absent data rather than as an error.
     */
    private JSONObject getJSONObject(String key, JSONObject jsonObject) {
        JSONObject result = null;
        try {
            result = jsonObject.getJSONObject(key);
        } catch(Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return result;
    }

    /**
     * Protected variant carrying isFlatStruct; its callback runs parseCGIResponse, unlike the
     * public six-argument get, which runs parseCGIGeneralResponse.
     */
    protected void get(final String URL, final HashMap<String, String> parameters, final int connectTimeOut, final int readTimeOut, final boolean isFlatStruct, final HTTPRequestHeadersDelegate delegate, final CGIRequestListener listener){
        this.service.getRequest(URL, parameters, connectTimeOut, readTimeOut, delegate, new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCExceptionV2 ex, Integer statusCode, String responseString) {
                CGIService.this.parseCGIResponse(ex, statusCode, responseString, isFlatStruct, listener);
            }
        });
    }

    /**
     * Same as the protected get but over postRequest; reached from postWithFlatStruct with
     * isFlatStruct true.
     */
    protected void post(final String URL, final HashMap<String, String> parameters, final int connectTimeOut, final int readTimeOut, final boolean isFlatStruct, final HTTPRequestHeadersDelegate delegate, final CGIRequestListener listener){
        this.service.postRequest(URL, parameters, connectTimeOut, readTimeOut, delegate, new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCExceptionV2 ex, Integer statusCode, String responseString) {
                CGIService.this.parseCGIResponse(ex, statusCode, responseString, isFlatStruct, listener);
            }
        });
    }

    /**
     * Same check sequence as parseCGIResponse, but it returns the whole parsed object and, on
     * success, passes the raw body with its trailing 32 characters still included as the third
     * argument.
     */
    private void parseCGIGeneralResponse(GPCExceptionV2 ex, Integer statusCode, String responseString, final CGIRequestListener listener) {
        if (ex.isOccurred()){
            listener.onCGIRequestFinished(ex, null, responseString);
            return;
        }

        if (statusCode.intValue() != 200){
            LogUtils.e(TAG, "The response status code is " + statusCode + "but not HttpStatus.SC_OK");
            listener.onCGIRequestFinished(GPCExceptionV2.exception("6000"), null, responseString);
            return;
        }

        if (responseString == null) {
            LogUtils.e(TAG, "Can not read response content");
            listener.onCGIRequestFinished(GPCExceptionV2.exception("5001"), null, responseString);
            return;
        }
        if (responseString.length()<32){
            LogUtils.e(TAG, "The length of response content is invalid. Actual length is: " + responseString.length());
            listener.onCGIRequestFinished(GPCExceptionV2.exception("5001"), null, responseString);
            return;
        }

        String s = responseString.substring(0, responseString.length()-32);

        LogUtils.i(TAG, "CGIGeneralPostRequest result:" + s);

        try {
            JSONObject responseJson = new JSONObject(s);
            listener.onCGIRequestFinished(GPCExceptionV2.noneException(), responseJson, responseString);
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            listener.onCGIRequestFinished(GPCExceptionV2.exception("5001"), null, responseString);
        }
    }

    /**
     * Sets both timeouts to 15000 and sends no header delegate, then calls the six-argument post,
     * so the general parser applies.
     */
    @Override
    public void post(final String URL, final HashMap<String, String> parameters, final CGIRequestListener listener){
        this.post(URL, parameters, 15000, 15000, null, listener);
    }

    @Override
    public void post(final String URL, final HashMap<String, String> parameters, final HTTPRequestHeadersDelegate delegate, final CGIRequestListener listener){
        this.post(URL, parameters, 15000, 15000, delegate, listener);
    }

    @Override
    public void post(final String URL, final HashMap<String, String> parameters, final int connectTimeOut, final int readTimeOut, final HTTPRequestHeadersDelegate delegate, final CGIRequestListener listener){
        this.service.postRequest(URL, parameters, connectTimeOut, readTimeOut, delegate, new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCExceptionV2 ex, Integer statusCode, String responseString) {
                CGIService.this.parseCGIGeneralResponse(ex, statusCode, responseString, listener);
            }
        });
    }

    /**
     * Sets both timeouts to 15000 and sends no header delegate, then calls the six-argument get.
     */
    @Override
    public void get(final String URL, final HashMap<String, String> parameters, final CGIRequestListener listener){
        this.get(URL, parameters, 15000, 15000, null, listener);

    }

    @Override
    public void get(final String URL, final HashMap<String, String> parameters, final HTTPRequestHeadersDelegate delegate, final CGIRequestListener listener){
        this.get(URL, parameters, 15000, 15000, delegate, listener);
    }

    /**
     * The callback goes to parseCGIGeneralResponse, so this path never unwraps "result".
     */
    @Override
    public void get(final String URL, final HashMap<String, String> parameters, final int connectTimeOut, final int readTimeOut, final HTTPRequestHeadersDelegate delegate, final CGIRequestListener listener){
        this.service.getRequest(URL, parameters, connectTimeOut, readTimeOut, delegate, new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCExceptionV2 ex, Integer statusCode, String responseString) {
                CGIService.this.parseCGIGeneralResponse(ex, statusCode, responseString, listener);
            }
        });
    }
}
