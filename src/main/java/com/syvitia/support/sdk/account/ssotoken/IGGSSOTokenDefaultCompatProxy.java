/*
 * Fetches a web SSO token for the current support session and passes the result to the caller's
 * listener. With no account session it reports error "1001" at once. If the session is an
 * IGGSession it asks that session directly; otherwise it builds a new IGGSession carrying only the
 * support session's access key and asks that one. In both branches a failure forwards the
 * IGGException's code wrapped as an IGGSupportException with a null token, and success passes
 * noneException with the token.
 */
package com.syvitia.support.sdk.account.ssotoken;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.support.sdk.account.IGGSupportSession;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.util.LogUtils;

public class IGGSSOTokenDefaultCompatProxy implements IGGSSOTokenCompatProxy {

    public static final String TAG = "WebSSOToken";
    @Override
    public void getSSOTokenForWeb(final IGGGetWebSSOTokenListener listener) {
        if (IGGSupportSession.currentSession.getAccountSession() == null) {
            listener.onComplete(IGGSupportException.exception("1001"), null);
            return;
        }

        if(IGGSupportSession.currentSession.getAccountSession() instanceof IGGSession) {
            ((IGGSession)IGGSupportSession.currentSession.getAccountSession()).requestSSOTokenForWeb(new IGGSession.IGGRequestSSOTokenForWebListener() {
                @Override
                public void onComplete(IGGException exception, String webAccessToken) {
                    // exception is dereferenced without a null check, so this callback relies on
                    // receiving a non-null IGGException on success as well.
                    if (exception.isOccurred()) {
                        LogUtils.e(TAG, "request web sso token error.errorcode:" + exception.getReadableUniqueCode());

                        // The switch has only a default branch, so every error code is forwarded
                        // unchanged.
                        switch (exception.getCode()) {
                            default:
                                listener.onComplete(IGGSupportException.exception(exception.getCode()), null);
                                break;
                        }
                    } else {
                        listener.onComplete(IGGSupportException.noneException(), webAccessToken);

                    }
                }

            });
        }  else {
            LogUtils.e(TAG, "Found Session is not instanceof IGGSession!");
            // The temporary session is given just the access key; nothing else from the current
            // session is copied into it.
            IGGSession session = new IGGSession();
            session.setAccesskey(IGGSupportSession.currentSession.getAccesskey());
            session.requestSSOTokenForWeb(new IGGSession.IGGRequestSSOTokenForWebListener() {
                @Override
                public void onComplete(IGGException exception, String webAccessToken) {
                    if (exception.isOccurred()) {
                        LogUtils.e(TAG, "request web sso token error.errorcode:" + exception.getReadableUniqueCode());

                        // As in the other branch, the lone default case forwards any code as it
                        // is, with a null token.
                        switch (exception.getCode()) {
                            default:
                                listener.onComplete(IGGSupportException.exception(exception.getCode()),null);
                                break;
                        }
                    } else {
                        listener.onComplete(IGGSupportException.noneException(), webAccessToken);

                    }
                }

            });
        }
    }
}
