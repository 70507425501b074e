/*
 * Builds GPCAppConfData from three sources: an external app config, an HTTP response, or a stored
 * JSON string. It also writes that data back to JSON for storage. The first two sources stamp the
 * current time and use parseXData to fill protocol, id, update time, source, node, server time and
 * client IP from a metadata string. parseXData failures are logged, and fields set before the
 * failure stay set. toJson and the string overload of create form a round trip that keeps only id,
 * updateAt, rawString, protocolNumber, source, localTimestamp and configType, so server time, node
 * and client IP are not persisted.
 */
package com.syvitia.support.v2.sdk.utils.common.config;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.support.v2.sdk.GPCSDKConstant;
import com.syvitia.support.v2.sdk.bean.GPCEasternStandardTime;
import com.syvitia.support.v2.sdk.bean.GPCExternalAppConfig;
import com.syvitia.support.v2.sdk.service.appconf.GPCAppConfData;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponseLowerCaseHeaders;
import com.syvitia.support.v2.util.LogUtils;
import com.syvitia.support.v2.util.collection.Arrays;
import com.syvitia.support.v2.util.network.IPUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * create the global configuration {@code GPCAppConfData}.<br>
 * Serializable and deserializable {@code GPCAppConfData}
 */
public class AppConfDataGenerator {

    private static final String TAG = "AppConfDataGenerator";

    protected static final String STORAGE_VERSION = "1";

    /**
     * Only the JSON-string create reads this field; the other two overloads use their own context
     * argument.
     */
    protected Context context;

    public AppConfDataGenerator(Context context) {
        this.context = context;
    }

