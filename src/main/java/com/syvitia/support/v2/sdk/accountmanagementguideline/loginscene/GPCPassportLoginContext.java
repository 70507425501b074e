/*
 * Holds a passport token, the account object that checked it, and whether the passport login
 * created a new account, so that a login or account creation can follow a candidate check. The
 * login scene creates these after checkCandidate. Both methods build an "iggaccount" profile from
 * the stored token and hand it to the account layer. login overwrites the session's newly-created
 * flag with the stored value, while createAndLogin leaves the flag as the account layer set it and
 * only logs it.
 */
package com.syvitia.support.v2.sdk.accountmanagementguideline.loginscene;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.support.sdk.account.IGGThirdPartyAccount;
import com.syvitia.support.sdk.account.IGGThirdPartyAccountCreateAndLoginListener;
import com.syvitia.support.sdk.account.IGGThirdPartyAccountLoginListener;
import com.syvitia.support.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.v2.util.LogUtils;

public class GPCPassportLoginContext {
    private static final String TAG = "GPCPassportLoginContext";

    public interface GPCPassportLoginListener {
        /**
         * 登录执行完成回调
         *
         * @param exception 错误信息
         */
        void onComplete(IGGSupportException exception, IGGSession session);
    }

    public interface GPCPassportCreateAndLoginListener {
        /**
         * 创建并登录执行完成回调
         *
         * @param exception 错误信息
         */
        void onComplete(IGGSupportException exception, IGGSession session);
    }

    private String token;
    /**
     * Shared with the scene that created this context, so later calls go through the same account
     * instance that ran the check.
     */
    private IGGThirdPartyAccount thirdPartyAccount;
    /**
     * Copied from the passport token result, not from the account layer; login applies it to the
     * resulting session.
     */
    private boolean accountNewlyCreated;

    public GPCPassportLoginContext(String token, IGGThirdPartyAccount thirdPartyAccount, boolean accountNewlyCreated) {
        this.token = token;
        this.thirdPartyAccount = thirdPartyAccount;
        this.accountNewlyCreated = accountNewlyCreated;
    }

    /**
     * Logs into the account the token is already bound to and passes the exception and session to
     * the listener as they were received.
     */
    public void login(final GPCPassportLoginListener listener) {
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setPlatform("iggaccount");
        profile.setToken(token);
        thirdPartyAccount.login(profile, new IGGThirdPartyAccountLoginListener() {
            @Override
            public void onComplete(IGGSupportException exception, IGGSession session) {

                LogUtils.i(TAG, "gpcLogin.loginWithThirdPartyAccount:" + accountNewlyCreated);
                // A failed login can deliver a null session, so the flag is set only when a
                // session exists; the exception is forwarded in either case.
                if (session != null) {
                    session.setAccountNewlyCreated(accountNewlyCreated);
                }
                if (listener != null) {
                    listener.onComplete(exception, session);
                }

            }
        });

    }

    /**
     * Unlike login, this method does not overwrite the session's newly-created flag; the value
     * comes from the account layer and is only logged.
     */
    public void createAndLogin(final GPCPassportCreateAndLoginListener listener) {
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setPlatform("iggaccount");
        profile.setToken(token);
        thirdPartyAccount.createAndLogin(profile, new IGGThirdPartyAccountCreateAndLoginListener() {
            @Override
            public void onComplete(IGGSupportException exception, IGGSession session) {
                if (session != null) {
                    LogUtils.i(TAG, "【事件】当前登录会话是否是新用户:" + session.isAccountNewlyCreated());
                }
                listener.onComplete(exception, session);
            }
        });
    }

}
