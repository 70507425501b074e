/*
 * Bridges a Unity game to Google account switching and Google Play Games login through the IGG
 * SDK, and reports every outcome back to Unity as a named method plus a string payload through
 * CallBack. One set of flows starts from an email: it fetches an OAuth access token on a worker
 * thread, asks the SDK whether that Google account is already bound, then either logs in or asks
 * Unity to confirm creating a new account. Another set launches the Google Sign-In picker, reads
 * the result intent held in the static SwitchAccountIntent, and uses its ID token the same way. A
 * third set drives GPCGooglePGS checks and logins. Every switch entry point writes the chosen
 * email into the static lastAccount before or during its async work, and the success handlers read
 * it back to build the "IGGId;accessKey;email;1" payload.
 */
package com.syvitia.iggsdkbusiness.SwitchGoogleAccount;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.syvitia.iggsdkbusiness.FCM.FCMHelper;
import com.syvitia.iggsdkbusiness.IGGSDKPlugin;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGAccountLogin;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.addon.beta.google.pgs.GPCCheckCandidateResultListener;
import com.syvitia.sdk.addon.beta.google.pgs.GPCGooglePGS;
import com.syvitia.sdk.addon.beta.google.pgs.helper.GPCLoginGooglePGSResultListener;
import com.syvitia.sdk.addon.beta.google.pgs.helper.bean.GPCDetectPGSBindResult;
import com.syvitia.sdk.addon.beta.google.pgs.helper.bean.GPCPGSLoginResult;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.support.sdk.account.IGGThirdPartyAccount;
import com.syvitia.support.sdk.account.IGGThirdPartyAccountCheckListener;
import com.syvitia.support.sdk.account.IGGThirdPartyAccountCreateAndLoginListener;
import com.syvitia.support.sdk.account.IGGThirdPartyAccountHelper;
import com.syvitia.support.sdk.account.IGGThirdPartyAccountLoginListener;
import com.syvitia.support.sdk.account.bean.IGGGoogleAccountAuthenticationProfile;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.util.LogUtils;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.HashMap;

/**
 * Lazily created singleton; all public entry points are instance methods reached through
 * sharedInstance(), apart from the two static profile builders further down.
 */
public class SwitchingGoogleAccount {

    private static SwitchingGoogleAccount _instance;
    public static final String TAG = "SwitchingGoogleAccount";
    /**
     * Holds the Google Sign-In result intent; showAccountPicker resets it to null, and
     * newSwitchAccount() and SwitchGoolgeWithCache() read it, so it must hold the picker's result
     * before either of those runs.
     */
    public static Intent SwitchAccountIntent;
    public static String AlertDialogStr = "";
    /**
     * Each of these strings is the Unity method name handed to SendMessageToUnity, so renaming one
     * breaks the matching receiver on the Unity side.
     */
    String SuccessfulCallBack = "SwitchingGoogleAccountSuccessfulCallBack";
    String FailedCallBack = "SwitchingGoogleAccountFailedCallBack";
    String SwitchingGoogleAccountCancelCallBack = "SwitchingGoogleAccountCancelCallBack";

    /**
     * Key under which the account email is stored in, and read back from, a session's extra map.
     */
    public static String GoolgeLoginMail = "email";
    /**
     * Written by every switch flow before its callbacks fire and read in handleLoginonComplete;
     * because it is static and shared, a second switch started before the first completes
     * overwrites the email the first one reports.
     */
    public static String lastAccount = "";

    String SwitchGoolgeWithCheckCallBack = "SwitchGoolgeWithCheckCallBack";

    String SwitchGoolgePGSWithCheckCallBack = "SwitchGoolgePGSWithCheckCallBack";
    String GoolgePGSLoginFailedCallBack = "GoolgePGSLoginFailedCallBack";

    String SwitchGoolgePGSSuccessfulCallBack = "SwitchGoolgePGSSuccessfulCallBack";
    String SwitchGoolgePGSFailedCallBack = "SwitchGoolgePGSFailedCallBack";

    String PGSCreateAndLoginSuccessfulCallBack = "PGSCreateAndLoginSuccessfulCallBack";
    String PGSCreateAndLoginFailedCallBack = "PGSCreateAndLoginFailedCallBack";

