/*
 * Sends text to a remote translation endpoint and returns the parsed result through a listener.
 * The constructor fixes the data center, the language pair and a detect flag that depends on
 * whether the source language is null. Each translate method builds the same base form parameters
 * and adds its own JSON-encoded texts value. It then posts through a new IGGService using the
 * lazily defaulted timeout. Each callback first forwards transport errors, then a server error
 * object, and otherwise parses data into an IGGTranslationSet; any JSONException becomes a failure
 * with SERVER_RETURN_HANDLE_DATA_ERROR.
 */
package com.syvitia.sdk.translate;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.IGGService;
import com.syvitia.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IGGTranslator Controller
 */
public class IGGTranslator {
    private static final String TAG = "IGGTranslator";
    /**
     * Error code given to the listener when the response body does not match the expected JSON
     * shape, as opposed to codes taken from the server's own error object.
     */
    private static final int SERVER_RETURN_HANDLE_DATA_ERROR = 100008;

    private String sourceLanguage;
    private String targetLanguage;
    private IGGSDKConstant.IGGIDC iggIDC;
    /**
     * Set once in the constructor: 1 when the source language is null, 0 otherwise. It drives the
     * detect request parameter and decides whether each response entry is also read for an "l"
     * field.
     */
    private int detect;
    /**
     * Milliseconds; 0 means unset and is replaced by 5000 on the first getTimeout call.
     */
    private int timeout;
    /**
     * IGGTranslator Controller
     * @param iggidc see IGGIDC
     * @param sourceLanguage source language; null to detect it.
     * @param targetLanguage target language.
     */
    public IGGTranslator(IGGSDKConstant.IGGIDC iggidc,String sourceLanguage, String targetLanguage){
        this.iggIDC = iggidc;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;

        // Example: new IGGTranslator(idc, null, "en") gives detect = 1, so requests send detect=1
        // and result maps also get "l". A source of "fr" gives detect = 0, and only "t" is read.
        if (sourceLanguage == null){
            detect = 1;
        }else {
            detect = 0;
        }
    }

    /**
     * Translates one text; the listener receives the single source wrapped in a one-element list,
     * both on failure and inside the returned set.
     */
    public void translateText(final IGGTranslationSource translationSource,
                              final IGGTranslatorListener listener) {

        String url = IGGURLHelper.getTranslateAPI(iggIDC);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gameId", IGGSDK.sharedInstance().getGameId());
        params.put("source", sourceLanguage);
        params.put("target", targetLanguage);
        if (detect==1){
            params.put("detect", "1");
        }else {
            params.put("detect", "0");
        }

        try {
            // The texts parameter is a JSON array string even for one text, e.g. ["hello"], the
            // same shape translateTexts sends.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(translationSource.getText());

            params.put("texts", jsonArray.toString());
            LogUtils.e("translateText", "texts:"+jsonArray.toString());
        }catch (Exception e){
            LogUtils.e(TAG, "", e);
        }

        IGGService.GeneralRequestListener requestListener = new IGGService.GeneralRequestListener() {

            @Override
            public void onGeneralRequestFinished(IGGError iggError, Integer statusCode, String result) {
                // Built inside the callback so failure and success both report the caller's source
                // in the same one-element list form.
                List<IGGTranslationSource>  lists = new ArrayList<>();
                lists.add(translationSource);

                if (iggError.isOccurred()) {
                    listener.onFailed(lists, iggError);
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    LogUtils.e("translateText", result);
                    // A present, non-null "error" object means the server rejected the request.
                    // Its string code is parsed to an int for IGGError, and the raw body is passed
                    // along as well.
                    if (!jsonObject.isNull("error")) {
                        JSONObject errorObject = jsonObject.getJSONObject("error");
                        String message =  errorObject.getString("message");
                        String code = errorObject.getString("code");
                        Exception e = new Exception(code);
                        listener.onFailed(lists, IGGError.businessError(e, Integer.parseInt(code), message, result));
                    }else {
                        // Only the first element of data is read, matching the single text sent;
                        // an empty data array throws JSONException and ends in onFailed.
                        jsonObject = jsonObject.getJSONArray("data").getJSONObject(0);
                        String t = jsonObject.getString("t");

                        HashMap<String,String> map = new HashMap<>();
                        map.put("t", t);
                        // With detection on, a missing "l" field throws JSONException, so the
                        // whole call fails rather than returning a partial result.
                        if (detect!=0){
                            String l = jsonObject.getString("l");
                            map.put("l", l);
                        }

                        IGGTranslationSet translationSet = new IGGTranslationSet(IGGSDKConstant.IGGTranslationType.NORMAL,
                                sourceLanguage, lists, targetLanguage);

                        List<HashMap<String,String>> maps = new ArrayList<>();
                        maps.add(map);
                        translationSet.setList(maps);
                        listener.onTranslated(translationSet);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "", e);
                    listener.onFailed(lists, IGGError.businessError(e, SERVER_RETURN_HANDLE_DATA_ERROR));
                    return;
                }
            }
        };

        IGGService iggService = new IGGService();
        iggService.postRequest(url, params, getTimeout(), new IGGDefaultRequestHeaders(), requestListener);
    }

