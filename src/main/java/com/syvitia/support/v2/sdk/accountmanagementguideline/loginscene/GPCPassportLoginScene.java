/*
 * Runs the passport login and then asks the account layer whether the resulting token is already
 * bound to a user, without logging in. The caller receives a GPCPassportLoginResult carrying the
 * user id, the bound flag and the new-account flag. The result also holds a
 * GPCPassportLoginContext built from the same token and account object, so the caller can go on to
 * login or createAndLogin without repeating the passport flow. setBehavior configures the manager
 * beforehand, and the host Activity forwards onActivityResult so the manager receives its results.
 */
package com.syvitia.support.v2.sdk.accountmanagementguideline.loginscene;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.sdk.error.GPCException;
import com.syvitia.support.sdk.account.IGGThirdPartyAccount;
import com.syvitia.support.sdk.account.IGGThirdPartyAccountCheckListener;
import com.syvitia.support.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.v2.sdk.account.passport.GPCPassportLoginManager;
import com.syvitia.support.v2.sdk.account.passport.bean.GPCPassportLoginBehavior;
import com.syvitia.support.v2.sdk.account.passport.bean.GPCPassportTokenResult;
import com.syvitia.support.v2.sdk.account.passport.listener.GPCPassportLoginManagerRequestTokenListener;
import com.syvitia.support.v2.util.LogUtils;

/**
 * 统一登录验证场景
 */
public class GPCPassportLoginScene {
    private static final String TAG = "GPCPassportLoginScene";

    public interface GPCPassportLoginCheckListener {
        void onComplete(IGGSupportException exception, GPCPassportLoginResult result);
    }

    private GPCPassportLoginManager manager = new GPCPassportLoginManager();
    /**
     * The same instance is passed into every context this scene creates, so the check and any
     * later login or creation share it.
     */
    private IGGThirdPartyAccount thirdPartyAccount = new IGGThirdPartyAccount();

    public GPCPassportLoginScene setBehavior(GPCPassportLoginBehavior behavior) {
        manager.setBehavior(behavior);
        return this;
    }

    /**
     * Uses the login request code, which keeps its Activity result apart from the one used by the
     * binding scene.
     */
    public void checkCandidate(Activity activity, final GPCPassportLoginCheckListener listener) {
        manager.login(GPCPassportLoginManager.REQUEST_CODE_LOGIN, activity, new GPCPassportLoginManagerRequestTokenListener() {
            @Override
            public void onLoginGPCPassportResult(GPCException exception, final GPCPassportTokenResult result) {
                // On a passport failure the error is wrapped and the result is null; no candidate
                // check is made.
                if (exception.isOccurred()) {
                    // 执行失败
                    if (listener != null) {
                        listener.onComplete(new IGGSupportException(exception), null);
                    }
                    return;
                }
                if (result == null) {
                    // Never happen
                    LogUtils.e(TAG, "数据异常！");
                    // The same error code is used for both the outer exception and its underlying
                    // exception.
                    listener.onComplete(IGGSupportException.exception("114101").underlyingException(IGGSupportException.exception("114101")), null);
                    return;
                }
                IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
                profile.setPlatform("iggaccount");
                profile.setToken(result.getToken());
                // The check only looks up the binding state; no session is created at this stage.
                thirdPartyAccount.checkCandidate(profile, new IGGThirdPartyAccountCheckListener() {
                    @Override
                    public void onComplete(IGGSupportException exception, boolean hasBound, String userId) {
                        // The result is built even when the check reports an exception, so the
                        // caller gets both, with whatever userId and hasBound the account layer
                        // supplied.
                        GPCPassportLoginResult r = new GPCPassportLoginResult();
                        r.setUserId(userId);
                        r.setHasBound(hasBound);
                        // Taken from the passport token result rather than from the check, and
                        // also copied into the context below so that its login can stamp the
                        // session.
                        r.setAccountNewlyCreated(result.isAccountNewlyCreated()); // 是否是新账号
                        r.setContext(new GPCPassportLoginContext(result.getToken(), thirdPartyAccount, result.isAccountNewlyCreated()));
                        listener.onComplete(exception, r);
                    }
                });
            }
        });

    }

    /**
     * Passes the request code, result code and data to the manager unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        manager.onActivityResult(requestCode, resultCode, data);
    }

}
