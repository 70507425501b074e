/*
 * Binds a passport account to the current user in two steps: bind first asks the login manager for
 * a passport token through a flow started from the given Activity, then wraps that token in an
 * "iggaccount" authorization profile and passes it to the third-party account layer. The bind
 * outcome is handed to the caller's listener. setBehavior configures the shared manager before
 * bind is called. The host Activity is expected to forward its onActivityResult here, because that
 * is the only path shown by which the manager receives results.
 */
package com.syvitia.support.v2.sdk.accountmanagementguideline.bindscene;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.sdk.error.GPCException;
import com.syvitia.support.sdk.account.IGGThirdPartyAccount;
import com.syvitia.support.sdk.account.IGGThirdPartyAccountBindListener;
import com.syvitia.support.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.v2.sdk.account.passport.GPCPassportLoginManager;
import com.syvitia.support.v2.sdk.account.passport.bean.GPCPassportLoginBehavior;
import com.syvitia.support.v2.sdk.account.passport.bean.GPCPassportTokenResult;
import com.syvitia.support.v2.sdk.account.passport.listener.GPCPassportLoginManagerRequestTokenListener;
import com.syvitia.support.v2.util.LogUtils;

/**
 * 统一登录绑定场景
 */
public class GPCPassportBindingScene {
    private static final String TAG = "GPCPassportBindingScene";

    public interface GPCPassportBindingListener {
        /**
         * 执行完成回调
         *
         * @param exception 错误信息
         */
        void onComplete(IGGSupportException exception, String userId);
    }

    /**
     * Created once per scene and reused across calls; it runs the token request and reports back
     * through the listener given to login.
     */
    private GPCPassportLoginManager manager = new GPCPassportLoginManager();
    private IGGThirdPartyAccount thirdPartyAccount = new IGGThirdPartyAccount();

    public GPCPassportBindingScene setBehavior(GPCPassportLoginBehavior behavior) {
        manager.setBehavior(behavior);
        return this;
    }

    /**
     * Uses the bind request code, so onActivityResult can tell this flow apart from a login flow
     * run by the same manager.
     */
    public void bind(Activity activity, final GPCPassportBindingListener listener) {
        manager.login(GPCPassportLoginManager.REQUEST_CODE_BIND, activity, new GPCPassportLoginManagerRequestTokenListener() {
            @Override
            public void onLoginGPCPassportResult(GPCException exception, GPCPassportTokenResult result) {
                // Failure is signalled by isOccurred rather than by a null exception; on failure
                // no bind is attempted and the user id passed on is null.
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
                // The platform tag is fixed to "iggaccount", and the passport token is the only
                // credential placed in the profile.
                profile.setPlatform("iggaccount");
                profile.setToken(result.getToken());
                thirdPartyAccount.bind(profile, new IGGThirdPartyAccountBindListener() {
                    @Override
                    public void onComplete(IGGSupportException exception, String IGGId) {
                        if (listener != null) {
                            // The account layer's exception and id are passed through unchanged,
                            // so a failed bind reaches the caller as it was reported.
                            listener.onComplete(exception, IGGId);
                        }
                    }
                });
            }
        });
    }

    /**
     * Passes the request code, result code and data to the manager unchanged; the scene does no
     * filtering of its own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        manager.onActivityResult(requestCode, resultCode, data);
    }

}
