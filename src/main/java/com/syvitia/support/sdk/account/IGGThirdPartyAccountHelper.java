/*
 * Static entry points that link an external sign-in to a game account, check whether it is already
 * linked, log in with it, or create an account and log in. Most platform helpers put a token, and
 * often a platform string, into an authorization profile and pass it to one of four shared
 * methods: bind, checkCandidate, login or createAndLogin. Each of these builds a fresh
 * IGGThirdPartyAccount per call and reports back through a listener. For check, login and
 * create-and-login, a wrapper listener catches base error code 915, forces a new device ID and
 * repeats the same request. The passport flow uses the two static scene objects instead:
 * checkCandidatePassport stores its result, loginPassport and createAndLoginPassport need that
 * result, and the scenes get activity results through onActivityResult.
 */
package com.syvitia.support.sdk.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.support.sdk.IGGDeviceIDRectifier;
import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.account.bean.IGGGoogleAccountAuthenticationProfile;
import com.syvitia.support.sdk.account.bean.IGGHuaweiAuthenticationProfile;
import com.syvitia.support.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.support.sdk.account.bean.IGGVKAccountAuthenticationProfile;
import com.syvitia.support.sdk.account.bean.IGGWechatAccountAuthenticationProfile;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.v2.sdk.accountmanagementguideline.bindscene.GPCPassportBindingScene;
import com.syvitia.support.v2.sdk.accountmanagementguideline.loginscene.GPCPassportLoginContext;
import com.syvitia.support.v2.sdk.accountmanagementguideline.loginscene.GPCPassportLoginResult;
import com.syvitia.support.v2.sdk.accountmanagementguideline.loginscene.GPCPassportLoginScene;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper;

/**
 * @Title: 构建一个三方账号逻辑帮助者
 */
public final class IGGThirdPartyAccountHelper {

    /**
     * Log tag shared by every log call in this class, including the ones inside the nested wrapper
     * listeners.
     */
    private static final String TAG = "IGGThirdPartyAccountHelper";
    /**** 指南：  三方绑定、三方登录、三方切号场景封装***/
    private static GPCPassportBindingScene passportBindingScene = new GPCPassportBindingScene();
    /**
     * One login scene shared by all callers; checkCandidatePassport runs on it and
     * onActivityResult feeds it. Passport checks started close together therefore run on the same
     * instance.
     */
    private static GPCPassportLoginScene loginScene = new GPCPassportLoginScene();
    /**
     * Result of the latest checkCandidatePassport callback. It is replaced on every callback, even
     * when the check failed or returned null. loginPassport and createAndLoginPassport read its
     * context and refuse to run while the result or its context is null.
     */
    private static GPCPassportLoginResult passportLoginResult;

    /**
     * google+ 账号绑定
     *
     * @param token    accessToken或者idToken
     * @param listener
     */
    public static void bindGoogle(String token, IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType tokenType,
                                  final IGGBindAccountListener listener) {
        LogUtils.d(TAG, "bindGoogle:");
        IGGGoogleAccountAuthenticationProfile authenticationProfile = new IGGGoogleAccountAuthenticationProfile();
        // The token string is stored unchanged. tokenType alone tells the profile whether it holds
        // an access token or an ID token. The platform string is "googleplus" for both kinds.
        authenticationProfile.setTokenType(tokenType);
        authenticationProfile.setPlatform("googleplus");
        authenticationProfile.setToken(token);
        bind(authenticationProfile, listener);
    }

    /**
     * Defaults to ACCESS_TOKEN. A caller holding an ID token must use bindGoogleByIDToken, because
     * the string itself does not say which kind it is.
     */
    public static void bindGoogle(String accessToken, final IGGBindAccountListener listener) {
        bindGoogle(accessToken, IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType.ACCESS_TOKEN, listener);
    }

    public static void bindGoogleByIDToken(String idToken, final IGGBindAccountListener listener) {
        // Same profile as the access-token overload except for the ID_TOKEN type.
        bindGoogle(idToken, IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType.ID_TOKEN, listener);
    }

    /**
     * 封装passport场景需要监听activity回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both scenes, whatever the request code, and each scene decides for
        // itself whether the code belongs to it. The binding scene is called before the login
        // scene.
        passportBindingScene.onActivityResult(requestCode, resultCode, data);
        loginScene.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 禅游（passport）账号绑定，绑定结果通过listener回调
     *
     * @param activity
     * @param listener
     */
    public static void bindPassport(Activity activity, final IGGBindAccountListener listener) {
        LogUtils.d(TAG, "bindPassport:");
        // This callback orders its checks differently from bind(). A failure with a non-empty
        // iggId goes straight to onFailed. Only when iggId is empty are base codes 12204 and 12205
        // turned into onThirdPartBindYet and onIGGIDBindYet.
        passportBindingScene.bind(activity, new GPCPassportBindingScene.GPCPassportBindingListener() {
            @Override
            public void onComplete(IGGSupportException error, String iggId) {
                // The error is used without a null check, so the scene is expected to always pass
                // an error object whose isNone() marks success.
                if (error.isNone()) {
                    listener.onSuccess();
                } else if (!"".equals(iggId)) {
                    listener.onFailed(error);
                } else {
                    if ("12204".equals(error.getBaseErrorCode())) {
                        listener.onThirdPartBindYet();
                    } else if ("12205".equals(error.getBaseErrorCode())) {
                        listener.onIGGIDBindYet();
                    } else {
                        listener.onFailed(error);
                    }
                }

            }
        });
    }

