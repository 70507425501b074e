/*
 * Supplies the Operations SDK with user id, game id, secret key and web SSO tokens by reading the
 * current account session and the IGGSDK singleton. The token request always ends in exactly one
 * listener.onComplete call. That call carries "1001" and null when there is no session, the
 * session's error code and null on failure, and "0" with the token on success. When the current
 * session is not an IGGSession, a temporary IGGSession is built from its access key to make the
 * request.
 */
package com.syvitia.iggsdkbusiness.Operations;

import com.garbelix.operations.compact.OperationsCompatProxy;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.support.util.LogUtils;

public class OperationsSDKDefaultCompatProxy implements OperationsCompatProxy {

    String TAG = "OperationsSDKDefaultCompatProxy";
    @Override
    public String getUserId() {

        // Reads the id from the current session directly, so this throws if no session exists.
        return IGGAccountSession.currentSession.getIGGId();
    }

    @Override
    public String getGameId() {

        return IGGSDK.sharedInstance().getGameId();
    }

    @Override
    public void getSSOTokenForWeb(GetWebSSOTokenListener listener) {
        // With no session, this answers right away with code "1001" and no token.
        if (IGGSession.currentSession == null) {
            listener.onComplete("1001", null);
        } else {

            // An IGGSession can request the token itself. The callback maps a failure to the
            // exception's code and a success to "0" plus the token.
            if (IGGAccountSession.currentSession instanceof IGGSession) {
                ((IGGSession) IGGAccountSession.currentSession).requestSSOTokenForWeb(new IGGSession.IGGRequestSSOTokenForWebListener() {
                    @Override
                    public void onComplete(IGGException e, String s) {
                        if (e.isOccurred()) {
                            listener.onComplete(e.getCode(),null);
                        } else {
                            listener.onComplete("0",s);
                        }
                    }
                });


            } else {
                LogUtils.e(TAG, "Found Session is not instanceof IGGSession!");

                // Fallback: copies only the access key into a new IGGSession so the token request
                // can still be made, and sends the result to the listener in the same way.
                IGGSession session = new IGGSession();
                session.setAccesskey(IGGSession.currentSession.getAccesskey());

                session.requestSSOTokenForWeb(new IGGSession.IGGRequestSSOTokenForWebListener() {
                    @Override
                    public void onComplete(IGGException e, String s) {

                        if (e.isOccurred()) {
                            LogUtils.e(TAG, "request web sso token error.errorcode:"
                                    + e.getReadableUniqueCode());
                            listener.onComplete(e.getCode(),null);
                        } else {
                            listener.onComplete("0",s);
                        }
                    }
                });
            }

        }
    }

    @Override
    public String getSecretKey() {
        // Passed through from IGGSDK unchanged.
        return IGGSDK.sharedInstance().getSecretKey();
    }
}