    String emailSelected = "";

    /**
     * Error codes sent as the payload of FailedCallBack or the cancel callback, instead of an SDK
     * error code.
     */
    String StringSwitchAccountError = "34109";//切換帳號 錯誤
    String CheckAccountError = "35001";//切換帳號 錯誤



    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static SwitchingGoogleAccount sharedInstance() {
        if (_instance == null) {
            _instance = new SwitchingGoogleAccount();
        }

        return _instance;
    }

    /**
     * Forwards to the plugin's debug logger so messages from this class share its output.
     */
    void DebugLog(final String msg) {
        IGGSDKPlugin.instance().DebugLog(msg);
    }
////////////////////////   unity 冰橋
    public void SwitchingGoogleAccountCancel() {
        CallBack(SwitchingGoogleAccountCancelCallBack, StringSwitchAccountError);
    }

//////////////////////  冰橋 unity
    void CallBack(String method, String json) {

        IGGSDKPlugin.instance().DebugLog("log:" + method + ":" + json);

        IGGSDKPlugin.instance().SendMessageToUnity(method, json);
    }


////////////////// 方法塊
    void handleSwitchAccount(final IGGError error, final IGGAccountSession theSession, final boolean bCancelledByUser) {

        if (error.isOccurred()) {

            CallBack(FailedCallBack, Integer.toString(error.getErrorCode()));
        } else if (theSession == null && !bCancelledByUser) {

            CallBack(FailedCallBack, "500");
        } else if (theSession == null && bCancelledByUser) {
            CallBack(FailedCallBack, "500");
        } else {
            Log.e("loginWithGooglePlay", "返回主activity");

            if (theSession.isValid()) {
                // Tears down FCM through FCMHelper before Unity hears about the new session; only
                // this path does so, handleLoginonComplete does not.
                UninitializeNotification();
                // login IGGID
                String emailStr = "";
                // The email field is filled only for GOOGLE_PLAY sessions; any other login type
                // yields an empty field, as in "123;abc;;1".
                if (theSession.getLoginType() == IGGSDKConstant.IGGLoginType.GOOGLE_PLAY) {
                    emailStr = theSession.getExtra().get(GoolgeLoginMail);
                }

                theSession.isHasBind();

                String ArrayList = theSession.getIGGId() + ";" + theSession.getAccesskey() + ";" + emailStr + ";1";

                CallBack(SuccessfulCallBack, ArrayList);

            } else {

                CallBack(FailedCallBack, "500");
            }
        }
    }


    /**
     * Records the email, then lets IGGAccountLogin switch to it using the plugin's current
     * activity; the listener routes the outcome through handleSwitchAccount.
     */
    public void switchAccount(final String account) {
        lastAccount = account;
        DebugLog("it will switch account:" + account);
        IGGAccountLogin accountLogin = new IGGAccountLogin();
        Activity a = getActivity();

        accountLogin.switchAccount(
                account, a, new IGGAccountLogin.SwitchLoginListener() {
                    @Override
                    public void onSwitchLoginFinished(final IGGError error, final IGGAccountSession theSession,
                                                      final boolean bCancelledByUser) {
                        handleSwitchAccount(error, theSession, bCancelledByUser);
                    }
                });
    }


    /**
     * Picks 65534 or 65535 from the flag as the request code for the sign-in picker, and that code
     * comes back with the activity result. Any Throwable is only logged, so Unity gets no callback
     * when the picker cannot be shown.
     */
    public void showAccount(boolean isFullyHide) {
        Log.i("showAccount", "showAccount");
        int Code;
        if (isFullyHide) {
            Code = 65534;
        } else {

            Code = 65535;
        }
        try {
            showAccountPicker(IGGSDKPlugin.instance().getActivity(), Code);
        } catch (Throwable e) {
            Log.i("showAccount", "Exception = " + e.toString());
        }
    }