    /**
     * 华为账号绑定
     *
     * @param profile
     * @param listener
     */
    public static void bindHuawei(IGGThirdPartyAuthorizationProfile profile, final IGGBindAccountListener listener) {
        // The caller's profile is used exactly as given; no token or platform is set here, unlike
        // the Facebook and Amazon helpers.
        bind(profile, listener);
    }

    /**
     * 微信账号绑定
     *
     * @param code     code
     * @param listener
     */
    public static void bindWechat(String code, final IGGBindAccountListener listener) {
        LogUtils.d(TAG, "bindWechat:");
        IGGWechatAccountAuthenticationProfile profile = new IGGWechatAccountAuthenticationProfile();
        // The WeChat code goes into the token field of a WeChat-specific profile class. No
        // platform string is set in this method.
        profile.setToken(code);
        bind(profile, listener);
    }

    /**
     * facebook账号绑定
     *
     * @param token
     * @param listener
     */
    public static void bindFacebook(String token, final IGGBindAccountListener listener) {
        LogUtils.d(TAG, "bindFacebook:");
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setToken(token);
        profile.setPlatform("facebook");
        bind(profile, listener);
    }

    /**
     * Like bindWechat, this puts the code into the token of a platform-specific profile class and
     * sets no platform string here.
     */
    public static void bindVK(String code, final IGGBindAccountListener listener) {
        LogUtils.d(TAG, "bindVK:");
        IGGVKAccountAuthenticationProfile profile = new IGGVKAccountAuthenticationProfile();
        profile.setToken(code);
        bind(profile, listener);
    }

    /**
     * Uses the generic profile class, so the platform has to be named explicitly as "amazon".
     */
    public static void bindAmazon(String token, final IGGBindAccountListener listener) {
        LogUtils.d(TAG, "bindAmazon:");
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setToken(token);
        profile.setPlatform("amazon");
        bind(profile, listener);
    }

    /**
     * Google Play games Service 账号绑定
     *
     * @param profile
     * @param listener
     */
    public static void bindGooglePGS(IGGThirdPartyAuthorizationProfile profile, final IGGBindAccountListener listener) {
        // The log concatenates the profile, which relies on its toString; otherwise the caller's
        // profile goes to bind unchanged.
        LogUtils.d(TAG, "bindGooglePGS:" + profile);
        bind(profile, listener);
    }

    /**
     * 绑定接口提取
     *
     * @param profile
     * @param listener
     */
    public static void bind(IGGThirdPartyAuthorizationProfile profile, final IGGBindAccountListener listener) {
        // Each bind uses its own IGGThirdPartyAccount, so no state carries from one call to the
        // next. bind has no 915 wrapper, so a 915 result is routed like any other error by the
        // branches below.
        IGGThirdPartyAccount thirdPartyAccount = new IGGThirdPartyAccount();
        thirdPartyAccount.bind(profile, new IGGThirdPartyAccountBindListener() {
            @Override
            public void onComplete(IGGSupportException error, String iggId) {
                if (error.isNone()) {
                    listener.onSuccess();
                } else if (!"".equals(iggId)) {
                    listener.onThirdPartBindYet();
                } else {
                    if ("12205".equals(error.getBaseErrorCode())) {
                        listener.onIGGIDBindYet();
                    } else {
                        listener.onFailed(error);
                    }
                }
            }
        });
    }

    /**
     * 静默绑定三方接口
     *
     * @param profile
     * @param listener
     */
    public static void autoBind(IGGThirdPartyAuthorizationProfile profile, final IGGAutoBindAccountListener listener) {
        IGGThirdPartyAccount thirdPartyAccount = new IGGThirdPartyAccount();
        // The routing has the same shape as bind, but it hands the iggId to onThirdPartBindYet and
        // checks code 13205 instead of 12205. For example, code 12205 with an empty iggId ends in
        // onFailed here, while bind would call onIGGIDBindYet.
        thirdPartyAccount.autoBind(profile, new IGGThirdPartyAccountBindListener() {
            @Override
            public void onComplete(IGGSupportException error, String iggId) {
                if (error.isNone()) {
                    listener.onSuccess();
                } else if (!"".equals(iggId)) {
                    listener.onThirdPartBindYet(iggId);
                } else {
                    if ("13205".equals(error.getBaseErrorCode())) {
                        listener.onIGGIDBindYet();
                    } else {
                        listener.onFailed(error);
                    }
                }
            }
        });
    }

