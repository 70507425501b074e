/*
 * Translates text through a remote service for three input shapes: one source, an ordered list of
 * sources, and a list of named sources. Each public refresh method first asks the current session
 * for a web SSO token. It then builds signed query parameters and a JSON "texts" body, posts them
 * to the translation endpoint, and turns the response into a translation set for the listener's
 * onTranslated, or reports the affected sources to onFailed. The languages, IDC and mixed secret
 * key are fixed at construction and shared by every request. The retry count is supplied by the
 * caller and sent unchanged as "retries".
 */
package com.syvitia.support.sdk.translate;

import android.text.TextUtils;

import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.util.SecretKeyHelper;
import com.syvitia.support.v2.bridge.IGGDefaultRequestHeaders;
import com.syvitia.support.v2.sdk.account.GPCSession;
import com.syvitia.support.v2.sdk.account.GPCSessionManager;
import com.syvitia.support.v2.sdk.bean.GPCGeneralResponse;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.service.request.client.IServiceClient;
import com.syvitia.support.v2.sdk.service.request.client.ServiceClientResponseListener;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.LogUtils;
import com.syvitia.support.v2.util.SignatureUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GPCTranslator {
    private static final String TAG = "IGGTranslator";
    private static final String API_VER = "3";
    /**
     * Codes passed to onFailed, one per failure path: 100008 when anything in the success handler
     * throws, 100009 from onBusinessError, 100010 from onFail, and 100011 when no SSO token could
     * be obtained. Server-reported errors use the server's own code instead.
     */
    private static final int SERVER_RETURN_HANDLE_DATA_ERROR = 100008;
    private static final int SERVER_RETURN_BUSINESS_ERROR = 100009;
    private static final int SERVER_RETURN_NETWORK_ERROR = 100010;
    private static final int REQUEST_SSOTOKEN_ERROR = 100011;
    /**
     * Zero means unset; getTimeout replaces it with 5000 the first time it is read.
     */
    private int timeout;

    private IGGSDKConstant.IGGIDC iggIDC;
    private String sourceLanguage;
    private String targetLanguage;
    /**
     * Computed once per instance from the SDK secret key and stored as a string, so a later change
     * to the SDK key does not reach an existing translator. It is the key passed to
     * SignatureUtils.hamcMD5 for every request's signature.
     */
    private String translatorSecretKey;
    private IServiceClient serviceClient;

    /**
     * iggIDCStr must be non-null, because switching on a null String throws NullPointerException.
     * The match is exact and case-sensitive: "SND", "TW", "SG" and "EU" map to their enum values,
     * and any other string, such as "tw" or "US", silently falls back to SND.
     */
    public GPCTranslator(String iggIDCStr, String sourceLanguage, String targetLanguage) {
        IGGSDKConstant.IGGIDC useIDC = IGGSDKConstant.IGGIDC.SND;
        switch (iggIDCStr) {
            case "SND": {
                useIDC = IGGSDKConstant.IGGIDC.SND;
                break;
            }
            case "TW": {
                useIDC = IGGSDKConstant.IGGIDC.TW;
                break;
            }
            case "SG": {
                useIDC = IGGSDKConstant.IGGIDC.SG;
                break;
            }
            case "EU": {
                useIDC = IGGSDKConstant.IGGIDC.EU;
                break;
            }
            default:
                break;
        }
        this.iggIDC = useIDC;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        // The key and service client are taken from shared singletons here, so the SDK support
        // instance and module service factory must be usable before a translator is built.
        this.translatorSecretKey = new SecretKeyHelper().mix(IGGSDKSupport.sharedInstance().getSecretKey());
        this.serviceClient = ModulesManagerInSupport.serviceFactory().getServiceClient();
    }

    /**
     * Same setup as the string constructor, but the IDC is stored exactly as given, with no
     * fallback, so null is kept as null.
     */
    public GPCTranslator(IGGSDKConstant.IGGIDC iggIDC, String sourceLanguage, String targetLanguage) {
        this.iggIDC = iggIDC;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.translatorSecretKey = new SecretKeyHelper().mix(IGGSDKSupport.sharedInstance().getSecretKey());
        this.serviceClient = ModulesManagerInSupport.serviceFactory().getServiceClient();
    }

    /**
     * Entry point for a first attempt, which is always sent with retries set to 0.
     */
    private void translateText(final GPCTranslationSource translationSource,
                               final GPCTranslatorListener listener) {
        refreshTranslateTextWithCount(translationSource, 0, listener);
    }

    /**
     * Works asynchronously: the method returns at once, and the outcome arrives later through
     * exactly one listener path: the token failure, the server response, a business error or a
     * transport failure. Every failure reports a new one-element list holding the single source.
     * count is sent unchanged as the "retries" parameter, for example 2 becomes "2".
     */
    public void refreshTranslateTextWithCount(final GPCTranslationSource translationSource, final int count,
                                              final GPCTranslatorListener listener) {
        GPCSessionManager.sharedInstance().currentSession().requestSSOTokenForWeb("AI_GUIDE_ENTRY_STATUS", new GPCSession.GPCRequestSSOTokenForWebListener() {
            @Override
            public void onComplete(GPCExceptionV2 e, String ssoToken) {
                // Without a token no HTTP request is made; the listener gets
                // REQUEST_SSOTOKEN_ERROR at once, and the return stops the post below from
                // running.
                if (e.isOccurred()) {
                    LogUtils.e(TAG, "request web sso token error.errorcode.");
                    e.printReadableUniqueCode();
                    List<GPCTranslationSource> tokenFailedSources = new ArrayList<>();
                    tokenFailedSources.add(translationSource);
                    listener.onFailed(tokenFailedSources,
                            IGGSupportException.businessError(new Exception("requestSSOTokenForWeb error"), REQUEST_SSOTOKEN_ERROR));
                    return;
                }
                // The single text is wrapped in a JSON array, for example Hello becomes ["Hello"].
                // The same string is both signed in the parameters and sent as the body, so they
                // match.
                String texts = formateIGGTranslationSourceToString(translationSource);
                HashMap<String, String> para = generateParameters(sourceLanguage, targetLanguage, texts, translatorSecretKey, count, ssoToken);
                serviceClient.post("/common/translation/get", para,
                        generateBody(texts), new IGGDefaultRequestHeaders(), new ServiceClientResponseListener() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                // Built before the try so the catch block can also report the
                                // source.
                                List<GPCTranslationSource> trs = getGpcTranslationSources(translationSource);
                                try {
                                    com.syvitia.support.util.LogUtils.e(TAG, jsonObject.toString());
                                    GPCGeneralResponse iggGeneralResponse = GPCGeneralResponse.generator(jsonObject.toString());
                                    // A well-formed reply that reports failure goes to onFailed
                                    // with the server's error code. The code is turned into a
                                    // string and parsed back to an int, and the message and raw
                                    // JSON are attached.
                                    if (!iggGeneralResponse.isSuccess()) {
                                        String message = iggGeneralResponse.getError().getMessage();
                                        String errCode = iggGeneralResponse.getError().getCode() + "";
                                        Exception ex = new Exception(errCode);
                                        listener.onFailed(trs, IGGSupportException.businessError(ex,
                                                Integer.parseInt(errCode), message,
                                                jsonObject.toString()));
                                    } else {
                                        // The data must be a JSON array, and only its first
                                        // element is read because one text was sent. "t" is
                                        // required; "l" and "p" are copied only when present and
                                        // not JSON null. For example, [{"t":"Hola","l":"en"}]
                                        // gives a list of one map {t=Hola, l=en}. An empty array
                                        // makes getJSONObject(0) throw, which ends in the catch
                                        // with 100008.
                                        JSONArray array = new JSONArray(iggGeneralResponse.getData());
                                        JSONObject obj = array.getJSONObject(0);
                                        String t = obj.getString("t");
                                        HashMap<String, String> elem = new HashMap<>();
                                        elem.put("t", t);
                                        if (!obj.isNull("l")) {
                                            elem.put("l", obj.getString("l"));
                                        }
                                        if (!obj.isNull("p")) {
                                            elem.put("p", obj.getString("p"));
                                        }
                                        // Single and list results both use type NORMAL and carry
                                        // their translations in the list form, not the map.
                                        GPCTranslationSet iggTranslationSet = new GPCTranslationSet(IGGSDKConstant.IGGTranslationType.NORMAL,
                                                sourceLanguage,
                                                trs,
                                                targetLanguage);
                                        List<HashMap<String, String>> list = new ArrayList<>();
                                        list.add(elem);
                                        iggTranslationSet.setList(list);
                                        listener.onTranslated(iggTranslationSet);
                                    }
                                } catch (Throwable e) {
                                    // Throwable is caught, so a missing "t", data that is not an
                                    // array, or an exception thrown by onTranslated itself all end
                                    // here. In the last case the listener sees onTranslated and
                                    // then onFailed with 100008.
                                    com.syvitia.support.util.LogUtils.e(TAG, "", e);
                                    listener.onFailed(trs,
                                            IGGSupportException.businessError(new Exception(e), SERVER_RETURN_HANDLE_DATA_ERROR));
                                }
                            }

                            // The service client's business code is kept as the underlying
                            // exception's message under the fixed code 100009.
                            @Override
                            public void onBusinessError(int biCode, JSONObject jsonObject) {
                                List<GPCTranslationSource> trs = getGpcTranslationSources(translationSource);
                                listener.onFailed(trs,
                                        IGGSupportException.businessError(new Exception("translateText onBusinessError"), SERVER_RETURN_BUSINESS_ERROR)
                                                .underlyingException(IGGSupportException.exception("" + biCode)));
                            }

                            // Transport failure: the client's error code is kept as the underlying
                            // exception's message under the fixed code 100010.
                            @Override
                            public void onFail(int errCode) {
                                List<GPCTranslationSource> trs = getGpcTranslationSources(translationSource);
                                listener.onFailed(trs,
                                        IGGSupportException.businessError(new Exception("translateText onFail"), SERVER_RETURN_NETWORK_ERROR)
                                                .underlyingException(IGGSupportException.exception("" + errCode)));
                            }

                            // Returns a fresh one-element list on each call, so each callback
                            // hands the listener its own list.
                            private List<GPCTranslationSource> getGpcTranslationSources(final GPCTranslationSource translationSource) {
                                List<GPCTranslationSource> trs = new ArrayList<>();
                                trs.add(translationSource);
                                return trs;
                            }
                        });

            }
        });

    }

    /**
     * List entry point for a first attempt, sent with retries set to 0.
     */
    private void translateTexts(final List<GPCTranslationSource> translationSources,
                                final GPCTranslatorListener listener) {
        refreshTranslateTextsWithCount(translationSources, 0, listener);
    }

    /**
     * Unlike the single and named forms, the caller's own list instance is passed to onFailed and
     * to the translation set, not a copy. Changes made to it after this call are therefore visible
     * to the listener.
     */
    public void refreshTranslateTextsWithCount(final List<GPCTranslationSource> translationSources, final int count,
                                               final GPCTranslatorListener listener) {
        GPCSessionManager.sharedInstance().currentSession().requestSSOTokenForWeb("AI_GUIDE_ENTRY_STATUS", new GPCSession.GPCRequestSSOTokenForWebListener() {
            @Override
            public void onComplete(GPCExceptionV2 e, String ssoToken) {
                if (e.isOccurred()) {
                    LogUtils.e(TAG, "request web sso token error.errorcode.");
                    e.printReadableUniqueCode();
                    listener.onFailed(translationSources,
                            IGGSupportException.businessError(new Exception("requestSSOTokenForWeb error"), REQUEST_SSOTOKEN_ERROR));
                    return;
                }
                final String texts = formateIGGTranslationSourceListToString(translationSources);
                // The list is serialized again here for signing, while the body uses texts. Both
                // calls must produce identical strings for the signature to match the body, for
                // example ["a","b"] for the texts a and b.
                HashMap<String, String> para = generateParameters(sourceLanguage, targetLanguage,
                        formateIGGTranslationSourceListToString(translationSources),
                        translatorSecretKey, count, ssoToken);
                serviceClient.post("/common/translation/get", para,
                        generateBody(texts), new IGGDefaultRequestHeaders(), new ServiceClientResponseListener() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                try {
                                    com.syvitia.support.util.LogUtils.e(TAG, jsonObject.toString());
                                    GPCGeneralResponse iggGeneralResponse = GPCGeneralResponse.generator(jsonObject.toString());
                                    if (!iggGeneralResponse.isSuccess()) {
                                        String message = iggGeneralResponse.getError().getMessage();
                                        String errCode = iggGeneralResponse.getError().getCode() + "";
                                        Exception ex = new Exception(errCode);
                                        listener.onFailed(translationSources, IGGSupportException.businessError(ex,
                                                Integer.parseInt(errCode), message,
                                                jsonObject.toString()));
                                    } else {
                                        // Each element of the response array becomes one map at
                                        // the same index in list, in array order, with "t"
                                        // required and "l" and "p" optional. An empty array gives
                                        // an empty list, and onTranslated is still called with it.
                                        JSONArray array = new JSONArray(iggGeneralResponse.getData());
                                        JSONObject obj;
                                        String t;
                                        List<HashMap<String, String>> list = new ArrayList<>();
                                        for (int i = 0, size = array.length(); i < size; i++) {
                                            obj = array.getJSONObject(i);
                                            t = obj.getString("t");
                                            HashMap<String, String> elem = new HashMap<>();
                                            elem.put("t", t);
                                            if (!obj.isNull("l")) {
                                                elem.put("l", obj.getString("l"));
                                            }
                                            if (!obj.isNull("p")) {
                                                elem.put("p", obj.getString("p"));
                                            }
                                            list.add(elem);
                                        }
                                        // The set pairs the caller's sources with the list built
                                        // above, and the list is attached through setList after
                                        // construction.
                                        GPCTranslationSet iggTranslationSet = new GPCTranslationSet(IGGSDKConstant.IGGTranslationType.NORMAL,
                                                sourceLanguage,
                                                translationSources,
                                                targetLanguage);
                                        iggTranslationSet.setList(list);

                                        listener.onTranslated(iggTranslationSet);
                                    }
                                } catch (Throwable e) {
                                    com.syvitia.support.util.LogUtils.e(TAG, "", e);
                                    listener.onFailed(translationSources,
                                            IGGSupportException.businessError(new Exception(e), SERVER_RETURN_HANDLE_DATA_ERROR));
                                }
                            }

                            @Override
                            public void onBusinessError(int biCode, JSONObject jsonObject) {
                                // Business error and transport failure report the whole input list
                                // under 100009 and 100010, with the raw code kept as the
                                // underlying exception.
                                listener.onFailed(translationSources,
                                        IGGSupportException.businessError(new Exception("translateText onBusinessError"), SERVER_RETURN_BUSINESS_ERROR)
                                                .underlyingException(IGGSupportException.exception("" + biCode)));

                            }

                            @Override
                            public void onFail(int errCode) {
                                listener.onFailed(translationSources,
                                        IGGSupportException.businessError(new Exception("translateText onFail"), SERVER_RETURN_NETWORK_ERROR)
                                                .underlyingException(IGGSupportException.exception("" + errCode)));
                            }
                        });
            }

        });

    }

    /**
     * Named entry point for a first attempt, sent with retries set to 0.
     */
    private void translateNamedTexts(final List<GPCTranslationNamedSource> translationSources,
                                     final GPCTranslatorListener listener) {
        refreshTranslateNamedTextsWithCount(translationSources, 0, listener);
    }

    /**
     * Named sources are passed to onFailed as a List of GPCTranslationSource. The copies made
     * below compile, which shows GPCTranslationNamedSource is a subtype of it. The result set has
     * type NAME and holds a map keyed by name instead of a list.
     */
    public void refreshTranslateNamedTextsWithCount(final List<GPCTranslationNamedSource> translationSources, final int count,
                                                    final GPCTranslatorListener listener) {
        GPCSessionManager.sharedInstance().currentSession().requestSSOTokenForWeb("AI_GUIDE_ENTRY_STATUS", new GPCSession.GPCRequestSSOTokenForWebListener() {
            @Override
            public void onComplete(GPCExceptionV2 e, String ssoToken) {
                if (e.isOccurred()) {
                    LogUtils.e(TAG, "request web sso token error.errorcode.");
                    e.printReadableUniqueCode();
                    // Copied into a base-typed list to fit onFailed's parameter type.
                    List<GPCTranslationSource> tokenFailedSources = new ArrayList<GPCTranslationSource>(translationSources);
                    listener.onFailed(tokenFailedSources,
                            IGGSupportException.businessError(new Exception("requestSSOTokenForWeb error"), REQUEST_SSOTOKEN_ERROR));
                    return;
                }
                // Each source becomes a one-key object of name to text, for example
                // [{"title":"Hello"},{"desc":"World"}].
                final String texts = formateIGGTranslationNamedSourceListToString(translationSources);
                HashMap<String, String> para = generateParameters(sourceLanguage, targetLanguage,
                        formateIGGTranslationNamedSourceListToString(translationSources),
                        translatorSecretKey, count, ssoToken);
                serviceClient.post("/common/translation/get", para, generateBody(texts), new IGGDefaultRequestHeaders(), new ServiceClientResponseListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The copy is made before the try so every failure path, including the
                        // catch, can report the sources.
                        List<GPCTranslationSource> trs = getGpcTranslationSources(translationSources);
                        try {
                            com.syvitia.support.util.LogUtils.e(TAG, jsonObject.toString());
                            GPCGeneralResponse iggGeneralResponse = GPCGeneralResponse.generator(jsonObject.toString());
                            if (!iggGeneralResponse.isSuccess()) {
                                String message = iggGeneralResponse.getError().getMessage();
                                String errCode = iggGeneralResponse.getError().getCode() + "";
                                Exception ex = new Exception(errCode);
                                listener.onFailed(trs, IGGSupportException.businessError(ex,
                                        Integer.parseInt(errCode), message,
                                        jsonObject.toString()));
                            } else {
                                // Here the data must be a JSON object keyed by name, not an array.
                                // Each value must be an object with "t", and "l" and "p" are
                                // optional. For example, {"title":{"t":"Hola","p":"x"}} puts title
                                // mapped to {t=Hola, p=x}. The map is a HashMap, so the order of
                                // names from the response is not kept.
                                HashMap<String, HashMap<String, String>> map = new HashMap<>();
                                JSONObject object = new JSONObject(iggGeneralResponse.getData());
                                Iterator<String> keys = object.keys();
                                String key;
                                while (keys.hasNext()) {
                                    key = keys.next();
                                    JSONObject obj = object.getJSONObject(key);
                                    HashMap<String, String> elem = new HashMap<>();
                                    elem.put("t", obj.getString("t"));

                                    if (!obj.isNull("l")) {
                                        elem.put("l", obj.getString("l"));
                                    }

                                    if (!obj.isNull("p")) {
                                        elem.put("p", obj.getString("p"));
                                    }

                                    map.put(key, elem);
                                }
                                // Type NAME tells consumers to read the result through setMap's
                                // map instead of the list used by the other two forms.
                                GPCTranslationSet iggTranslationSet = new GPCTranslationSet(IGGSDKConstant.IGGTranslationType.NAME,
                                        sourceLanguage,
                                        trs,
                                        targetLanguage);
                                iggTranslationSet.setMap(map);

                                listener.onTranslated(iggTranslationSet);
                            }
                        } catch (Throwable e) {
                            com.syvitia.support.util.LogUtils.e(TAG, "", e);
                            listener.onFailed(trs,
                                    IGGSupportException.businessError(new Exception(e), SERVER_RETURN_HANDLE_DATA_ERROR));
                        }
                    }

                    @Override
                    public void onBusinessError(int biCode, JSONObject jsonObject) {
                        List<GPCTranslationSource> trs = getGpcTranslationSources(translationSources);
                        listener.onFailed(trs,
                                IGGSupportException.businessError(new Exception("translateText onBusinessError"), SERVER_RETURN_BUSINESS_ERROR)
                                        .underlyingException(IGGSupportException.exception("" + biCode)));
                    }

                    @Override
                    public void onFail(int errCode) {
                        List<GPCTranslationSource> trs = getGpcTranslationSources(translationSources);
                        listener.onFailed(trs,
                                IGGSupportException.businessError(new Exception("translateText onFail"), SERVER_RETURN_NETWORK_ERROR)
                                        .underlyingException(IGGSupportException.exception("" + errCode)));
                    }

                    // Copies the named sources into a new base-typed list in their original order;
                    // each callback calls it separately and gets its own copy.
                    private List<GPCTranslationSource> getGpcTranslationSources(List<GPCTranslationNamedSource> translationSources) {
                        List<GPCTranslationSource> trs = new ArrayList<>();
                        for (int i = 0, size = translationSources.size(); i < size; i++) {
                            trs.add(translationSources.get(i));
                        }
                        return trs;
                    }
                });
            }
        });

    }

    /**
     * Always passes isTest as false, so requests sent by this class never carry the "debug"
     * parameter.
     */
    private HashMap<String, String> generateParameters(String sourceLanguage, String targetLanguage, String texts,
                                                       String translatorSecretKey, int count, String ssoToken) {
        return generateParameters(sourceLanguage, targetLanguage, texts, translatorSecretKey, false, count, ssoToken);
    }

    /**
     * The body holds only "texts", which must be the same string that was signed in
     * generateParameters, or the signature will not match.
     */
    private HashMap<String, String> generateBody(String texts) {
        HashMap<String, String> body = new HashMap<>();
        body.put("texts", texts);
        return body;
    }

    /**
     * Builds the query map for one request. game_id is read live from the SDK, and count becomes
     * "retries". A null or empty token is sent as "". The signature is hamcMD5 over texts followed
     * directly by the timestamp, keyed by secretKey; for example, ["Hi"] at timestamp 1700000000
     * signs the string ["Hi"]1700000000.
     */
    private HashMap<String, String> generateParameters(String sourceLanguage, String targetLanguage, String texts, String secretKey, boolean isTest, int count, String ssoToken) {
        HashMap<String, String> para = new HashMap<>();
        para.put("game_id", IGGSDKSupport.sharedInstance().getGameId());
        para.put("source", sourceLanguage);
        para.put("target", targetLanguage);
        para.put("version", API_VER);
        para.put("retries", "" + count);
        // Whole seconds by integer division, for example 1700000000999 ms gives "1700000000". One
        // value is used for both the parameter and the signature so they agree.
        String timestamp = (System.currentTimeMillis() / 1000) + "";
        para.put("timestamp", timestamp);
        para.put("sso_token", TextUtils.isEmpty(ssoToken) ? "" : ssoToken);
        para.put("signature", SignatureUtils.hamcMD5(texts + timestamp, secretKey));
        if (isTest) {
            // Only the key's presence matters, so it is sent with an empty value.
            para.put("debug", "");
        }
        return para;
    }

    /**
     * Builds an array of one-key objects, one per named source, in list order. On any exception it
     * logs and returns "", and that empty string is then signed and posted as the body.
     */
    private String formateIGGTranslationNamedSourceListToString(List<GPCTranslationNamedSource> translationSources) {
        String result = "";
        try {
            int len = translationSources.size();
            JSONArray jsonArray = new JSONArray();
            GPCTranslationNamedSource translationSource;
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = new JSONObject();
                translationSource = translationSources.get(i);
                jsonObject.put(translationSource.getName(), translationSource.getText());
                jsonArray.put(jsonObject);
            }
            com.syvitia.support.util.LogUtils.e(TAG, "jsonArray.toString():" + jsonArray.toString());
            result = jsonArray.toString();
        } catch (Exception e) {
            com.syvitia.support.util.LogUtils.e(TAG, "", e);
        }
        return result;
    }

    /**
     * Wraps one text in a one-element JSON array. An exception leaves the result as "", which is
     * still sent.
     */
    private String formateIGGTranslationSourceToString(GPCTranslationSource translationSource) {
        String result = "";
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(translationSource.getText());
            com.syvitia.support.util.LogUtils.e(TAG, "texts:" + jsonArray.toString());
            result = jsonArray.toString();
        } catch (Exception e) {
            com.syvitia.support.util.LogUtils.e(TAG, "", e);
        }
        return result;
    }

    /**
     * Serializes the texts in list order; an empty list gives "[]", and an exception gives "".
     */
    private String formateIGGTranslationSourceListToString(List<GPCTranslationSource> translationSources) {
        String result = "";
        try {
            int len = translationSources.size();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < len; i++) {
                jsonArray.put(translationSources.get(i).getText());
            }
            result = jsonArray.toString();
        } catch (Exception e) {
            com.syvitia.support.util.LogUtils.e(TAG, "", e);
        }
        return result;
    }

    /**
     * Read from the SDK on each call rather than stored, so it always equals the "game_id" sent
     * with the next request.
     */
    public String getGameId() {
        return IGGSDKSupport.sharedInstance().getGameId();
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
     * Lazily stores the 5 * 1000 default in the field, so later calls return 5000 unless
     * setTimeout changes it. Negative values are returned as they are, and each call logs the
     * value at info level.
     */
    public int getTimeout() {
        if (timeout == 0) {
            timeout = 5 * 1000;
        }
        com.syvitia.support.util.LogUtils.i(TAG, timeout + "");
        return timeout;
    }

    /**
     * Setting 0 restores the 5000 default on the next getTimeout call.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
