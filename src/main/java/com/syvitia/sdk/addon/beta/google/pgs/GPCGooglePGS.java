/*
 * Runs Google Play Games flows on top of GPCPGSHelper. Each flow first gets the player's
 * authentication profile through getProfile, which logs the sign-in outcome, then asks the helper
 * whether that player is bound to an IGG id and branches on the answer. Results reach the game as
 * onProccess steps, as onResumeForHasBound or onResumeForHasUnbound choices carrying ready-made
 * login, create-and-login and skip processes, or as onLogined and onResumed with a session. Two
 * instance flags set by the game gate the sign-in pop-up for the automatic flows, while the pop-up
 * cap and count live in the helper.
 */
package com.syvitia.sdk.addon.beta.google.pgs;

import android.app.Activity;
import android.text.TextUtils;

import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.addon.beta.google.pgs.helper.GPCGetGooglePGSAuthenticationProfileResultListener;
import com.syvitia.sdk.addon.beta.google.pgs.helper.GPCHasBoundPGSForCurrentUserIdResultListener;
import com.syvitia.sdk.addon.beta.google.pgs.helper.GPCLoginGooglePGSResultListener;
import com.syvitia.sdk.addon.beta.google.pgs.helper.GPCLoginGuestResultListener;
import com.syvitia.sdk.addon.beta.google.pgs.helper.GPCPGSHasBoundUserIdResultListener;
import com.syvitia.sdk.addon.beta.google.pgs.helper.GPCPGSHelper;
import com.syvitia.sdk.addon.beta.google.pgs.helper.PGSClient;
import com.syvitia.sdk.addon.beta.google.pgs.helper.bean.GPCDetectPGSBindResult;
import com.syvitia.sdk.addon.beta.google.pgs.helper.bean.GPCGetGooglePGSAuthenticationProfileResult;
import com.syvitia.sdk.addon.beta.google.pgs.helper.bean.GPCGuestLoginResult;
import com.syvitia.sdk.addon.beta.google.pgs.helper.bean.GPCPGSLoginResult;
import com.syvitia.sdk.addon.beta.google.pgs.process.GPCCreateAndLoginPGSProcess;
import com.syvitia.sdk.addon.beta.google.pgs.process.GPCLoginPGSProcess;
import com.syvitia.sdk.addon.beta.google.pgs.process.GPCSkipResumePGSProcess;
import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.account.IGGThirdPartyAccountHelper;
import com.syvitia.support.sdk.account.bean.IGGUserBindingProfile;
import com.syvitia.support.sdk.account.bean.IGGUserProfile;
import com.syvitia.support.sdk.error.IGGSupportException;

/**
 * The Google Play Games add-on: logs in with the player's Play Games account, binds it to the
 * current IGG id, and offers to resume the IGG account a Play Games account is bound to.
 * Explicit calls (checkCandidate, login, createAndLogin) may always pop the sign-in up; the
 * automatic ones only as their flags allow.
 */
public class GPCGooglePGS implements IGPCGooglePGS {
    /**
     * Shared by every flow and by every process handed to the game, so all of them work on the
     * same helper state.
     */
    private final GPCPGSHelper helper;
    /**
     * Both flags start true and are read only when a flow starts: this one by autoBind and resume,
     * the next by autoLogin.
     */
    private boolean canPopUpForAutoBindAndResume = true;
    private boolean canPopUpForAutoLogin = true;

    public GPCGooglePGS(Activity activity, String webClientId) {
        helper = new GPCPGSHelper(activity, webClientId);
    }