    /**
     * Google+账号切换
     *
     * @param accessToken
     * @param listener
     */
    private static void switchAccountGoogle(String accessToken, final IGGSwitchAccountListener listener) {
        IGGGoogleAccountAuthenticationProfile profile = new IGGGoogleAccountAuthenticationProfile();
        // The switch path always sends an access token; it has no ID-token variant.
        profile.setTokenType(IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType.ACCESS_TOKEN);
        profile.setToken(accessToken);
        profile.setPlatform("googleplus");
        switchAccount(profile, listener);
    }

    /**
     * 华为账号切换
     *
     * @param huaweiId
     * @param playerLevel
     * @param ts
     * @param gameAuthSign
     * @param playerName
     * @param listener
     */
    private static void switchAccountHuawei(String huaweiId, String playerLevel, String ts, String gameAuthSign, String playerName, final IGGSwitchAccountListener listener) {
        // Unlike bindHuawei and loginHuawei, this builds the Huawei profile from its separate
        // fields and sets platform "huawei" itself. The log line includes the player id and the
        // display name.
        LogUtils.d(TAG, "switchAccountHuawei:" + huaweiId + ", " + playerName);
        IGGHuaweiAuthenticationProfile profile = new IGGHuaweiAuthenticationProfile();
        profile.setDisplayName(playerName);
        profile.setGameAuthSign(gameAuthSign);
        profile.setPlayerId(huaweiId);
        profile.setPlayerLevel(playerLevel);
        profile.setTs(ts);
        profile.setPlatform("huawei");
        switchAccount(profile, listener);
    }

    /**
     * 微信账号切换
     *
     * @param code     code
     * @param listener
     */
    private static void switchAccountWechat(String code, final IGGSwitchAccountListener listener) {
        IGGWechatAccountAuthenticationProfile profile = new IGGWechatAccountAuthenticationProfile();
        // The code goes in as the token; as in bindWechat, no platform is set here.
        profile.setToken(code);
        switchAccount(profile, listener);
    }

    /**
     * facebook账号切换
     *
     * @param token
     * @param listener
     */
    private static void switchAccountFacebook(final String token, final IGGSwitchAccountListener listener) {
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        // Same generic profile with platform "facebook" that bindFacebook and loginFacebook build.
        profile.setToken(token);
        profile.setPlatform("facebook");
        switchAccount(profile, listener);
    }

    private static void switchAccountAmazon(String token, final IGGSwitchAccountListener listener) {
        // Same generic profile with platform "amazon" that the other Amazon helpers build.
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setToken(token);
        profile.setPlatform("amazon");
        switchAccount(profile, listener);
    }

    /**
     * Google Play games Service 账号切换
     *
     * @param profile
     * @param listener
     */
    private static void switchAccountGooglePGS(IGGThirdPartyAuthorizationProfile profile, final IGGSwitchAccountListener listener) {
        // The caller's profile is passed on unchanged, as in bindGooglePGS.
        switchAccount(profile, listener);
    }

    /**
     * 切换三方账号接口
     *
     * @param profile
     * @param listener
     */
    private static void switchAccount(final IGGThirdPartyAuthorizationProfile profile, final IGGSwitchAccountListener listener) {
        // The profile must be non-null, because getPlatform is called before anything else.
        LogUtils.d(TAG, "switchAccount:" + profile.getPlatform());
        // Two requests run in order. First checkCandidate finds out whether the external account
        // already has a game account. Then login runs when hasBound is true, and createAndLogin
        // when it is false. A failed check reports its error without trying either step. Both
        // steps go through the 915 wrappers, so the device ID can change in either step.
        checkCandidate(profile, new IGGThirdPartyAccountCheckListener() {
            @Override
            public void onComplete(IGGSupportException error, boolean hasBound, String iggId) {
                LogUtils.d(TAG, "IGGId:" + iggId + ", hasBound:" + hasBound);
                if (error.isNone()) {
                    if (hasBound) {
                        LogUtils.d(TAG, "login");
                        login(profile, new IGGThirdPartyAccountLoginListener() {
                            @Override
                            public void onComplete(IGGSupportException error, IGGSession session) {
                                // This error is a new parameter that hides the check's error. Only
                                // the login result decides success at this point.
                                if (error.isNone()) {
                                    listener.onSuccess(session);
                                } else {
                                    listener.onFailed(error);
                                }
                            }
                        });
                    } else {
                        LogUtils.d(TAG, "createAndLogin");
                        createAndLogin(profile, new IGGThirdPartyAccountCreateAndLoginListener() {
                            @Override
                            public void onComplete(IGGSupportException error, IGGSession session) {
                                // As in the login branch, only the create-and-login error decides
                                // success; the session is passed on unchanged.
                                if (error.isNone()) {
                                    listener.onSuccess(session);
                                } else {
                                    listener.onFailed(error);
                                }
                            }
                        });
                    }
                } else {
                    listener.onFailed(error);
                }
            }
        });
    }