    /**
     * Email flow with a binding check. It fetches an access token, builds a profile with token
     * type ACCESS_TOKEN and platform "googleplus", and asks IGGThirdPartyAccount whether that
     * Google account is already bound. If it is bound, the switch goes through switchAccount; if
     * not, Unity gets SwitchGoolgeWithCheckCallBack so it can ask the user. Check and token
     * failures both report code 35001.
     */
    public void switchAccountCheck(final String account) {
        try {

            lastAccount = account;
            requestGoogleAccountToken(account, new GoogleAccountTokenCallBack() {
                @Override
                public void onSuccess(String accountToken) {
                    IGGGoogleAccountAuthenticationProfile bindProfile = new IGGGoogleAccountAuthenticationProfile();
                    bindProfile.setPlatform("googleplus");
                    bindProfile.setTokenType(IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType.ACCESS_TOKEN);
                    bindProfile.setToken(accountToken);

                    // Runs on the worker thread that requestGoogleAccountToken started, because
                    // onSuccess is invoked there.
                    new IGGThirdPartyAccount().checkCandidate(bindProfile, new IGGThirdPartyAccountCheckListener() {

                        @Override
                        public void onComplete(IGGSupportException e, boolean isCandidate, String anIGGID) {

                            Log.i(TAG, "bind IGGID :" + anIGGID);
                            // isCandidate is only read when the check reported no error.
                            if (e.isOccurred()) {

                                CallBack(FailedCallBack, CheckAccountError);
                            } else {
                                if (isCandidate) {

                                    Log.i(TAG, "已綁定 繼續登入");
                                    // Bound accounts switch through IGGAccountLogin with the same
                                    // email; the access token fetched here is not passed on.
                                    switchAccount(account);

                                } else {

                                    Log.i(TAG, "未綁定 確認是否繼續");

                                    // The payload is a single space, unlike the empty string the
                                    // newer flows send for the same callback.
                                    CallBack(SwitchGoolgeWithCheckCallBack, " ");
                                }
                            }
                        }
                    });

                }

                @Override
                public void onFailed() {

                    CallBack(FailedCallBack, CheckAccountError);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());

            CallBack(FailedCallBack, CheckAccountError);
        }

    }

    /**
     * Variant of switchAccountCheck that uses IGGThirdPartyAccountHelper.checkCandidateGoogle and,
     * for a bound account, logs in with the same token through newHandleLogin instead of
     * IGGAccountLogin. Payloads differ by failure: "" for a failed check, "2" when the token
     * cannot be fetched, and 35001 when the thread cannot start.
     */
    public void newSwitchAccount(String account) {
        Log.d(TAG, "newSwitchAccount");

        try {
            lastAccount = account;
            requestGoogleAccountToken(account, new GoogleAccountTokenCallBack() {
                @Override
                public void onSuccess(String accountToken) {
                    IGGThirdPartyAccountHelper.checkCandidateGoogle(accountToken, new IGGThirdPartyAccountCheckListener() {
                        @Override
                        public void onComplete(IGGSupportException e, boolean isCandidate, String anIGGID) {
                            if (e.isNone()) {
                                if (isCandidate) {
                                    Log.d(TAG, "已綁定 繼續登入");
                                    newHandleLogin(accountToken);
                                } else {
                                    Log.d(TAG, "尚未綁定 跳出詢問 是否繼續");
                                    CallBack(SwitchGoolgeWithCheckCallBack, "");
                                }
                            } else {
                                CallBack(FailedCallBack, "");
                            }
                        }
                    });
                }

                @Override
                public void onFailed() {

                    CallBack(FailedCallBack, "2");
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());

            CallBack(FailedCallBack, CheckAccountError);
        }

    }

    /**
     * Calls the helper's loginGoogle rather than this class's static loginGoogle, and hands the
     * outcome to handleLoginonComplete.
     */
    public void newHandleLogin(String IDToken) {
        IGGThirdPartyAccountHelper.loginGoogle(IDToken, new IGGThirdPartyAccountLoginListener() {
            @Override
            public void onComplete(IGGSupportException e, IGGSession theSession) {
                Log.e(TAG, "lastAccount = " + lastAccount);
                handleLoginonComplete(e, theSession);
            }
        });
    }

    /**
     * Creates a new IGG account for the token and logs into it, reporting through the same
     * completion handler as plain login.
     */
    private void newHandleLoginNewAccount(String IDToken) {
        IGGThirdPartyAccountHelper.createAndLoginGoogle(IDToken, new IGGThirdPartyAccountCreateAndLoginListener() {
            @Override
            public void onComplete(IGGSupportException e, IGGSession theSession) {
                Log.e(TAG, "lastAccount = " + lastAccount);
                handleLoginonComplete(e, theSession);
            }
        });
    }

    /**
     * Shared completion handler for the helper-based flows. Success needs no error, a non-null
     * session and a valid session. It then stores lastAccount as the session's email and sends the
     * same payload format as handleSwitchAccount. On failure, a null session is checked first, so
     * it sends "500" even when an error code exists. Otherwise it sends the error code, or "500"
     * for a session that is invalid without an error.
     */
    public void handleLoginonComplete(IGGSupportException error, IGGSession theSession) {
        if (error.isNone() && theSession != null && theSession.isValid()) {
            HashMap<String, String> extra = new HashMap<String, String>();
            extra.put(GoolgeLoginMail, lastAccount);
            // Passes a fresh map that holds only the email under GoolgeLoginMail.
            theSession.setExtra(extra);

            String emailStr = "";
            // Even though the email was just stored, it is only read back for GOOGLE_PLAY
            // sessions; other types send an empty email field.
            if (theSession.getLoginType() == IGGSDKConstant.IGGLoginType.GOOGLE_PLAY) {
                emailStr = theSession.getExtra().get(GoolgeLoginMail);
            }

            theSession.isHasBind();

            String ArrayList = theSession.getIGGId() + ";" + theSession.getAccesskey() + ";" + emailStr + ";1";
            CallBack(SuccessfulCallBack, ArrayList);
            Log.e(TAG, "session.getExtra() = " + theSession.getExtra().toString());
        } else {
            if (theSession == null) {
                CallBack(FailedCallBack, "500");
            } else {
                if (error.isOccurred()) {
                    CallBack(FailedCallBack, error.getCode());
                } else {
                    CallBack(FailedCallBack, "500");
                }

            }
        }
    }

    /**
     * Skips the bound check and always creates a new IGG account for the given email.
     */
    public void SwitchGoolgeWithCache(String account) {
        try {
            lastAccount = account;
            // Both a token failure and a failure to start the thread report "2".
            requestGoogleAccountToken(account, new GoogleAccountTokenCallBack() {
                @Override
                public void onSuccess(String accountToken) {
                    newHandleLoginNewAccount(accountToken);
                }

                @Override
                public void onFailed() {

                    CallBack(FailedCallBack, "2");
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());

            CallBack(FailedCallBack, "2");
        }

    }

    /**
     * Intent-based twin of the email overload. It reads the picker result synchronously on the
     * caller's thread, takes the email from the Google account into lastAccount, and then creates
     * and logs into a new account with the ID token. No binding check is made, and any failure
     * reports "2".
     */
    public void SwitchGoolgeWithCache() {
        try {
            requestGoogleAccountToken(SwitchAccountIntent, new GoogleTokenListener() {
                @Override
                public void onSuccess(String IDToken, String getEmail) {
                    lastAccount = getEmail;
                    newHandleLoginCreate_ID_Token(IDToken);

                }

                @Override
                public void onFailed() {
                    CallBack(FailedCallBack, "2");
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            CallBack(FailedCallBack, "2");
        }

    }

    /**
     * Checks whether the device's Play Games account is bound, and moves the result onto the UI
     * thread before acting on it. An error or a null result sends GoolgePGSLoginFailedCallBack, a
     * bound account goes straight to PGSLogin, and an unbound one sends
     * SwitchGoolgePGSWithCheckCallBack.
     */
    public void CheckPGSLogin() {

        GPCGooglePGS mGooglePGS = new GPCGooglePGS(getActivity(), IGGSDK.sharedInstance().getGooglePGSWebClientId());
        mGooglePGS.checkCandidate(new GPCCheckCandidateResultListener() {
            @Override
            public void onComplete(final IGGSupportException e, final GPCDetectPGSBindResult detectPGSBindResult) {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e.isOccurred() || detectPGSBindResult == null) {
                            CallBack(GoolgePGSLoginFailedCallBack, "");
                        } else {
                            if (detectPGSBindResult.hasBound) {
                                // Starts the login with a new GPCGooglePGS instance rather than
                                // reusing the one that ran the check.
                                PGSLogin();
                                Log.d(TAG, "PGS已綁定直接登入");
                            } else {

                                CallBack(SwitchGoolgePGSWithCheckCallBack, "");
                                Log.d(TAG, "PGS沒有綁定返回");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Logs into the bound Play Games account using the SDK's main activity. Only success or
     * failure reaches Unity, both with an empty payload; no session details are forwarded.
     */
    public void PGSLogin() {
        GPCGooglePGS mGooglePGS_login = new GPCGooglePGS(IGGSDK.sharedInstance().getMainActivity(), IGGSDK.sharedInstance().getGooglePGSWebClientId());
        mGooglePGS_login.login(new GPCLoginGooglePGSResultListener() {
            @Override
            public void onLogined(final IGGSupportException e, final GPCPGSLoginResult pgsLoginResult) {
                if (e.isOccurred()) {

                    CallBack(SwitchGoolgePGSFailedCallBack, "");
                    Log.d(TAG, "PGS 登入失敗返回");
                } else {

                    CallBack(SwitchGoolgePGSSuccessfulCallBack, "");
                    Log.d(TAG, "PGS 登入成功返回");
                }
            }
        });
    }

    /**
     * Same shape as PGSLogin, but creates a new account and logs into it, reporting through its
     * own pair of callbacks.
     */
    public void PGSCreateAndLogin() {
        GPCGooglePGS mGooglePGS_CreateAndLogin = new GPCGooglePGS(IGGSDK.sharedInstance().getMainActivity(), IGGSDK.sharedInstance().getGooglePGSWebClientId());
        mGooglePGS_CreateAndLogin.createAndLogin(new GPCLoginGooglePGSResultListener() {
            @Override
            public void onLogined(final IGGSupportException e, final GPCPGSLoginResult pgsLoginResult) {
                if (e.isOccurred()) {
                    Log.d(TAG, "PGS CreateAndLogin 登入失敗返回");
                    CallBack(PGSCreateAndLoginFailedCallBack, "");
                } else {
                    CallBack(PGSCreateAndLoginSuccessfulCallBack, "");
                    Log.d(TAG, "PGS CreateAndLogin 登入成功返回");
                }
            }
        });
    }

    /////////  拿 token
    private void requestGoogleAccountToken(final String email, final GoogleAccountTokenCallBack listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String token = GoogleAuthUtil.getToken(IGGSDKPlugin.mContext.getApplicationContext(), email,
                            "oauth2:" + "https://www.googleapis.com/auth/userinfo.profile" + " " + "https://www.googleapis.com/auth/userinfo.email");

                    LogUtils.i(TAG, "get google play account token");
                    // Removes the token from the local cache so that the next getToken call
                    // fetches a fresh one; the string already obtained is still passed to the
                    // listener.
                    GoogleAuthUtil.invalidateToken(IGGSDKPlugin.mContext.getApplicationContext(), token);
                    LogUtils.i(TAG, "GoogleAuthUtil.invalidateToken");

                    if (listener != null) {
                        listener.onSuccess(token);
                    }
                } catch (final UserRecoverableAuthException e) {
                    SwitchingGoogleAccount.this.getActivity().startActivityForResult(e.getIntent(), 1001);
                } catch (Exception e) {
                    LogUtils.e(TAG, "Exception: " + e.getMessage());
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            }
        }).start();
    }


    /**
     * Synchronous form of the token fetch, so it must not run on the main thread. It returns the
     * token, the literal "UserRecoverableAuthException" for that case, or an empty string for any
     * other exception. GooglePlayServicesAvailabilityException is a subclass of
     * UserRecoverableAuthException and is caught first, so it yields "" rather than the marker.
     */
    private String getGoogleAccountToken(final String email) {
        try {
            final String token = GoogleAuthUtil.getToken(IGGSDKPlugin.mContext.getApplicationContext(), email,
                    "oauth2:" + "https://www.googleapis.com/auth/userinfo.profile" + " " + "https://www.googleapis.com/auth/userinfo.email");

            LogUtils.i("loginWithGooglePlay", "get google play account token");
            GoogleAuthUtil.invalidateToken(IGGSDKPlugin.mContext.getApplicationContext(), token);
            LogUtils.i("loginWithGooglePlay", "GoogleAuthUtil.invalidateToken");

            return token;
        } catch (GooglePlayServicesAvailabilityException e) {
            LogUtils.e("loginWithGooglePlay", "GooglePlayServicesAvailabilityException: " + e.getMessage());
        } catch (UserRecoverableAuthException e) {
            return "UserRecoverableAuthException";
        } catch (GoogleAuthException e) {
            LogUtils.e("loginWithGooglePlay", "GoogleAuthException: " + e.getMessage());
        } catch (IOException e) {
            LogUtils.e("loginWithGooglePlay", "IOException: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            LogUtils.e("loginWithGooglePlay", "IllegalArgumentException: " + e.getMessage());
        } catch (SecurityException e) {
            LogUtils.e("loginWithGooglePlay", "SecurityException: " + e.getMessage());
            LogUtils.e(TAG, "", e);
        } catch (Exception e) {
            LogUtils.e("loginWithGooglePlay", "Exception: " + e.getMessage());
            LogUtils.e(TAG, "", e);
        }
        return "";
    }


    Activity getActivity() {
        return IGGSDKPlugin.instance().getActivity();
    }

    private void UninitializeNotification() {
        FCMHelper.sharedInstance().uninitialize();
    }

    /**
     * Set by showAccountPicker and used by signOut; both stay null until the picker has been shown
     * once.
     */
    private GoogleSignInClient googleSignInClient;
    private GoogleSignInOptions gso;

    /**
     * Reads the Google Sign-In result synchronously: getSignedInAccountFromIntent returns a
     * completed task for a result intent, and getResult throws ApiException when sign-in failed.
     * The finally block signs the client out after every attempt, whether it succeeded or failed.
     */
    private void requestGoogleAccountToken(final Intent intent, final GoogleTokenListener listener) {
        try {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            GoogleSignInAccount account = task.getResult(ApiException.class);

            // An ID token is present because showAccountPicker requests one for the PGS web client
            // id.
            String IdToken = account.getIdToken();
            String email = account.getEmail();
            Log.d(TAG, "emial= " + email);
            if (listener != null) {
                listener.onSuccess(IdToken, email);
            }
        } catch (final com.google.android.gms.common.api.ApiException e) {
            if (listener != null) {
                listener.onFailed();
            }
        } finally {
            signOut();
        }
    }

    /**
     * Builds a Google profile with token type ID_TOKEN and platform "googleplus", then logs in
     * through IGGThirdPartyAccountHelper.login; the intent-based flows use this.
     */
    public static void loginGoogle(String token, IGGThirdPartyAccountLoginListener listener) {
        com.syvitia.support.util.LogUtils.d("IGGThirdPartyAccountHelper", "loginGoogle");
        IGGGoogleAccountAuthenticationProfile profile = new IGGGoogleAccountAuthenticationProfile();
        profile.setTokenType(IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType.ID_TOKEN);
        profile.setToken(token);
        profile.setPlatform("googleplus");
        IGGThirdPartyAccountHelper.login(profile, listener);
    }

    /**
     * Same profile as loginGoogle, but delegates to createAndLogin; the log tag still reads
     * "loginGoogle".
     */
    public static void createAndLoginGoogle(String token, IGGThirdPartyAccountCreateAndLoginListener listener) {
        com.syvitia.support.util.LogUtils.d("IGGThirdPartyAccountHelper", "loginGoogle");
        IGGGoogleAccountAuthenticationProfile profile = new IGGGoogleAccountAuthenticationProfile();
        profile.setTokenType(IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType.ID_TOKEN);
        profile.setToken(token);
        profile.setPlatform("googleplus");
        IGGThirdPartyAccountHelper.createAndLogin(profile, listener);
    }

    /**
     * Instance version of the ID-token binding check, used by newSwitchAccount();
     * newSwitchAccount(String) calls the helper's own checkCandidateGoogle instead.
     */
    public void checkCandidateGoogle(String token, IGGThirdPartyAccountCheckListener listener) {
        com.syvitia.support.util.LogUtils.d("IGGThirdPartyAccountHelper", "checkCandidateGoogle");
        IGGGoogleAccountAuthenticationProfile profile = new IGGGoogleAccountAuthenticationProfile();
        profile.setTokenType(IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType.ID_TOKEN);
        profile.setToken(token);
        profile.setPlatform("googleplus");
        IGGThirdPartyAccountHelper.checkCandidate(profile, listener);
    }

    ///////////////////////////////////////////////////////////
    private void showAccountPicker(Activity activity, int requestCode) {
        Log.e(TAG, "showAccountPicker");

        // Cleared first so that a result intent from an earlier picker is not read after this one
        // is launched.
        SwitchAccountIntent = null;

        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(IGGSDK.sharedInstance().getGooglePGSWebClientId())
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(activity, gso);
        Intent signInIntent = googleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, requestCode);
    }

    /**
     * Logs in with this class's static loginGoogle, so the token is sent as an ID_TOKEN profile.
     */
    public void newHandleLogin_ID_Token(String IDToken) {
        loginGoogle(IDToken, new IGGThirdPartyAccountLoginListener() {
            @Override
            public void onComplete(IGGSupportException e, IGGSession theSession) {
                Log.e(TAG, "lastAccount = " + lastAccount);
                handleLoginonComplete(e, theSession);
            }
        });
    }

    /**
     * Create-and-login counterpart used by SwitchGoolgeWithCache(), again sending an ID_TOKEN
     * profile.
     */
    public void newHandleLoginCreate_ID_Token(String IDToken) {
        createAndLoginGoogle(IDToken, new IGGThirdPartyAccountCreateAndLoginListener() {
            @Override
            public void onComplete(IGGSupportException e, IGGSession theSession) {
                Log.e(TAG, "lastAccount = " + lastAccount);
                handleLoginonComplete(e, theSession);
            }
        });
    }

    /**
     * Intent-based switch with a binding check. It reads the picker result and sets lastAccount to
     * its email. A bound account logs in with the ID token, and an unbound one sends
     * SwitchGoolgeWithCheckCallBack with an empty payload. A failed check sends FailedCallBack
     * with "", and a failed intent read sends "2". When SwitchAccountIntent is null, only a log
     * line is written.
     */
    public void newSwitchAccount() {
        if (SwitchAccountIntent != null) {

            requestGoogleAccountToken(SwitchAccountIntent, new GoogleTokenListener() {
                @Override
                public void onSuccess(String IDToken, String getEmail) {

                    Log.d(TAG, "accountToken received");
                    Log.d(TAG, "email = " + getEmail);
                    lastAccount = getEmail;

                    SwitchingGoogleAccount.this.checkCandidateGoogle(IDToken, new IGGThirdPartyAccountCheckListener() {
                        @Override
                        public void onComplete(IGGSupportException e, boolean isCandidate, String anIGGID) {
                            if (e.isNone()) {
                                if (isCandidate) {
                                    Log.d(TAG, "已綁定 繼續登入");
                                    newHandleLogin_ID_Token(IDToken);
                                } else {
                                    Log.d(TAG, "尚未綁定 跳出詢問 是否繼續");
                                    CallBack(SwitchGoolgeWithCheckCallBack, "");
                                }
                            } else {
                                CallBack(FailedCallBack, "");
                                Log.d(TAG, "checkCandidateGoogle FailedCallBack");
                            }
                        }
                    });
                }

                @Override
                public void onFailed() {
                    CallBack(FailedCallBack, "2");
                }
            });
        }else {
            Log.d(TAG, "checkCandidateGoogle FailedCallBack");
        }

    }

    /**
     * Does nothing until showAccountPicker has created the client; it is called from the finally
     * block of the intent reader.
     */
    public void signOut() {
        if (googleSignInClient != null) {
            googleSignInClient.signOut();
        }
    }
}