    /**
     * Batch form: texts are sent in list order. The result maps are collected in the order the
     * server returns data, and the set pairs them with the caller's own list.
     */
    public void translateTexts(final List<IGGTranslationSource> list,
                               final IGGTranslatorListener listener) {

        String url = IGGURLHelper.getTranslateAPI(iggIDC);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gameId", IGGSDK.sharedInstance().getGameId());
        params.put("source", sourceLanguage);
        params.put("target", targetLanguage);
        if (detect==1){
            params.put("detect", "1");
        }else {
            params.put("detect", "0");
        }

        int len = list.size();
        JSONArray jsonArray = new JSONArray();
        // An empty list sends texts=[]. A source whose getText throws is logged and left out,
        // which shifts every later text one position earlier in the array.
        for (int i = 0; i<len; i++){
            try {
                jsonArray.put(list.get(i).getText());
            }catch (Exception e){
                LogUtils.e(TAG, "", e);
            }
        }

        params.put("texts", jsonArray.toString());

        IGGService.GeneralRequestListener requestListener = new IGGService.GeneralRequestListener() {

            @Override
            public void onGeneralRequestFinished(IGGError iggError, Integer statusCode, String result) {
                if (iggError.isOccurred()) {
                    listener.onFailed(list, iggError);
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    LogUtils.e("translateTexts", result);
                    if (!jsonObject.isNull("error")) {
                        JSONObject errorObject = jsonObject.getJSONObject("error");
                        String message =  errorObject.getString("message");
                        String code = errorObject.getString("code");
                        Exception e = new Exception(code);
                        listener.onFailed(list, IGGError.businessError(e, Integer.parseInt(code), message, result));
                    }else {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        List<HashMap<String,String>> maps = new ArrayList<>();
                        int len = jsonArray.length();
                        for (int i = 0; i<len; i++){
                            jsonObject = jsonArray.getJSONObject(i);
                            HashMap<String,String> map = new HashMap<>();
                            map.put("t", jsonObject.getString("t"));
                            if (detect!=0){
                                String l = jsonObject.getString("l");
                                map.put("l", l);
                            }
                            maps.add(map);
                        }

                        IGGTranslationSet translationSet = new IGGTranslationSet(IGGSDKConstant.IGGTranslationType.NORMAL,
                                sourceLanguage, list, targetLanguage);
                        translationSet.setList(maps);
                        listener.onTranslated(translationSet);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "", e);
                    listener.onFailed(list, IGGError.businessError(e, SERVER_RETURN_HANDLE_DATA_ERROR));
                    return;
                }
            }
        };

        IGGService iggService = new IGGService();
        iggService.postRequest(url, params, getTimeout(), new IGGDefaultRequestHeaders(), requestListener);
    }