    /**
     * 检查google+IGGId绑定
     *
     * @param accessToken
     * @param listener
     */
    public static void checkCandidateGoogle(String accessToken, IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType tokenType, final IGGThirdPartyAccountCheckListener listener) {
        LogUtils.d(TAG, "checkCandidateGoogle:");
        IGGGoogleAccountAuthenticationProfile profile = new IGGGoogleAccountAuthenticationProfile();
        // The access-token and ID-token overloads both end here and differ only in tokenType; the
        // platform is always "googleplus".
        profile.setTokenType(tokenType);
        profile.setToken(accessToken);
        profile.setPlatform("googleplus");
        checkCandidate(profile, listener);
    }

    /**
     * 检查google+IGGId绑定
     *
     * @param accessToken
     * @param listener
     */
    public static void checkCandidateGoogle(String accessToken, final IGGThirdPartyAccountCheckListener listener) {
        // Defaults to ACCESS_TOKEN, matching bindGoogle and loginGoogle.
        checkCandidateGoogle(accessToken, IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType.ACCESS_TOKEN, listener);
    }

    /**
     * 检查google+IGGId绑定
     *
     * @param idToken
     * @param listener
     */
    public static void checkCandidateGoogleByIdToken(String idToken, final IGGThirdPartyAccountCheckListener listener) {
        checkCandidateGoogle(idToken, IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType.ID_TOKEN, listener);
    }

    /**
     * 封装passport指南场景，检查是否绑定
     *
     * @param activity
     * @param listener
     */
    public static void checkCandidatePassport(Activity activity, final IGGThirdPartyAccountCheckListener listener) {
        LogUtils.d(TAG, "checkCandidatePassport:");
        // Unlike the other checks, this runs on the shared loginScene and needs an Activity. Its
        // result skips the 915 wrapper used by checkCandidate.
        loginScene.checkCandidate(activity, new GPCPassportLoginScene.GPCPassportLoginCheckListener() {
            @Override
            public void onComplete(IGGSupportException error, GPCPassportLoginResult result) {
                // The result is stored before the listener runs, so the listener can call
                // loginPassport or createAndLoginPassport straight away. A null result still
                // replaces any earlier one.
                passportLoginResult = result;
                // A null result is reported as hasBound false with iggId "", next to whatever
                // error came back.
                listener.onComplete(error, result == null ? false : result.isHasBound(), result == null ? "" : result.getUserId());
            }
        });
    }

    /**
     * 检查微信IGGId绑定
     *
     * @param code     code
     * @param listener
     */
    public static void checkCandidateWechat(String code, final IGGThirdPartyAccountCheckListener listener) {
        LogUtils.d(TAG, "checkCandidateWechat:");
        IGGWechatAccountAuthenticationProfile profile = new IGGWechatAccountAuthenticationProfile();
        // The code becomes the token of a WeChat profile, as in bindWechat and loginWechat.
        profile.setToken(code);
        checkCandidate(profile, listener);
    }

    /**
     * 检查华为IGGId绑定
     *
     * @param profile
     * @param listener
     */
    public static void checkCandidateHuawei(final IGGThirdPartyAuthorizationProfile profile, final IGGThirdPartyAccountCheckListener listener) {
        // getPlatform is called for the log, so the profile must be non-null here, unlike the PGS
        // helpers that only concatenate it.
        LogUtils.d(TAG, "checkCandidateHuawei:" + profile.getPlatform());
        checkCandidate(profile, listener);
    }

    /**
     * 检查facebookIGGId绑定
     *
     * @param token
     * @param listener
     */
    public static void checkCandidateFacebook(String token, final IGGThirdPartyAccountCheckListener listener) {
        LogUtils.d(TAG, "checkCandidateFacebook:");
        IGGThirdPartyAuthorizationProfile authorizationProfile = new IGGThirdPartyAuthorizationProfile();
        authorizationProfile.setPlatform("facebook");
        // Generic profile: the platform "facebook" is set explicitly, alongside the token.
        authorizationProfile.setToken(token);
        checkCandidate(authorizationProfile, listener);
    }

    public static void checkCandidateVK(String code, final IGGThirdPartyAccountCheckListener listener) {
        LogUtils.d(TAG, "checkCandidateVK:");
        IGGVKAccountAuthenticationProfile profile = new IGGVKAccountAuthenticationProfile();
        // The code becomes the token of a VK profile, with no platform set here.
        profile.setToken(code);
        checkCandidate(profile, listener);
    }

    public static void checkCandidateAmazon(String token, final IGGThirdPartyAccountCheckListener listener) {
        LogUtils.d(TAG, "checkCandidateAmazon:");
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setToken(token);
        // Generic profile: the platform "amazon" is set explicitly.
        profile.setPlatform("amazon");
        checkCandidate(profile, listener);
    }

