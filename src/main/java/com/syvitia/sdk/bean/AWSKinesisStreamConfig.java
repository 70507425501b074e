/*
 * Builds a Kinesis stream configuration from JSON nested as data, then "ec", then "v1", whose
 * "streams" array holds the access key id, the secret key, and two "region;stream" strings for the
 * SDK and game streams. Missing array items become empty strings, and a malformed pair is logged
 * without failing the parse.
 */
package com.syvitia.sdk.bean;

import com.syvitia.util.DataInterchangeFormatUtils;
import com.syvitia.util.LogUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AWS Kinesis Stream 配置
 */
public class AWSKinesisStreamConfig implements Serializable{
    private static final String TAG = "AWSKinesisStreamConfig";

    public String accessKeyId;
    public String secretKey;

    public String sdkRegion;
    public String sdkStreamName;

    public String gameRegion;
    public String gameStreamName;


    /**
     * Throws JSONException when the "v1" text is not a JSON object or has no "streams" array;
     * every later step logs its error and continues.
     */
    public static AWSKinesisStreamConfig create(String data) throws JSONException {

        String ecJson = DataInterchangeFormatUtils.getValueByKeyFromJson(data, "ec");

        String json = DataInterchangeFormatUtils.getValueByKeyFromJson(ecJson, "v1");

        JSONObject o = new JSONObject(json);

        JSONArray streamsArray = o.getJSONArray("streams");

        AWSKinesisStreamConfig config = new AWSKinesisStreamConfig();

        config.accessKeyId = getStringFromJSONArray(streamsArray, 0);
        config.secretKey = getStringFromJSONArray(streamsArray, 1);

        try {
            // E.g. "r1;s1" gives region r1 and stream s1; a value without ';', including the empty
            // default, sets the region to the whole string, and the failed read of index 1 leaves
            // the stream name null.
            String[] sdk = getStringFromJSONArray(streamsArray, 2).split(";");
            config.sdkRegion = sdk[0];
            config.sdkStreamName = sdk[1];
        }catch (Exception exception){
            LogUtils.e(TAG, "", exception);
        }

        try {
            String[] game = getStringFromJSONArray(streamsArray, 3).split(";");
            config.gameRegion = game[0];
            config.gameStreamName = game[1];
        }catch (Exception exception){
            LogUtils.e(TAG, "", exception);
        }

        return config;
    }

    /**
     * Returns "" instead of throwing when pos is out of range or the item cannot be read as a
     * string.
     */
    private static String getStringFromJSONArray(JSONArray array, int pos){

        String rtn = "";
        try {
            rtn = array.getString(pos);
        }catch (Exception exception){
            LogUtils.e(TAG, "", exception);
        }

        return rtn;
    }

    @Override
    public String toString() {
        return "accessKeyId:"+accessKeyId+"\n" +
                "secretKey:"+secretKey+"\n" +
                "sdkRegion:"+sdkRegion+"\n" +
                "sdkStreamName:"+sdkStreamName+"\n" +
                "gameRegion:"+gameRegion+"\n" +
                "gameStreamName:"+gameStreamName+"\n";
    }
}