    /**
     * Named form: each source becomes a one-key object from its name to its text, e.g.
     * [{"title":"Hola"},{"body":"Adiós"}]. Results come back as an object keyed by name, stored
     * with setMap and type NAME.
     */
    public void translateNamedTexts(final List<IGGTranslationNamedSource> list,
                               final IGGTranslatorListener listener) {

        String url = IGGURLHelper.getTranslateAPI(iggIDC);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gameId", IGGSDK.sharedInstance().getGameId());
        params.put("source", sourceLanguage);
        params.put("target", targetLanguage);
        if (detect==1){
            params.put("detect", "1");
        }else {
            params.put("detect", "0");
        }

        // Final so the callback can use it; it fixes how many entries are copied back even if the
        // caller's list later changes size.
        final int len = list.size();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i<len; i++){
            try {
                JSONObject obj = new JSONObject();
                IGGTranslationNamedSource namedSource = list.get(i);
                obj.put(namedSource.getName(),namedSource.getText());
                jsonArray.put(obj);
            }catch (Exception e){
                LogUtils.e(TAG, "", e);
            }
        }
        LogUtils.e("texts", "jsonArray.toString():"+jsonArray.toString());

        params.put("texts", jsonArray.toString());

        IGGService.GeneralRequestListener requestListener = new IGGService.GeneralRequestListener() {

            @Override
            public void onGeneralRequestFinished(IGGError iggError, Integer statusCode, String result) {
                // Java generics do not allow a List<IGGTranslationNamedSource> to be passed where
                // a List<IGGTranslationSource> is expected, so the elements are copied into a new
                // list of the base type.
                List<IGGTranslationSource> lists = new ArrayList<>();
                for(int i=0; i<len; i++){
                    lists.add(list.get(i));
                }
                if (iggError.isOccurred()) {
                    listener.onFailed(lists, iggError);
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    LogUtils.e("translateNamedTexts", result);
                    if (!jsonObject.isNull("error")) {
                        JSONObject errorObject = jsonObject.getJSONObject("error");
                        String message =  errorObject.getString("message");
                        String code = errorObject.getString("code");
                        Exception e = new Exception(code);
                        listener.onFailed(lists, IGGError.businessError(e, Integer.parseInt(code), message, result));
                    }else {
                        HashMap<String,HashMap<String,String>> maps = new HashMap<>();
                        // Here data must be an object, not an array, and each key's value must be
                        // an object with a "t" field; the map keeps one entry per key returned.
                        jsonObject = jsonObject.getJSONObject("data");
                        Iterator<String> keys = jsonObject.keys();

                        while (keys.hasNext()) {
                            String key = keys.next();
                            JSONObject value = jsonObject.getJSONObject(key);
                            HashMap<String,String> map = new HashMap<>();
                            map.put("t", value.getString("t"));
                            if (detect!=0){
                                String l = value.getString("l");
                                map.put("l", l);
                            }
                            maps.put(key,map);
                        }

                        IGGTranslationSet translationSet = new IGGTranslationSet(IGGSDKConstant.IGGTranslationType.NAME,
                                sourceLanguage, lists, targetLanguage);
                        translationSet.setMap(maps);
                        listener.onTranslated(translationSet);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "", e);
                    listener.onFailed(lists, IGGError.businessError(e, SERVER_RETURN_HANDLE_DATA_ERROR));
                    return;
                }
            }
        };

        IGGService iggService = new IGGService();
        iggService.postRequest(url, params, getTimeout(), new IGGDefaultRequestHeaders(), requestListener);
    }

    public String getGameId() {
        return IGGSDK.sharedInstance().getGameId();
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public IGGSDKConstant.IGGIDC getIGGIDC() {
        return iggIDC;
    }

    /**
     * A timeout of 0, whether never set or set with setTimeout(0), becomes 5000 and is stored.
     * Negative and other nonzero values are returned unchanged.
     */
    public int getTimeout(){
        if (timeout==0){
            timeout = 5000;
        }
        LogUtils.i("getTimeout", ""+timeout);
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getDetect() {
        return detect;
    }

}
