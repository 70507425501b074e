/*
 * Gets a web SSO token for a session, preferring a cached valid token and otherwise posting the
 * session's access key to the UMS path "/client/web_sso_token" and parsing the "data" object of
 * the JSON reply into a new token. The token sits in a synchronized field; a new token is written
 * to storage through storeSession only when this session is the current one. Request failures go
 * through mapException, and a reply that cannot be parsed gives DEFAULT_SSO_TOKEN_ERROR; either
 * way a cached token with text still wins over the error.
 */
package com.syvitia.sdk.account;

import android.text.TextUtils;

import com.syvitia.sdk.account.ssotoken.IGGSSOToken;
import com.syvitia.sdk.error.IGGErrorCodeMaps;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.support.sdk.service.request.cgi.builder.IGGServiceRequestUMSBuilder;
import com.syvitia.support.sdk.service.request.prefixe.IGGSDKServiceCall;
import com.syvitia.util.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The session of a logged-in user, with the web SSO token that lets the user into the IGG web
 * pages without logging in again.
 */
public class IGGSession extends IGGAccountSession {
    private static final String TAG = "IGGSession";
    /**
     * Reported when no usable server code exists (a reply that cannot be parsed, or a code that is
     * not all digits), and passed as the default to the REQUEST_SSO_TOKEN_MAP lookup.
     */
    private static final String DEFAULT_SSO_TOKEN_ERROR = "115004";

    public interface IGGRequestSSOTokenForWebListener {
        void onComplete(IGGException exception, String webAccessToken);
    }

    private IGGSSOToken ssoToken;

    public IGGSession() {
    }

    /**
     * Both accessors lock the session, so a token replaced in the finish callback and one read by
     * a caller go through the same lock.
     */
    public synchronized IGGSSOToken getSsoToken() {
        return ssoToken;
    }

    public synchronized void setSsoToken(IGGSSOToken ssoToken) {
        this.ssoToken = ssoToken;
    }

    /**
     * Hands out the cached token while it is valid, else asks the server for a new one for this
     * session's access key and stores it with the session. When the request fails, a cached token
     * is still handed out; with none, the server's code is mapped through REQUEST_SSO_TOKEN_MAP.
     */
    public void requestSSOTokenForWeb(final IGGRequestSSOTokenForWebListener listener) {
        // Captured once before the request, so the callback can still fall back to it after the
        // field has been replaced.
        final IGGSSOToken cached = getSsoToken();
        // A token that exists but fails isValid still causes a request, yet stays the fallback if
        // that request fails.
        if (cached != null && cached.isValid()) {
            listener.onComplete(IGGException.noneException(), cached.getSsoToken());
            return;
        }
        // Captured here so the token built in the callback records the key the request was sent
        // with.
        final String accessKey = getAccesskey();
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("access_token", accessKey);
        IGGServiceRequest.Builder builder = new IGGServiceRequestUMSBuilder("/client/web_sso_token")
                .heads(null)
                .parameters(body)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
                    @Override
                    public void onFinished(IGGSupportException exception, HTTPRequest request, HTTPResponse response) {
                        IGGSSOToken token = null;
                        IGGException failure = null;
                        if (exception.isOccurred()) {
                            failure = mapException(exception);
                        } else {
                            try {
                                // A missing response or body becomes "", which the JSONObject
                                // constructor rejects, so it ends in the catch below with
                                // DEFAULT_SSO_TOKEN_ERROR.
                                String body = response != null && response.getBody() != null ? response.getBody().getString() : "";
                                JSONObject data = new JSONObject(body).getJSONObject("data");
                                token = com.syvitia.support.sdk.account.ssotoken.IGGSSOToken.createFormJson(accessKey, data);
                            } catch (Exception e) {
                                LogUtils.e(TAG, "web SSO token response is invalid", e);
                                failure = IGGException.exception(DEFAULT_SSO_TOKEN_ERROR, "10");
                            }
                        }
                        // On success the new token replaces the cached one; a session that is not
                        // the current one keeps it in memory only.
                        if (failure == null) {
                            setSsoToken(token);
                            if (IGGSession.this == currentSession) {
                                storeSession(IGGSession.this);
                            }
                            listener.onComplete(IGGException.noneException(), token.getSsoToken());
                        } else if (cached != null && !TextUtils.isEmpty(cached.getSsoToken())) {
                            listener.onComplete(IGGException.noneException(), cached.getSsoToken());
                        } else {
                            listener.onComplete(failure, null);
                        }
                    }
                });
        // The listener is called only from the finish callback, never directly from this method.
        new IGGSDKServiceCall().call(builder.build());
    }

    private static IGGException mapException(IGGSupportException exception) {
        // The base error code wins over the request code: base "" with code "4001" maps "4001",
        // while a code such as "timeout" fails the digits test and gives DEFAULT_SSO_TOKEN_ERROR.
        String code = TextUtils.isEmpty(exception.getBaseErrorCode()) ? exception.getCode() : exception.getBaseErrorCode();
        if (code == null || !code.matches("\\d+")) {
            return IGGException.exception(DEFAULT_SSO_TOKEN_ERROR, "10");
        }
        return IGGException.createException(IGGException.exception(code), IGGErrorCodeMaps.REQUEST_SSO_TOKEN_MAP, DEFAULT_SSO_TOKEN_ERROR);
    }
}
