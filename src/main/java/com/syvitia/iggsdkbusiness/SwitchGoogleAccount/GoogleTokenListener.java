package com.syvitia.iggsdkbusiness.SwitchGoogleAccount;

/**
 * Result of reading the ID token and email from a Google sign-in result.
 */
public interface GoogleTokenListener {
    void onSuccess(String idToken, String email);

    void onFailed();
}