    /**
     * create the global configuration data
     */
    public GPCAppConfData create(Context context, GPCExternalAppConfig appConfig) {
        GPCAppConfData confData = new GPCAppConfData(context);
        confData.setLocalConfig(appConfig.isLocalConfig());
        confData.setRawString(appConfig.getRaw());
        confData.setLocalTimestamp(System.currentTimeMillis());
        try {
            parseXData(confData, appConfig.getXData());
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        // Type 0 maps to config type 1, and any other type maps to 2.
        if (appConfig.getType() == 0) {
            confData.setConfigType(1);
        } else {
            confData.setConfigType(2);
        }
        return confData;
    }

    /**
     * create the global configuration data from an HTTP response
     *
     * @see HTTPResponseLowerCaseHeaders
     */
    public GPCAppConfData create(Context context, HTTPResponseLowerCaseHeaders headers, String reponse) {
        GPCAppConfData confData = new GPCAppConfData(context);
        confData.setLocalConfig(false);
        confData.setRawString(reponse);
        confData.setLocalTimestamp(System.currentTimeMillis());

        // Only the first value of the lower-case x-gpc-meta header is parsed, and any exception
        // from fetching it is caught with the parse errors. Unlike the other overload, this one
        // leaves the config type unset.
        List<String> xdatas = headers.getHeadersWithLowerCaseKey("x-gpc-meta");
        try {
            parseXData(confData, xdatas.get(0));
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return confData;
    }


    /**
     * Format: protocolNumber,id,updateAt,source,node;serviceTime=seconds;clientInfo=ipAsLong
     */
    public void parseXData(GPCAppConfData confData, String XDatas) {
        // Example: "p1,42,u1,21,n1;serviceTime=1000;clientInfo=16909060" gives protocol "p1", id
        // 42, updateAt "u1", source REMOTE and node "n1". It also sets the server time from 1000
        // seconds and the client IP from the number 16909060.
        if (!TextUtils.isEmpty(XDatas)) {
            String[] splits = XDatas.split(";");
            if (Arrays.isValid(splits)) {
                String baseString = splits[0];
                String[] baseFields = baseString.split(",");
                // Fields 0 to 4 are read by position. Fewer than five fields, or a non-numeric id,
                // throws out to the caller's catch, and any fields already set stay set.
                if (Arrays.isValid(baseFields)) {
                    confData.setProtocolNumber(baseFields[0]);
                    confData.setId(Integer.parseInt(baseFields[1]));
                    confData.setUpdateAt(baseFields[2]);
                    String sourceStr = baseFields[3];
                    if (sourceStr.equals("21")) {
                        confData.setSource(GPCSDKConstant.GPCAppSource.REMOTE);
                    } else if (sourceStr.equals("11")) {
                        confData.setSource(GPCSDKConstant.GPCAppSource.LOCAL);
                    } else if (sourceStr.equals("12")) {
                        confData.setSource(GPCSDKConstant.GPCAppSource.RESCUE);
                    } else {
                        confData.setSource(GPCSDKConstant.GPCAppSource.UNKNOWN);
                    }
                    confData.setNode(baseFields[4]);
                }

                // The second and third segments are also read by position as key=value pairs, and
                // their key names are never checked.
                String _serviceTime = splits[1];
                String[] serviceTimePair = _serviceTime.split("=");
                LogUtils.d(TAG, "serviceTime:" + serviceTimePair[1]);

                GPCEasternStandardTime serviceTime = new GPCEasternStandardTime();
                serviceTime.initWithTimestampOfSecond(Long.parseLong(serviceTimePair[1]));
                confData.setTime(serviceTime);

                String _clientInfo = splits[2];
                String[] clientInfoPair = _clientInfo.split("=");
                LogUtils.d(TAG, "clientInfo[1]:" + clientInfoPair[1]);
                String clientIP = "";
                // An unparsable IP number leaves the client IP empty instead of stopping the
                // parse.
                try {
                    clientIP = IPUtils.longToIP(Long.parseLong(clientInfoPair[1]));
                    LogUtils.d(TAG, "ip:" + clientIP);
                } catch (Exception e) {
                    // keep the empty client IP
                }
                confData.setClientIP(clientIP);
            }
        }
    }

    /**
     * Source is stored by enum name so that create can restore it with valueOf. Returns an empty
     * string if building the JSON fails.
     */
    public static String toJson(GPCAppConfData data) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", data.getId());
            json.put("updateAt", data.getUpdateAt());
            json.put("rawString", data.getRawString());

            json.put("protocolNumber", data.getProtocolNumber());
            if (data.getSource() != null) {
                json.put("source", data.getSource().name());
            }
            json.put("localTimestamp", data.getLocalTimestamp());

            // create writes this storage version tag but never reads or checks it.
            json.put("_version", STORAGE_VERSION);
            json.put("_configType", data.getConfigType());

            return json.toString();
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }
        return "";
    }

    /**
     * Unzip configuration data
     */
    public GPCAppConfData create(String storageJsonData) {
        // Returns null for empty input or malformed JSON. Missing keys keep the GPCAppConfData
        // defaults, except source, which becomes UNKNOWN.
        if (TextUtils.isEmpty(storageJsonData)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(storageJsonData);
            GPCAppConfData confData = new GPCAppConfData(context);
            if (!json.isNull("id"))
                confData.setId(json.getInt("id"));
            if (!json.isNull("updateAt"))
                confData.setUpdateAt(json.getString("updateAt"));
            if (!json.isNull("rawString"))
                confData.setRawString(json.getString("rawString"));

            if (!json.isNull("protocolNumber"))
                confData.setProtocolNumber(json.getString("protocolNumber"));
            if (!json.isNull("source"))
                confData.setSource(GPCSDKConstant.GPCAppSource.valueOf(json.getString("source")));
            else
                confData.setSource(GPCSDKConstant.GPCAppSource.UNKNOWN);

            if (!json.isNull("localTimestamp"))
                confData.setLocalTimestamp(json.getLong("localTimestamp"));

            if (!json.isNull("_configType"))
                confData.setConfigType(json.getInt("_configType"));

            return confData;

        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }

        return null;
    }
}