    /**
     * 检查Google Play games Service账号IGGId绑定
     *
     * @param profile
     * @param listener
     */
    public static void checkCandidateGooglePGS(IGGThirdPartyAuthorizationProfile profile, final IGGThirdPartyAccountCheckListener listener) {
        LogUtils.d(TAG, "checkCandidateGooglePGS:" + profile);
        // The caller's profile is checked as given.
        checkCandidate(profile, listener);
    }

    /**
     * 检查IGGId绑定接口提取
     *
     * @param profile
     * @param listener
     */
    public static void checkCandidate(final IGGThirdPartyAuthorizationProfile profile, final IGGThirdPartyAccountCheckListener listener) {
        // This is the account check. The listener is wrapped so that base error code 915 forces a
        // new device ID and reruns the check.
        IGGThirdPartyAccount thirdPartyAccount = new IGGThirdPartyAccount();
        // The wrapper keeps the profile, so any retry sends exactly the same profile again. The
        // wrapper also stays the listener for every retry.
        thirdPartyAccount.checkCandidate(profile, new IGGWrapperThirdPartyAccountCheckListener(profile, listener));
    }

    /**
     * google账号登录
     *
     * @param token
     * @param listener
     */
    public static void loginGoogle(String token, IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType tokenType,
                                   final IGGThirdPartyAccountLoginListener listener) {
        LogUtils.d(TAG, "loginGoogle:");
        IGGGoogleAccountAuthenticationProfile profile = new IGGGoogleAccountAuthenticationProfile();
        profile.setTokenType(tokenType);
        // As in bindGoogle, the token kind comes only from tokenType, and the platform is
        // "googleplus" for both kinds.
        profile.setToken(token);
        profile.setPlatform("googleplus");
        login(profile, listener);
    }

    /**
     * google账号登录，使用accessToken登录
     *
     * @param token
     * @param listener
     */
    public static void loginGoogle(String token, final IGGThirdPartyAccountLoginListener listener) {
        // Defaults to ACCESS_TOKEN; loginGoogleByIdToken is the ID-token variant.
        loginGoogle(token, IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType.ACCESS_TOKEN, listener);
    }

    /**
     * google账号登录，使用idToken登录
     *
     * @param token
     * @param listener
     */
    public static void loginGoogleByIdToken(String token, final IGGThirdPartyAccountLoginListener listener) {
        loginGoogle(token, IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType.ID_TOKEN, listener);
    }

    /**
     * 指南：禅游登录
     *
     * @param listener
     */
    public static void loginPassport(final IGGThirdPartyAccountLoginListener listener) {
        LogUtils.d(TAG, "loginPassport:");
        // Needs an earlier checkCandidatePassport whose result carried a context. A successful
        // check is not itself required. The login then runs on that stored context, and its error
        // and session are passed straight through.
        if (passportLoginResult != null && passportLoginResult.getContext() != null) {
            passportLoginResult.getContext().login(new GPCPassportLoginContext.GPCPassportLoginListener() {
                @Override
                public void onComplete(IGGSupportException error, IGGSession session) {
                    listener.onComplete(error, session);
                }
            });
        } else {
            LogUtils.w(TAG, "loginPassport need check!!!");
            // With no stored context, the listener is called synchronously, before this method
            // returns, with error 114108 and a null session.
            listener.onComplete(IGGSupportException.exception("114108"), null);//还没check
        }
    }

    /**
     * 华为账号登录
     *
     * @param profile
     * @param listener
     */
    public static void loginHuawei(final IGGThirdPartyAuthorizationProfile profile, final IGGThirdPartyAccountLoginListener listener) {
        // getPlatform is called for the log, so the profile must be non-null.
        LogUtils.d(TAG, "loginHuawei:" + profile.getPlatform());
        login(profile, listener);
    }

    /**
     * 微信账号登录
     *
     * @param code     code
     * @param listener
     */
    public static void loginWechat(String code, final IGGThirdPartyAccountLoginListener listener) {
        LogUtils.d(TAG, "loginWechat:");
        IGGWechatAccountAuthenticationProfile profile = new IGGWechatAccountAuthenticationProfile();
        // Same WeChat profile as the bind and check helpers, with the code as the token.
        profile.setToken(code);
        login(profile, listener);
    }

    /**
     * facebook账号登录
     *
     * @param token
     * @param listener
     */
    public static void loginFacebook(String token, final IGGThirdPartyAccountLoginListener listener) {
        LogUtils.d(TAG, "loginFacebook:");
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setToken(token);
        // Generic profile, so "facebook" is named explicitly.
        profile.setPlatform("facebook");
        login(profile, listener);
    }

