package com.syvitia.support.v2.sdk.account.ssotoken;

import com.syvitia.support.v2.sdk.GPCConfigurationManager;
import com.syvitia.support.v2.sdk.account.GPCSession;
import com.syvitia.support.v2.sdk.account.GPCSessionManager;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;

/**
 * Takes the web SSO token and the user id from the current v2 session and the game id from the v2
 * configuration. Without a session the token request answers 115001 and the user id is "".
 */
public class GPCSSOTokenDefaultCompatProxy implements GPCSSOTokenCompatProxy {
    private static final String TAG = "GPCSSOTokenDefaultCompatProxy";

    @Override
    public void getSSOTokenForWeb(final GPCGetWebSSOTokenListener listener) {
        GPCSession session = GPCSessionManager.sharedInstance().currentSession();
        if (session == null) {
            listener.onComplete(GPCExceptionV2.exception("115001"), null);
            return;
        }
        session.requestSSOTokenForWeb(TAG, new GPCSession.GPCRequestSSOTokenForWebListener() {
            @Override
            public void onComplete(GPCExceptionV2 e, String ssoToken) {
                listener.onComplete(e, ssoToken);
            }
        });
    }

    public String getUserId() {
        GPCSession session = GPCSessionManager.sharedInstance().currentSession();
        return session == null ? "" : session.getUserId();
    }

    public String getGameId() {
        return GPCConfigurationManager.sharedInstance().configuration().getGameId();
    }
}