    @Override
    public void checkCandidate(final GPCCheckCandidateResultListener listener) {
        // The profile request may pop up here. A missing profile is reported as
        // CHECK_CANDIDATE_FAIL_FOR_GET_PGS_TOKEN with the sign-in error nested, and a failed bind
        // check as CHECK_CANDIDATE_FAIL_FOR_CHECK.
        getProfile(true, "check_candidate", new GPCGetGooglePGSAuthenticationProfileResultListener() {
            @Override
            public void onGetted(IGGSupportException e, GPCGetGooglePGSAuthenticationProfileResult result) {
                // Failure is judged by a null result, not by e, in this and the other profile
                // callbacks.
                if (result == null) {
                    listener.onComplete(IGGSupportException.exception(GPCAddOnError.CHECK_CANDIDATE_FAIL_FOR_GET_PGS_TOKEN).underlyingException(e), null);
                    return;
                }
                helper.checkCandidate(result, new GPCPGSHasBoundUserIdResultListener() {
                    @Override
                    public void onDetected(IGGSupportException error, GPCDetectPGSBindResult extra) {
                        if (error.isOccurred()) {
                            listener.onComplete(IGGSupportException.exception(GPCAddOnError.CHECK_CANDIDATE_FAIL_FOR_CHECK).underlyingException(error), null);
                        } else {
                            // On success the helper's none-error is passed on together with the
                            // bind result.
                            listener.onComplete(error, extra);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void autoBind(GPCAutoBindAndResumeIfNeedResultListener listener) {
        // With no profile the binding pre-check is skipped, and any resume offer compares against
        // the current session's IGG id.
        autoBind(null, listener);
    }

    /**
     * Binds the player's Play Games account to the current IGG id. When the Play Games account
     * is bound to another IGG id already, offers to resume that one (onResumeForHasBound).
     */
    @Override
    public void autoBind(final IGGUserProfile userProfile, final GPCAutoBindAndResumeIfNeedResultListener listener) {
        // Checked before any sign-in: a profile already listing a GOOGLE_PGS binding fails at once
        // with BIND_PGS_FAIL_FOR_USERID_BIND_YET, without a pop-up.
        if (hasPGSBinding(userProfile)) {
            listener.onProccess(IGGSupportException.exception(GPCAddOnError.BIND_PGS_FAIL_FOR_USERID_BIND_YET), GPCAutoBindAndResumeIfNeedResultExtensional.onAutoBindFail);
            return;
        }
        getProfile(canPopUpForAutoBindAndResume, "auto_bind", new GPCGetGooglePGSAuthenticationProfileResultListener() {
            @Override
            public void onGetted(IGGSupportException e, final GPCGetGooglePGSAuthenticationProfileResult result) {
                if (result == null) {
                    // endStepFor picks the end step from the sign-in error code.
                    listener.onProccess(IGGSupportException.exception(GPCAddOnError.LOGIN_PGS_FAIL_FOR_GET_PGS_TOKEN_FAIL).underlyingException(e), endStepFor(e));
                    return;
                }
                helper.autoBind(result, new IGGThirdPartyAccountHelper.IGGAutoBindAccountListener() {
                    @Override
                    public void onSuccess() {
                        // Updates the in-memory current session so it reads as bound without a new
                        // login.
                        IGGAccountSession.currentSession.setHasBind(true);
                        listener.onProccess(IGGSupportException.noneException(), GPCAutoBindAndResumeIfNeedResultExtensional.onAutoBindSuccess);
                    }

                    @Override
                    public void onThirdPartBindYet(String iggId) {
                        // The Play Games account already belongs to some IGG id, so instead of
                        // failing the flow goes on to offer a resume.
                        offerResume(result, userProfile, iggId, listener);
                    }

                    @Override
                    public void onIGGIDBindYet() {
                        listener.onProccess(IGGSupportException.exception(GPCAddOnError.BIND_PGS_FAIL_FOR_USERID_BIND_YET), GPCAutoBindAndResumeIfNeedResultExtensional.onAutoBindFail);
                    }

                    @Override
                    public void onFailed(IGGSupportException error) {
                        listener.onProccess(error, GPCAutoBindAndResumeIfNeedResultExtensional.onAutoBindFail);
                    }
                });
            }
        });
    }

    /**
     * Logs in to the IGG account of the player's Play Games account; with no Play Games account,
     * or one bound to no IGG id, logs in as the device's guest.
     */
    @Override
    public void autoLogin(final GPCAutoLoginGooglePGSResultListener listener) {
        // Every path ends in a login attempt: no profile, a failed bind check or an unbound player
        // falls back to guest login, and a bound player logs in with Play Games.
        getProfile(canPopUpForAutoLogin, "auto_login", new GPCGetGooglePGSAuthenticationProfileResultListener() {
            @Override
            public void onGetted(IGGSupportException e, final GPCGetGooglePGSAuthenticationProfileResult result) {
                if (result == null) {
                    loginGuest(listener);
                    return;
                }
                helper.checkCandidate(result, new GPCPGSHasBoundUserIdResultListener() {
                    @Override
                    public void onDetected(IGGSupportException error, GPCDetectPGSBindResult extra) {
                        // The error is tested first, so extra is read only after a successful
                        // check.
                        if (error.isOccurred() || !extra.hasBound) {
                            loginGuest(listener);
                            return;
                        }
                        helper.loginGooglePGS(result, new GPCLoginGooglePGSResultListener() {
                            @Override
                            public void onLogined(IGGSupportException error, GPCPGSLoginResult loginResult) {
                                // A missing login result gives a null session alongside the error.
                                listener.onLogined(error, loginResult == null ? null : loginResult.session);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void createAndLogin(GPCLoginGooglePGSResultListener listener) {
        // Explicit flows always enable the pop-up on their process, whatever the instance flags
        // say.
        GPCCreateAndLoginPGSProcess process = new GPCCreateAndLoginPGSProcess(helper, listener);
        process.setCanPopUpGooglePGSLogin(true);
        process.invoke();
    }

    @Override
    public void login(GPCLoginGooglePGSResultListener listener) {
        GPCLoginPGSProcess process = new GPCLoginPGSProcess(helper, listener);
        process.setCanPopUpGooglePGSLogin(true);
        process.invoke();
    }

    @Override
    public void resume(GPCAutoBindAndResumeIfNeedResultListener listener) {
        // With no profile, the resume offer compares against the current session's IGG id.
        resume(null, listener);
    }

    /**
     * Offers to switch from the user (the profile's, else the current session's) to the IGG
     * account the player's Play Games account is bound to; a player whose resume was skipped is not
     * offered it again.
     */
    @Override
    public void resume(final IGGUserProfile userProfile, final GPCAutoBindAndResumeIfNeedResultListener listener) {
        getProfile(canPopUpForAutoBindAndResume, "resume", new GPCGetGooglePGSAuthenticationProfileResultListener() {
            @Override
            public void onGetted(IGGSupportException e, final GPCGetGooglePGSAuthenticationProfileResult result) {
                if (result == null) {
                    listener.onProccess(IGGSupportException.exception(GPCAddOnError.RESUME_FAIL_FOR_GET_PGS_TOKEN).underlyingException(e), endStepFor(e));
                    return;
                }
                helper.checkCandidate(result, new GPCPGSHasBoundUserIdResultListener() {
                    @Override
                    public void onDetected(IGGSupportException error, GPCDetectPGSBindResult extra) {
                        if (error.isOccurred()) {
                            // A failed bind check reuses RESUME_FAIL_FOR_GET_PGS_TOKEN, and its
                            // end step is fixed to onProcessEndForGetPGSTokenFail rather than
                            // chosen by endStepFor.
                            listener.onProccess(IGGSupportException.exception(GPCAddOnError.RESUME_FAIL_FOR_GET_PGS_TOKEN).underlyingException(error),
                                    GPCAutoBindAndResumeIfNeedResultExtensional.onProcessEndForGetPGSTokenFail);
                        } else if (!extra.hasBound) {
                            // An unbound player skipped before ends quietly; otherwise the game
                            // hears of the unbound state and is then offered a new account or a
                            // skip for this player id.
                            if (helper.isResumeSkipped(result.playerId)) {
                                listener.onProccess(IGGSupportException.noneException(), GPCAutoBindAndResumeIfNeedResultExtensional.onProcessEndForSkip);
                                return;
                            }
                            listener.onProccess(IGGSupportException.exception(GPCAddOnError.RESUME_FAIL_FOR_CURRENT_USER_ID_UNBIND_PGS),
                                    GPCAutoBindAndResumeIfNeedResultExtensional.onProcessCurrentUserIDUnbind);
                            // Comes after the onProccess call above, so the game gets the unbind
                            // step before it is handed the choice.
                            listener.onResumeForHasUnbound(createAndLoginProcess(listener), new GPCSkipResumePGSProcess(helper, result.playerId, listener));
                        } else {
                            offerResume(result, userProfile, extra.boundUserID, listener);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void hasBoundGooglePGSForCurrentUserId(GPCHasBoundPGSForCurrentUserIdResultListener listener) {
        if (IGGAccountSession.currentSession == null || !IGGAccountSession.currentSession.isValid()) {
            // Without a valid current session, the listener gets HAS_BOUND_CHECK_FAIL_FOR_INIT
            // with false and null, and the helper is not asked.
            listener.onDetected(IGGSupportException.exception(GPCAddOnError.HAS_BOUND_CHECK_FAIL_FOR_INIT), false, null);
            return;
        }
        helper.hasBoundGooglePGSForCurrentUserId(listener);
    }

    @Override
    public void setPopUpGooglePGSMaxCount(int maxCount) {
        helper.setPopUpMaxCount(maxCount);
    }

    @Override
    public void resetPGSPopCount() {
        helper.resetPopCount();
    }

    @Override
    public void setCanPopUpGooglePGSLoginForAutoBindAndResume(boolean canAutoBind) {
        // Read when a later autoBind or resume starts, so a flow already running keeps the value
        // it began with.
        canPopUpForAutoBindAndResume = canAutoBind;
    }

    @Override
    public void setCanPopUpGooglePGSLoginForAutoLogin(boolean canAutoBind) {
        canPopUpForAutoLogin = canAutoBind;
    }

    /**
     * The Play Games account is bound to userIdForSegue: the user's own IGG id ends the process,
     * a player whose resume was skipped too; otherwise the game chooses to log in to it or to skip.
     */
    private void offerResume(GPCGetGooglePGSAuthenticationProfileResult result, IGGUserProfile userProfile,
                             String userIdForSegue, final GPCAutoBindAndResumeIfNeedResultListener listener) {
        // The profile's IGG id wins over the current session's. With no profile, session id "100"
        // and bound id "100", the process ends as onProcessEndForBindSamePGS; bound id "200" goes
        // on to the skip check. TextUtils.equals treats two nulls as equal.
        IGGAccountSession current = IGGAccountSession.currentSession;
        String userId = userProfile != null ? userProfile.getIGGID() : current == null ? null : current.getIGGId();
        if (TextUtils.equals(userId, userIdForSegue)) {
            listener.onProccess(IGGSupportException.noneException(), GPCAutoBindAndResumeIfNeedResultExtensional.onProcessEndForBindSamePGS);
            return;
        }
        // The skip check runs after the same-id check, so a skipped player bound to the user's own
        // id still ends as bound-to-same.
        if (helper.isResumeSkipped(result.playerId)) {
            listener.onProccess(IGGSupportException.noneException(), GPCAutoBindAndResumeIfNeedResultExtensional.onProcessEndForSkip);
            return;
        }
        // The login result is routed through resumedListener, so the game gets onResumed rather
        // than onLogined.
        GPCLoginPGSProcess login = new GPCLoginPGSProcess(helper, resumedListener(listener));
        listener.onResumeForHasBound(userIdForSegue, login, new GPCSkipResumePGSProcess(helper, result.playerId, listener));
    }

    private GPCCreateAndLoginPGSProcess createAndLoginProcess(GPCAutoBindAndResumeIfNeedResultListener listener) {
        return new GPCCreateAndLoginPGSProcess(helper, resumedListener(listener));
    }

    /**
     * Passes the session and the whole login result to onResumed; a null result gives a null
     * session.
     */
    private static GPCLoginGooglePGSResultListener resumedListener(final GPCAutoBindAndResumeIfNeedResultListener listener) {
        return new GPCLoginGooglePGSResultListener() {
            @Override
            public void onLogined(IGGSupportException error, GPCPGSLoginResult result) {
                listener.onResumed(error, result == null ? null : result.session, result);
            }
        };
    }

    private void loginGuest(final GPCAutoLoginGooglePGSResultListener listener) {
        helper.loginGuest(new GPCLoginGuestResultListener() {
            @Override
            public void onLogined(IGGSupportException error, GPCGuestLoginResult result) {
                listener.onLogined(error, result == null ? null : result.session);
            }
        });
    }

    /**
     * Gets the Play Games profile and records how the sign-in ended.
     */
    private void getProfile(boolean canPopUp, final String tag, final GPCGetGooglePGSAuthenticationProfileResultListener listener) {
        // Every profile request is logged with success, the error's readable code, the player id
        // ("" on failure) and the flow tag before the caller's listener runs.
        helper.getGooglePGSAuthenticationProfile(canPopUp, null, tag, new GPCGetGooglePGSAuthenticationProfileResultListener() {
            @Override
            public void onGetted(IGGSupportException e, GPCGetGooglePGSAuthenticationProfileResult result) {
                helper.sdkLogPopPGSRestlt(result != null, e.getReadableUniqueCode(), result == null ? "" : result.playerId, tag);
                listener.onGetted(e, result);
            }
        });
    }

    /**
     * Code mapping: not-allowed or unknown sign-in failure gives onProcessEndForNotPGSLogin; an
     * authentication-check or sign-in exception gives onProcessEndForPGSNotAvailable; any other
     * code, null included, gives onProcessEndForGetPGSTokenFail.
     */
    private static GPCAutoBindAndResumeIfNeedResultExtensional endStepFor(IGGSupportException e) {
        String code = e.getCode();
        if (GPCPGSHelper.SIGN_IN_NOT_ALLOWED.equals(code) || PGSClient.SIGN_IN_UNKNOWN_FAIL.equals(code)) {
            return GPCAutoBindAndResumeIfNeedResultExtensional.onProcessEndForNotPGSLogin;
        }
        if (PGSClient.IS_AUTHENTICATED_EXCEPTION_FAIL.equals(code) || PGSClient.SIGN_IN_EXCEPTION_FAIL.equals(code)) {
            return GPCAutoBindAndResumeIfNeedResultExtensional.onProcessEndForPGSNotAvailable;
        }
        return GPCAutoBindAndResumeIfNeedResultExtensional.onProcessEndForGetPGSTokenFail;
    }

    private static boolean hasPGSBinding(IGGUserProfile userProfile) {
        // A null profile or binding list counts as no binding; the constant-first equals below
        // also copes with a null binding type.
        if (userProfile == null || userProfile.getBindingProfiles() == null) {
            return false;
        }
        for (IGGUserBindingProfile binding : userProfile.getBindingProfiles()) {
            if (IGGSDKConstant.ThirdAccountPlatformType.GOOGLE_PGS.equals(binding.getType())) {
                return true;
            }
        }
        return false;
    }
}
