package com.garbelix.operations.compact;

/**
 * What the game supplies to the Operations SDK: who the user is, the game, and a web SSO token.
 */
public interface OperationsCompatProxy {
    String getUserId();

    String getGameId();

    void getSSOTokenForWeb(GetWebSSOTokenListener listener);

    String getSecretKey();

    interface GetWebSSOTokenListener {
        /**
         * errorCode "0" with the token on success; otherwise the error code and a null token.
         */
        void onComplete(String errorCode, String token);
    }
}