    public static void loginVK(String code, final IGGThirdPartyAccountLoginListener listener) {
        LogUtils.d(TAG, "loginVK:");
        IGGVKAccountAuthenticationProfile profile = new IGGVKAccountAuthenticationProfile();
        // Same VK profile as the bind and check helpers.
        profile.setToken(code);
        login(profile, listener);
    }

    public static void loginAmazon(String token, final IGGThirdPartyAccountLoginListener listener) {
        LogUtils.d(TAG, "loginAmazon:");
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setToken(token);
        // Generic profile, so "amazon" is named explicitly.
        profile.setPlatform("amazon");
        login(profile, listener);
    }

    /**
     * Google Play games Service 账号登录
     *
     * @param profile
     * @param listener
     */
    public static void loginGooglePGS(IGGThirdPartyAuthorizationProfile profile, final IGGThirdPartyAccountLoginListener listener) {
        LogUtils.d(TAG, "loginGooglePGS:" + profile);
        // The caller's profile goes to login unchanged.
        login(profile, listener);
    }

    /**
     * 登录接口提取
     *
     * @param profile
     * @param listener
     */
    public static void login(IGGThirdPartyAuthorizationProfile profile, final IGGThirdPartyAccountLoginListener listener) {
        IGGThirdPartyAccount thirdPartyAccount = new IGGThirdPartyAccount();
        // As with bind and checkCandidate, each login uses its own IGGThirdPartyAccount, and the
        // listener is wrapped for 915 handling.
        thirdPartyAccount.login(profile, new IGGWrapperThirdPartyAccountLoginListener(profile, listener));
    }

    /**
     * google创建并登录
     *
     * @param token
     * @param listener
     */
    public static void createAndLoginGoogle(String token, IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType tokenType,
                                            final IGGThirdPartyAccountCreateAndLoginListener listener) {
        LogUtils.d(TAG, "loginGoogle:");
        IGGGoogleAccountAuthenticationProfile profile = new IGGGoogleAccountAuthenticationProfile();
        // Same Google profile as loginGoogle; it differs only in calling createAndLogin.
        profile.setTokenType(tokenType);
        profile.setToken(token);
        profile.setPlatform("googleplus");
        createAndLogin(profile, listener);
    }

    /**
     * google创建并登录，使用accessToken登录
     *
     * @param accessToken
     * @param listener
     */
    public static void createAndLoginGoogle(String accessToken, final IGGThirdPartyAccountCreateAndLoginListener listener) {
        // Defaults to ACCESS_TOKEN; createAndLoginGoogleByIdToken is the ID-token variant.
        createAndLoginGoogle(accessToken, IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType.ACCESS_TOKEN, listener);
    }

    /**
     * google创建并登录，使用idToken登录
     *
     * @param idToken
     * @param listener
     */
    public static void createAndLoginGoogleByIdToken(String idToken, final IGGThirdPartyAccountCreateAndLoginListener listener) {
        createAndLoginGoogle(idToken, IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType.ID_TOKEN, listener);
    }

    /**
     * 指南：创建禅游并进入游戏
     *
     * @param listener
     */
    public static void createAndLoginPassport(final IGGThirdPartyAccountCreateAndLoginListener listener) {
        LogUtils.d(TAG, "createAndLoginPassport:");
        // Same precondition as loginPassport: the stored check result must hold a context. The
        // create-and-login then runs on that context, and its outcome is passed through unchanged.
        if (passportLoginResult != null && passportLoginResult.getContext() != null) {
            passportLoginResult.getContext().createAndLogin(new GPCPassportLoginContext.GPCPassportCreateAndLoginListener() {
                @Override
                public void onComplete(IGGSupportException error, IGGSession session) {
                    listener.onComplete(error, session);
                }
            });
        } else {
            LogUtils.w(TAG, "createAndLoginPassport need check!!!");
            // Fails synchronously with error 114109, a different code from loginPassport's, and a
            // null session.
            listener.onComplete(IGGSupportException.exception("114109"), null);//还没check
        }
    }

    /**
     * 华为账号创建并登录
     *
     * @param profile
     * @param listener
     */
    public static void createAndLoginHuawei(IGGThirdPartyAuthorizationProfile profile, final IGGThirdPartyAccountCreateAndLoginListener listener) {
        LogUtils.d(TAG, "loginHuawei:" + profile.getPlatform());
        // The caller's profile is used as given; it must be non-null for the log line above.
        createAndLogin(profile, listener);
    }

    /**
     * 微信账号创建并登录
     *
     * @param code     code
     * @param listener
     */
    public static void createAndLoginWechat(String code, final IGGThirdPartyAccountCreateAndLoginListener listener) {
        LogUtils.d(TAG, "loginWechat:");
        IGGWechatAccountAuthenticationProfile profile = new IGGWechatAccountAuthenticationProfile();
        // Same WeChat profile as loginWechat; the only difference is the createAndLogin call.
        profile.setToken(code);
        createAndLogin(profile, listener);
    }

