/*
 * Holds a saved real-name verification result together with the access key hash it was obtained
 * under, an optional compliance configuration and a backup time stamp, and turns it into a JSON
 * string and back. toJson writes each field under a fixed key and createFromJson reads the same
 * keys back, so the two methods must change together. isValid decides whether a restored backup
 * can still be used: it needs a nonzero duration, an expiry still in the future and a matching
 * access key hash.
 */
package com.syvitia.support.sdk.realname.util;

import android.text.TextUtils;

import com.syvitia.support.sdk.realname.bean.IGGComplianceConf;
import com.syvitia.support.sdk.realname.bean.IGGRealNameVerificationResult;
import com.syvitia.support.sdk.realname.bean.IGGRealNameVerificationState;
import com.syvitia.support.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameVerificationResultBackup {
    private static final String TAG = "RealNameVerificationResultBackup";
    /**
     * Stored and restored as is; createFromJson also copies it onto the rebuilt compliance
     * configuration.
     */
    private long backupsTimeStamp;
    private IGGRealNameVerificationResult result;
    /**
     * Compared in isValid with the caller's current hash; any mismatch makes the backup unusable.
     */
    private String accessKeyMD5;
    /**
     * Optional; only its raw string is written out, and createFromJson builds a new instance from
     * that string.
     */
    private IGGComplianceConf complianceConf;

    public long getBackupsTimeStamp() {
        return backupsTimeStamp;
    }

    public void setBackupsTimeStamp(long backupsTimeStamp) {
        this.backupsTimeStamp = backupsTimeStamp;
    }

    public IGGRealNameVerificationResult getResult() {
        return result;
    }

    public void setResult(IGGRealNameVerificationResult result) {
        this.result = result;
    }

    public String getAccessKeyMD5() {
        return accessKeyMD5;
    }

    public void setAccessKeyMD5(String accessKeyMD5) {
        this.accessKeyMD5 = accessKeyMD5;
    }

    public IGGComplianceConf getComplianceConf() {
        return complianceConf;
    }

    public void setComplianceConf(IGGComplianceConf complianceConf) {
        this.complianceConf = complianceConf;
    }

    /**
     * Requires result to be set; the log lines only trace the three inputs of the check below.
     */
    public boolean isValid(String currentAccessKeyMD5) {
        LogUtils.i(TAG, "Duration:" + result.getDuration());
        LogUtils.i(TAG, "current TimeMillis:" + System.currentTimeMillis());
        LogUtils.i(TAG, "ExpiresAt:" + result.getExpiresAt());

        LogUtils.i(TAG, "currentAccessKeyMD5:" + currentAccessKeyMD5);
        LogUtils.i(TAG, "cache accessKeyMD5:" + accessKeyMD5);
        // expires_at is held in seconds and scaled to milliseconds before it is compared with the
        // clock. For example, expiresAt 1700000000 becomes 1700000000000, and the backup is valid
        // only while currentTimeMillis is below that. TextUtils.equals treats two nulls as equal,
        // so a null current hash matches a null cached hash.
        return result.getDuration() != 0 && System.currentTimeMillis() - result.getExpiresAt() * 1000 < 0 && TextUtils.equals(currentAccessKeyMD5, accessKeyMD5);
    }


    /**
     * Returns an empty string instead of throwing if a JSONException occurs. The compliance key is
     * left out when no configuration is set, and createFromJson allows for that with isNull.
     */
    public String toJson() {
        JSONObject resultJson = new JSONObject();
        try {
            // The state is written as its integer value, and createFromJson maps that value back
            // to a state constant.
            resultJson.put("state", result.getState().getValue());
            resultJson.put("juvenilesLevel", result.getJuvenilesLevel());
            resultJson.put("isMinor", result.isMinor());
            resultJson.put("pi", result.getPi());
            resultJson.put("duration", result.getDuration());
            resultJson.put("expires_at", result.getExpiresAt());
            resultJson.put("accesskey_md5", accessKeyMD5);
            if (complianceConf != null) {
                resultJson.put("complianceConf_raw", complianceConf.getRawString());
            }
            resultJson.put("backupsTimeStamp", backupsTimeStamp);
            return resultJson.toString();
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }
        return "";
    }

    /**
     * Returns null when the JSON is malformed or when any required key (state, juvenilesLevel,
     * isMinor, duration, expires_at, backupsTimeStamp, accesskey_md5) is missing or has the wrong
     * type, because each getter throws a JSONException.
     */
    public static RealNameVerificationResultBackup createFromJson(String jsonStr) {
        try {
            IGGRealNameVerificationResult result = new IGGRealNameVerificationResult();
            JSONObject object = new JSONObject(jsonStr);
            int state = object.getInt("state");
            if (state == IGGRealNameVerificationState.IGGRealNameVerificationSumbitted.getValue()) {
                result.setState(IGGRealNameVerificationState.IGGRealNameVerificationSumbitted);
            } else if (state == IGGRealNameVerificationState.IGGRealNameVerificationAuthorized.getValue()) {
                result.setState(IGGRealNameVerificationState.IGGRealNameVerificationAuthorized);
            } else if (state == IGGRealNameVerificationState.IGGRealNameVerificationDenied.getValue()) {
                result.setState(IGGRealNameVerificationState.IGGRealNameVerificationDenied);
            } else if (state == IGGRealNameVerificationState.IGGRealNameVerificationUnauthorized.getValue()) {
                result.setState(IGGRealNameVerificationState.IGGRealNameVerificationUnauthorized);
            } else if (state == IGGRealNameVerificationState.IGGRealNameVerificationUnknown.getValue()) {
                result.setState(IGGRealNameVerificationState.IGGRealNameVerificationUnknown);
            } else if (state == IGGRealNameVerificationState.IGGRealNameVerificationExempted.getValue()) {
                result.setState(IGGRealNameVerificationState.IGGRealNameVerificationExempted);
            } else {
                // Any integer that matches no known state value is restored as Unknown rather than
                // failing.
                result.setState(IGGRealNameVerificationState.IGGRealNameVerificationUnknown);
            }
            result.setJuvenilesLevel(object.getInt("juvenilesLevel"));
            result.setMinor(object.getBoolean("isMinor"));
            // isNull is true both for a missing key and for a JSON null, so in either case pi
            // keeps the default of a new result.
            if (!object.isNull("pi")) {
                result.setPi(object.getString("pi"));
            }
            result.setDuration(object.getLong("duration"));
            result.setExpiresAt(object.getLong("expires_at"));
            // The holiday flag is not written out, so a restored result always has it false.
            result.setHoliday(false);

            RealNameVerificationResultBackup backup = new RealNameVerificationResultBackup();
            backup.result = result;
            backup.backupsTimeStamp = object.getLong("backupsTimeStamp");
            backup.accessKeyMD5 = object.getString("accesskey_md5");

            if(!object.isNull("complianceConf_raw")){
                IGGComplianceConf conf = new IGGComplianceConf();
                conf.setRawString(object.getString("complianceConf_raw"));
                // The rebuilt configuration takes the current time in seconds as its server time
                // stamp (for example 1700000000123 ms gives 1700000000), the backup's own time
                // stamp, and is flagged as a local configuration.
                conf.setServerTimeStamp(System.currentTimeMillis()/1000);
                conf.setBackupsTimeStamp(backup.backupsTimeStamp);
                conf.setLocalConfig(true);
                backup.setComplianceConf(conf);
            }

            return backup;
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }
        return null;
    }

}
