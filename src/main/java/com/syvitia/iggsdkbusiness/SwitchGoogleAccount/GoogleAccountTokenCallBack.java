package com.syvitia.iggsdkbusiness.SwitchGoogleAccount;

/**
 * Result of asking Google for an access token of one account (SwitchingGoogleAccount's token
 * request runs on a worker thread and answers here).
 */
public interface GoogleAccountTokenCallBack {
    void onSuccess(String accountToken);

    void onFailed();
}