    /**
     * facebook账号创建并登录
     *
     * @param token
     * @param listener
     */
    public static void createAndLoginFacebook(String token, final IGGThirdPartyAccountCreateAndLoginListener listener) {
        LogUtils.d(TAG, "loginFacebook:");
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setToken(token);
        // Generic profile with platform "facebook", as in loginFacebook.
        profile.setPlatform("facebook");
        createAndLogin(profile, listener);
    }

    public static void createAndLoginVK(String code, final IGGThirdPartyAccountCreateAndLoginListener listener) {
        LogUtils.d(TAG, "createAndLoginVK:");
        IGGVKAccountAuthenticationProfile profile = new IGGVKAccountAuthenticationProfile();
        // Same VK profile as loginVK.
        profile.setToken(code);
        createAndLogin(profile, listener);
    }

    public static void createAndLoginAmazon(String token, final IGGThirdPartyAccountCreateAndLoginListener listener) {
        LogUtils.d(TAG, "loginAmazon:");
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setToken(token);
        // Generic profile with platform "amazon", as in loginAmazon.
        profile.setPlatform("amazon");
        createAndLogin(profile, listener);
    }

    /**
     * Google Play games Service 账号创建并登录
     *
     * @param profile
     * @param listener
     */
    public static void createAndLoginGooglePGS(IGGThirdPartyAuthorizationProfile profile, final IGGThirdPartyAccountCreateAndLoginListener listener) {
        LogUtils.d(TAG, "createAndLoginGooglePGS:" + profile);
        // The caller's profile goes to createAndLogin unchanged.
        createAndLogin(profile, listener);
    }

    /**
     * 创建接口提取
     *
     * @param profile
     * @param listener
     */
    public static void createAndLogin(IGGThirdPartyAuthorizationProfile profile, final IGGThirdPartyAccountCreateAndLoginListener listener) {
        IGGThirdPartyAccount thirdPartyAccount = new IGGThirdPartyAccount();
        // Each call uses its own IGGThirdPartyAccount, and the listener is wrapped for 915 handling.
        thirdPartyAccount.createAndLogin(profile, new IGGWrapperThirdPartyAccountCreateAndLoginListener(profile, listener));
    }

    /**
     * Handles one check request. It keeps the profile and the caller's listener, catches base code
     * 915, and passes every other outcome on unchanged.
     */
    private static class IGGWrapperThirdPartyAccountCheckListener implements IGGThirdPartyAccountCheckListener {

        private IGGThirdPartyAccountCheckListener realThirdPartyAccountCheckListener;
        private IGGThirdPartyAuthorizationProfile realThirdPartyAuthorizationProfile;

        public IGGWrapperThirdPartyAccountCheckListener(IGGThirdPartyAuthorizationProfile profile, IGGThirdPartyAccountCheckListener listener) {
            this.realThirdPartyAccountCheckListener = listener;
            this.realThirdPartyAuthorizationProfile = profile;
        }

        /**
         * /client/binding/platform 返回915时强制更换设备ID并重试
         *
         * @param error
         * @param hasBound
         * @param iggId
         */
        @Override
        public void onComplete(IGGSupportException error, boolean hasBound, String iggId) {
            // A null error is passed on as-is and never retried, because TextUtils.equals compares
            // null safely. Only an exact "915" base code starts a retry.
            if (error != null && TextUtils.equals(error.getBaseErrorCode(), "915")) {
                LogUtils.i(TAG, "/client/binding/platform 915");
                // The old ID is read before forceChangeForAbnormalId, so the event can report both
                // the old and the new device ID.
                String oldDeviceId = IGGSDKSupport.sharedInstance().getDeviceId();
                IGGDeviceIDRectifier.sharedInstance().forceChangeForAbnormalId();
                SDKEventHelper.Companion.sdkLoginFailedForAbnormalIDEvent("/client/binding/platform", oldDeviceId, IGGSDKSupport.sharedInstance().getDeviceId());
                // The retry uses a new IGGThirdPartyAccount and passes this wrapper again. Each
                // further 915 changes the device ID again and repeats the check, and the caller's
                // listener only ever sees a result other than 915.
                IGGThirdPartyAccount thirdPartyAccount = new IGGThirdPartyAccount();
                thirdPartyAccount.checkCandidate(realThirdPartyAuthorizationProfile, this);
            } else {
                realThirdPartyAccountCheckListener.onComplete(error, hasBound, iggId);
            }

        }
    }

    /**
     * Same 915 handling as the check wrapper, applied to login. The event is tagged with the
     * access-token path instead of the binding path.
     */
    private static class IGGWrapperThirdPartyAccountLoginListener implements IGGThirdPartyAccountLoginListener {

        private IGGThirdPartyAccountLoginListener realThirdPartyAccountLoginListener;
        private IGGThirdPartyAuthorizationProfile realThirdPartyAuthorizationProfile;

