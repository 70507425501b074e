/*
 * Holds one SDK's metadata parsed from a JSON text: the name it is registered under, the raw text,
 * a format version read from the nested "_" object, and the SDK version read by the parser for
 * that format. The static create method is the parsing entry point. It picks the format, runs
 * parseV1 for format "1", and returns null if the text cannot be parsed.
 */
package com.syvitia.support.sdk.jarvis.utils;

import com.syvitia.support.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK依赖配置
 *
 */
public class JSDKMeta {

    private final static String TAG = "SDKMeta";

    /**
     * Format version assumed when the JSON has no "_" object or that object has no "version". It
     * is also the only format that create parses further.
     */
    protected final static String V_1 = "1";

    private String raw;

    private String v;
    /**
     * sdk-meta 文件的内容
     */
    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }
    /**
     * @return the v
     */
    public String getV() {
        return v;
    }

    /**
     * @param v the v to set
     */
    public void setV(String v) {
        this.v = v;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    private String version;
    private String name;

    public JSDKMeta() {
        super();
    }

    public JSDKMeta(String name, String version) {
        super();
        this.name = name;
        this.version = version;
    }

    /**
     * For {"version":"2.0"} this yields v "1" and version "2.0". For {"_":{"version":"2"}} it logs
     * the unsupported format and returns a meta whose version stays null. Malformed JSON, or a "_"
     * that is not an object, ends in the catch and gives null.
     */
    public static JSDKMeta create(String name, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            JSDKMeta sdkMeta = new JSDKMeta();
            sdkMeta.setName(name);
            sdkMeta.setRaw(json);

            if (!jsonObject.isNull("_")) {
                JSONObject subJSONObject = jsonObject.getJSONObject("_");
                if (!subJSONObject.isNull("version")) {
                    sdkMeta.setV(subJSONObject.getString("version"));
                }else{
                    sdkMeta.setV(V_1);
                }
            }else{
                sdkMeta.setV(V_1);
            }
            if(V_1.equals(sdkMeta.getV())){
                parseV1(jsonObject, sdkMeta);
            }else{
                LogUtils.e(TAG, "unsupport version:" + sdkMeta.getV());
            }

            return sdkMeta;

        } catch (Exception e) {
            LogUtils.e(TAG, "name:" + name + ", raw:" + json + "\n", e);
            return null;
        }
    }

    private static void parseV1(JSONObject jsonObject, JSDKMeta sdkMeta) throws JSONException {
        if (!jsonObject.isNull("version")) {
            sdkMeta.setVersion(jsonObject.getString("version"));
        } else {
            LogUtils.e(TAG, "not found version.");
            // An empty string, not null, marks a format-1 text that has no top-level version.
            sdkMeta.setVersion("");
        }
    }
}
