package com.syvitia.sdk.account.ssotoken;

/**
 * The web SSO token of an SDK session. Its fields, validity and persistence are those of the
 * support token, whose factories build this type.
 */
public class IGGSSOToken extends com.syvitia.support.sdk.account.ssotoken.IGGSSOToken {

    public IGGSSOToken(String accessKey) {
        super(accessKey);
    }

    /**
     * The token a login response carried with the access key; times are in seconds.
     */
    public static IGGSSOToken createFormLogin(String accessKey, String ssoToken, long expiresAt, long createdAt) {
        IGGSSOToken token = new IGGSSOToken(accessKey);
        token.setSsoToken(ssoToken);
        token.setExpiresAt(expiresAt);
        token.setCreateAt(createdAt);
        return token;
    }
}