        public IGGWrapperThirdPartyAccountLoginListener(IGGThirdPartyAuthorizationProfile profile, IGGThirdPartyAccountLoginListener listener) {
            this.realThirdPartyAccountLoginListener = listener;
            this.realThirdPartyAuthorizationProfile = profile;
        }

        /**
         * /client/access_token/platform 915
         *
         * @param error
         * @param session
         */
        @Override
        public void onComplete(IGGSupportException error, IGGSession session) {
            // As in the check wrapper, a null error or any code other than 915 goes straight to
            // the caller's listener.
            if (error != null && TextUtils.equals(error.getBaseErrorCode(), "915")) {
                LogUtils.i(TAG, "/client/access_token/platform 915");
                String oldDeviceId = IGGSDKSupport.sharedInstance().getDeviceId();
                IGGDeviceIDRectifier.sharedInstance().forceChangeForAbnormalId();
                SDKEventHelper.Companion.sdkLoginFailedForAbnormalIDEvent("/client/access_token/platform", oldDeviceId, IGGSDKSupport.sharedInstance().getDeviceId());
                IGGThirdPartyAccount thirdPartyAccount = new IGGThirdPartyAccount();
                // The login is retried with the stored profile under the new device ID. This
                // wrapper stays the listener, so repeated 915 results keep looping back here.
                thirdPartyAccount.login(realThirdPartyAuthorizationProfile, this);
            } else {
                realThirdPartyAccountLoginListener.onComplete(error, session);
            }
        }
    }

    /**
     * Same 915 handling again, for account creation; the retry repeats the whole create-and-login
     * request.
     */
    private static class IGGWrapperThirdPartyAccountCreateAndLoginListener implements IGGThirdPartyAccountCreateAndLoginListener {

        private IGGThirdPartyAccountCreateAndLoginListener realThirdPartyAccountCreateAndLoginListener;
        private IGGThirdPartyAuthorizationProfile realThirdPartyAuthorizationProfile;

        public IGGWrapperThirdPartyAccountCreateAndLoginListener(IGGThirdPartyAuthorizationProfile profile, IGGThirdPartyAccountCreateAndLoginListener listener) {
            this.realThirdPartyAccountCreateAndLoginListener = listener;
            this.realThirdPartyAuthorizationProfile = profile;
        }

        /**
         * /client/member/platform 915
         *
         * @param error
         * @param session
         */
        @Override
        public void onComplete(IGGSupportException error, IGGSession session) {
            if (error != null && TextUtils.equals(error.getBaseErrorCode(), "915")) {
                LogUtils.i(TAG, "/client/member/platform 915");
                String oldDeviceId = IGGSDKSupport.sharedInstance().getDeviceId();
                IGGDeviceIDRectifier.sharedInstance().forceChangeForAbnormalId();
                // The event is tagged with the member path, so the three wrappers can be told
                // apart in the collected events.
                SDKEventHelper.Companion.sdkLoginFailedForAbnormalIDEvent("/client/member/platform", oldDeviceId, IGGSDKSupport.sharedInstance().getDeviceId());
                IGGThirdPartyAccount thirdPartyAccount = new IGGThirdPartyAccount();
                // The same profile is sent again under the new device ID, and this wrapper
                // receives the result again.
                thirdPartyAccount.createAndLogin(realThirdPartyAuthorizationProfile, this);
            } else {
                realThirdPartyAccountCreateAndLoginListener.onComplete(error, session);
            }
        }
    }

    /**
     * 绑定信息回调
     */
    public interface IGGBindAccountListener {
        /**
         * Each routing branch in bind and bindPassport calls exactly one of these methods.
         */
        void onSuccess();

        /**
         * Reached from bind for any failure whose iggId is not empty, and from bindPassport only
         * for base code 12204 with an empty iggId.
         */
        void onThirdPartBindYet(); //三方已经绑定过其他IGGID

        /**
         * Reached for base code 12205 with an empty iggId, from both bind and bindPassport.
         */
        void onIGGIDBindYet();//IGGID已经绑定过目标三方账号

        void onFailed(IGGSupportException error);
    }

    /**
     * 静默绑定信息回调
     */
    public interface IGGAutoBindAccountListener {
        void onSuccess();

        /**
         * Receives exactly the iggId the failed result carried, which the routing has only checked
         * to be different from "".
         */
        void onThirdPartBindYet(String iggId);//三方ID已经绑定过IGGID，返回已绑定的IGGId

        /**
         * Reached only for base code 13205 with an empty iggId.
         */
        void onIGGIDBindYet();//该IGGID下绑定过异类三方

        void onFailed(IGGSupportException error);
    }

    /**
     * 切换账号回调
     */
    public interface IGGSwitchAccountListener {
        /**
         * Called from switchAccount with the session returned by whichever of login or
         * createAndLogin ran.
         */
        void onSuccess(IGGSession session);

        /**
         * Receives the error of the check, or of the login or create step, whichever failed.
         */
        void onFailed(IGGSupportException error);
    }
}
