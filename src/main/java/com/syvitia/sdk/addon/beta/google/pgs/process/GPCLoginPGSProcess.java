/*
 * Runs one login attempt. It asks the helper for a Play Games authentication profile tagged
 * "login_pgs" and records the outcome through helper.sdkLogPopPGSRestlt. It then either reports
 * failure 117201 or hands the profile to helper.loginGooglePGS. canPopUpGooglePGSLogin must be set
 * before invoke, because it is read only when the profile request starts. Results reach
 * autoBindAndResumeIfNeedResultListener through onLogined.
 */
package com.syvitia.sdk.addon.beta.google.pgs.process;

import android.text.TextUtils;

import com.syvitia.sdk.addon.beta.google.pgs.helper.GPCGetGooglePGSAuthenticationProfileResultListener;
import com.syvitia.sdk.addon.beta.google.pgs.helper.GPCLoginGooglePGSResultListener;
import com.syvitia.sdk.addon.beta.google.pgs.helper.GPCPGSHelper;
import com.syvitia.sdk.addon.beta.google.pgs.helper.bean.GPCGetGooglePGSAuthenticationProfileResult;
import com.syvitia.sdk.addon.beta.google.pgs.helper.bean.GPCPGSLoginResult;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.util.LogUtils;

public class GPCLoginPGSProcess implements IGPCPGSProcess {
    private static final String TAG = "GPCLoginPGSProcess";
    private GPCPGSHelper helper;
    /**
     * Receives the final result. Only the failure path checks it for null; the success path calls
     * it directly, so it must be non-null whenever a profile is obtained.
     */
    private GPCLoginGooglePGSResultListener autoBindAndResumeIfNeedResultListener;

    // 是否能跳出PGS login
    private boolean canPopUpGooglePGSLogin = false;

    public GPCLoginPGSProcess(GPCPGSHelper helper, GPCLoginGooglePGSResultListener autoBindAndResumeIfNeedResultListener) {
        this.helper = helper;
        this.autoBindAndResumeIfNeedResultListener = autoBindAndResumeIfNeedResultListener;

    }

    /**
     * Read once per invoke as the first argument of getGooglePGSAuthenticationProfile. It defaults
     * to false.
     */
    public void setCanPopUpGooglePGSLogin(boolean canPopUpGooglePGSLogin) {
        this.canPopUpGooglePGSLogin = canPopUpGooglePGSLogin;
    }

    @Override
    public void invoke() {
        LogUtils.i(TAG, "invoke");
        LogUtils.d(TAG, "canPopUpGooglePGSLogin:" + canPopUpGooglePGSLogin);
        // The same "login_pgs" tag is passed to both sdkLogPopPGSRestlt calls, so the log entries
        // match this request.
        helper.getGooglePGSAuthenticationProfile(
                canPopUpGooglePGSLogin,
                null,
                "login_pgs",
                new GPCGetGooglePGSAuthenticationProfileResultListener() {
                    // Only the profile decides the branch. A null result or an empty authCode
                    // fails even when e holds no error. e is dereferenced on both branches, so it
                    // must never be null.
                    @Override
                    public void onGetted(IGGSupportException e, GPCGetGooglePGSAuthenticationProfileResult result) {
                        // 如果結果為失敗
                        if (result == null || TextUtils.isEmpty(result.authCode)) {

                            LogUtils.i(TAG, "result == null || TextUtils.isEmpty(result.authCode)");

                            helper.sdkLogPopPGSRestlt(
                                    false,
                                    e.getReadableUniqueCode(),
                                    "",
                                    "login_pgs"
                            );
                            e.printReadableUniqueCode();

                            // 如果重新取得PGS授權錯誤,則不透過SDKLab取回PGS綁定狀態進行自動登入,直接退出
                            if (autoBindAndResumeIfNeedResultListener != null) {
                                // The helper's error is kept as the underlying cause of the fixed
                                // code 117201.
                                autoBindAndResumeIfNeedResultListener.onLogined(
                                        IGGSupportException.exception("117201")
                                                .underlyingException(e),
                                        null
                                );
                            }
                        } else {
                            // Logs success with the player ID; the failure branch logs an empty
                            // string instead.
                            helper.sdkLogPopPGSRestlt(
                                    true,
                                    e.getReadableUniqueCode(),
                                    result.playerId,
                                    "login_pgs"
                            );

                            // Passes the whole profile to the login call and relays its error and
                            // session to the stored listener unchanged.
                            helper.loginGooglePGS(
                                    result,
                                    new GPCLoginGooglePGSResultListener() {
                                        @Override
                                        public void onLogined(IGGSupportException e, GPCPGSLoginResult result) {
                                            autoBindAndResumeIfNeedResultListener.onLogined(e, result);
                                        }
                                    }
                            );
                        }
                    }
                }
        );
    }
}
