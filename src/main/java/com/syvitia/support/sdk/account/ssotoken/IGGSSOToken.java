/*
 * Holds a web SSO token with its creation and expiry times and the access key it belongs to, and
 * converts it to and from JSON. createFormJson reads an object that has no access key field and
 * takes the key as a parameter instead. createFormPersistenceJson reads the form written by
 * toPersistenceJson, which stores the key as well. isValid accepts the token only if it is
 * non-empty and will not expire within the next five minutes.
 */
package com.syvitia.support.sdk.account.ssotoken;

import android.text.TextUtils;

import com.syvitia.support.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGSSOToken {
    public static final String KEY_WEB_SSO_TOKEN = "web_sso_token";
    public static final String KEY_CREATE_AT = "create_at";
    public static final String KEY_EXPIRES_AT = "expires_at";
    public static final String KEY_ACCESS_KEY = "access_key";

    private static final String TAG = "IGGWebSSOToken";

    private String ssoToken;
    private long createAt;
    /**
     * isValid multiplies this value by 1000 before comparing it with the millisecond clock, so it
     * is held in seconds.
     */
    private long expiresAt;
    private String accessKey;

    /**
     * A five-minute margin in milliseconds (300 * 1000) that isValid adds to the current time
     * before comparing it with the expiry.
     */
    private static final long EXOIRES_OFFSET = 300 * 1000;

    /**
     * Only the access key is set here, so the token stays null and both times stay 0 until they
     * are set, and a fresh instance fails isValid.
     */
    public IGGSSOToken(String akey){
        accessKey = akey;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String AccessKey) {
        accessKey = AccessKey;
    }

    public boolean isValid() {
    	if (TextUtils.isEmpty(ssoToken)) {
			LogUtils.e(TAG, "SSO Token is null");
			return false;
		}
        long now = System.currentTimeMillis();
        // Example: with expiresAt 1000 s and now 700000 ms, 700000 + 300000 = 1000000 is not
        // greater than 1000000, so the token is valid; one millisecond later it counts as overdue.
        // An expiresAt of 0 always fails.
        if((now + EXOIRES_OFFSET) > (expiresAt * 1000)){
            LogUtils.d(TAG, "SSO Token is overdued");
            return false;
        }else {
            return true;
        }
    }

    /**
     * Builds the com.syvitia.sdk.account.ssotoken type, not this class. An absent or null key leaves
     * its field unset. A value of the wrong type throws JSONException to the caller.
     */
    public static com.syvitia.sdk.account.ssotoken.IGGSSOToken createFormJson(String akey, JSONObject aJsObj) throws JSONException{
        try {
        	com.syvitia.sdk.account.ssotoken.IGGSSOToken openToken = new com.syvitia.sdk.account.ssotoken.IGGSSOToken(akey);
            if(!aJsObj.isNull(KEY_WEB_SSO_TOKEN)) {
            	openToken.setSsoToken(aJsObj.getString(KEY_WEB_SSO_TOKEN));
            }
            if(!aJsObj.isNull(KEY_CREATE_AT)){
            	openToken.setCreateAt(aJsObj.getLong(KEY_CREATE_AT));
            }
            if(!aJsObj.isNull(KEY_EXPIRES_AT)){
            	openToken.setExpiresAt(aJsObj.getLong(KEY_EXPIRES_AT));
            }
            return openToken;
        }
        catch (JSONException aEx) {
            throw aEx;
        }
    }

    /**
     * Also returns the com.syvitia.sdk class. Empty input yields null without any parsing.
     */
    public static com.syvitia.sdk.account.ssotoken.IGGSSOToken createFormPersistenceJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        } else {
            try {
                JSONObject jsObj = new JSONObject(jsonStr);
                // The access key stays null when the key is absent or JSON null, so a token read
                // back without it carries no key.
                String accesskey = null;
                if(!jsObj.isNull(KEY_ACCESS_KEY)) {
                    accesskey = jsObj.getString(KEY_ACCESS_KEY);
                }
                com.syvitia.sdk.account.ssotoken.IGGSSOToken openToken = new com.syvitia.sdk.account.ssotoken.IGGSSOToken(accesskey);
                if (!jsObj.isNull(KEY_WEB_SSO_TOKEN)) {
                    openToken.setSsoToken(jsObj.getString(KEY_WEB_SSO_TOKEN));
                }
                if (!jsObj.isNull(KEY_CREATE_AT)) {
                    openToken.setCreateAt(jsObj.getLong(KEY_CREATE_AT));
                }
                if (!jsObj.isNull(KEY_EXPIRES_AT)) {
                    openToken.setExpiresAt(jsObj.getLong(KEY_EXPIRES_AT));
                }
                return openToken;
            } catch (JSONException aEx) {
                // Any malformed text or wrongly typed field discards the whole token, and the
                // caller gets null instead of an exception.
                LogUtils.e(TAG, "", aEx);
                return null;
            }
        }
    }

    public String toPersistenceJson() {
        try {
            JSONObject jsObj = new JSONObject();
            // In org.json, put with a null value removes the key, so a null ssoToken or accessKey
            // is left out and reads back as unset in createFormPersistenceJson.
            jsObj.put(KEY_WEB_SSO_TOKEN, ssoToken);
            jsObj.put(KEY_CREATE_AT, createAt);
            jsObj.put(KEY_EXPIRES_AT, expiresAt);
            jsObj.put(KEY_ACCESS_KEY, accessKey);

            return jsObj.toString();
        }  catch (JSONException aEx) {
            LogUtils.e(TAG, "", aEx);
        }
        return "";
    }
}
