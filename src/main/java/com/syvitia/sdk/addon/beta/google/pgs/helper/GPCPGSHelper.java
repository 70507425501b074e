/*
 * Gets a signed-in Play Games player with a one-time server auth code, then uses that code to
 * check, log in, create or bind the player's IGG account. getGooglePGSAuthenticationProfile checks
 * authentication on a fresh PGSClient and signs in only if needed and allowed; it then hands off
 * to fetchProfile, which builds the profile result. The profile's auth code, wrapped by
 * authorization(), is the only input that checkCandidate, loginGooglePGS, createAndLoginGooglePGS
 * and autoBind send. State shared across calls lives in the app-private "gpc_google_pgs"
 * preferences: the pop-up count, its maximum, and one resume-skipped flag per key.
 */
package com.syvitia.sdk.addon.beta.google.pgs.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.syvitia.sdk.account.IGGAccountLogin;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.account.IGGDeviceGuest;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.LoginListener;
import com.syvitia.sdk.addon.beta.google.pgs.GPCAddOnError;
import com.syvitia.sdk.addon.beta.google.pgs.helper.bean.GPCDetectPGSBindResult;
import com.syvitia.sdk.addon.beta.google.pgs.helper.bean.GPCGetGooglePGSAuthenticationProfileResult;
import com.syvitia.sdk.addon.beta.google.pgs.helper.bean.GPCGuestLoginResult;
import com.syvitia.sdk.addon.beta.google.pgs.helper.bean.GPCPGSLoginResult;
import com.syvitia.sdk.addon.beta.google.pgs.helper.bean.PGSPlayer;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.account.IGGThirdPartyAccountCheckListener;
import com.syvitia.support.sdk.account.IGGThirdPartyAccountCreateAndLoginListener;
import com.syvitia.support.sdk.account.IGGThirdPartyAccountHelper;
import com.syvitia.support.sdk.account.IGGThirdPartyAccountLoginListener;
import com.syvitia.support.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.support.sdk.account.service.AccountServiceImpl;
import com.syvitia.support.sdk.account.service.IGGCheckBoundResultListener;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper;
import com.syvitia.util.LogUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * The steps of the Play Games add-on: getting the signed-in player and a server auth code (popping
 * the sign-in up within the allowed count), and checking, logging in, creating and binding the
 * IGG account of that player.
 */
public class GPCPGSHelper {
    private static final String TAG = "GPCPGSHelper";
    /** Play Games is not signed in and no sign-in may be popped up. */
    public static final String SIGN_IN_NOT_ALLOWED = "9014";
    /**
     * One preferences file holds the pop count, the pop maximum and every resume-skipped flag, so
     * renaming it drops all stored counts and flags.
     */
    private static final String STORAGE_NAME = "gpc_google_pgs";
    private static final String KEY_POP_COUNT = "pop_count";
    private static final String KEY_POP_MAX = "pop_max";
    /**
     * Prefix joined to the caller's key, so key "p1" is stored as "resume_skipped_p1" and each key
     * gets its own flag.
     */
    private static final String KEY_RESUME_SKIPPED = "resume_skipped_";

    /**
     * Shows the sign-in when no popUpActivity is given, and supplies the application context for
     * the preferences.
     */
    private final Activity activity;
    /**
     * Passed to every PGSClient this helper creates; the server auth code is requested for this
     * client id.
     */
    private final String webClientId;

    public GPCPGSHelper(Activity activity, String webClientId) {
        this.activity = activity;
        this.webClientId = webClientId;
    }

    /**
     * The signed-in player and a one-time server auth code for the web client id. When Play Games
     * is not signed in, the sign-in is popped up (on popUpActivity, or the helper's activity when
     * null) only if canPopUp and the pop-up count allows. The error is never null: noneException
     * with a result, or the failure with none.
     */
    public void getGooglePGSAuthenticationProfile(final boolean canPopUp, Activity popUpActivity, String tag,
                                                  final GPCGetGooglePGSAuthenticationProfileResultListener listener) {
        LogUtils.i(TAG, "getGooglePGSAuthenticationProfile " + tag);
        // A new client is made on each call, so nothing from an earlier sign-in attempt is reused
        // here.
        final PGSClient client = new PGSClient(popUpActivity != null ? popUpActivity : activity, webClientId);
        client.isAuthenticated(new PGSClient.OnAuthenticateListener() {
            @Override
            public void onComplete(IGGSupportException error, Exception e, boolean isAuthenticated) {
                // An error from the authentication check is passed on as it is, and no sign-in is
                // tried.
                if (error.isOccurred()) {
                    listener.onGetted(error, null);
                } else if (isAuthenticated) {
                    fetchProfile(client, listener);
                } else if (!canPopUp || !takePopUp()) {
                    listener.onGetted(IGGSupportException.exception(SIGN_IN_NOT_ALLOWED), null);
                } else {
                    client.signIn(new PGSClient.OnSignInListener() {
                        @Override
                        public void onComplete(IGGSupportException error, Exception e, boolean signedIn) {
                            if (error.isOccurred()) {
                                listener.onGetted(error, null);
                            } else if (!signedIn) {
                                // The sign-in ended without an error but also without a signed-in
                                // player, so this is reported with the client's unknown-failure
                                // code.
                                listener.onGetted(IGGSupportException.exception(PGSClient.SIGN_IN_UNKNOWN_FAIL), null);
                            } else {
                                fetchProfile(client, listener);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Makes two calls in order, the server auth code first and then the player, and builds a
     * result only after both succeed; the first error stops the chain and is reported with a null
     * result.
     */
    private void fetchProfile(final PGSClient client, final GPCGetGooglePGSAuthenticationProfileResultListener listener) {
        client.requestServerSideAccess(new PGSClient.OnRequestServerSideAccessListener() {
            @Override
            public void onComplete(IGGSupportException error, Exception e, final String authCode) {
                if (error.isOccurred()) {
                    listener.onGetted(error, null);
                    return;
                }
                client.getPlayer(new PGSClient.OnGetPlayerListener() {
                    @Override
                    public void onComplete(IGGSupportException error, Exception e, PGSPlayer player) {
                        if (error.isOccurred()) {
                            listener.onGetted(error, null);
                            return;
                        }
                        GPCGetGooglePGSAuthenticationProfileResult result = new GPCGetGooglePGSAuthenticationProfileResult();
                        result.authCode = authCode;
                        result.playerId = player.getPlayerId();
                        result.displayName = player.getDisplayName();
                        result.title = player.getTitle();
                        result.retrievedTimestamp = player.getRetrievedTimestamp();
                        // The result is complete here, with the auth code taken from the outer
                        // callback and the other four fields copied from the player.
                        listener.onGetted(IGGSupportException.noneException(), result);
                    }
                });
            }
        });
    }

    /**
     * Records in the SDK's event log how a Play Games sign-in ended.
     */
    public void sdkLogPopPGSRestlt(boolean success, String code, String playerId, String tag) {
        // JSONObject.put can throw, and the event log call may fail too; either failure is only
        // logged, so the caller never sees an error from this method.
        try {
            JSONObject json = new JSONObject();
            // The flag is recorded as 1 or 0 rather than as a boolean.
            json.put("success", success ? 1 : 0);
            json.put("code", code);
            json.put("player_id", playerId);
            json.put("tag", tag);
            SDKEventHelper.Companion.sdkLog("pgs_pop_result", json);
        } catch (Exception e) {
            LogUtils.e(TAG, "sdkLogPopPGSRestlt", e);
        }
    }

    /**
     * Whether the player's Play Games account is bound to an IGG id, and to which.
     */
    public void checkCandidate(final GPCGetGooglePGSAuthenticationProfileResult profile, final GPCPGSHasBoundUserIdResultListener listener) {
        // Only the profile's auth code is sent; the player id is not part of the check.
        IGGThirdPartyAccountHelper.checkCandidateGooglePGS(authorization(profile), new IGGThirdPartyAccountCheckListener() {
            @Override
            public void onComplete(IGGSupportException error, boolean hasBound, String iggId) {
                if (error.isOccurred()) {
                    listener.onDetected(error, null);
                    return;
                }
                GPCDetectPGSBindResult result = new GPCDetectPGSBindResult();
                result.hasBound = hasBound;
                result.boundUserID = iggId;
                // The result carries the profile's auth code and player id alongside the bind
                // state.
                result.authCode = profile.authCode;
                result.playerId = profile.playerId;
                listener.onDetected(error, result);
            }
        });
    }

    /**
     * Logs in to the IGG account the player's Play Games account is bound to.
     */
    public void loginGooglePGS(GPCGetGooglePGSAuthenticationProfileResult profile, final GPCLoginGooglePGSResultListener listener) {
        IGGThirdPartyAccountHelper.loginGooglePGS(authorization(profile), new IGGThirdPartyAccountLoginListener() {
            @Override
            public void onComplete(IGGSupportException error, IGGSession session) {
                // loginResult gives null when the error occurred, so the listener gets either the
                // error with null or a none-error with the session.
                listener.onLogined(error, loginResult(error, session));
            }
        });
    }

    /**
     * Creates an IGG account for the player's Play Games account and logs in to it.
     */
    public void createAndLoginGooglePGS(GPCGetGooglePGSAuthenticationProfileResult profile, final GPCLoginGooglePGSResultListener listener) {
        IGGThirdPartyAccountHelper.createAndLoginGooglePGS(authorization(profile), new IGGThirdPartyAccountCreateAndLoginListener() {
            @Override
            public void onComplete(IGGSupportException error, IGGSession session) {
                listener.onLogined(error, loginResult(error, session));
            }
        });
    }

    /**
     * Binds the player's Play Games account to the current IGG id, unless either is bound already.
     */
    public void autoBind(GPCGetGooglePGSAuthenticationProfileResult profile, IGGThirdPartyAccountHelper.IGGAutoBindAccountListener listener) {
        // The listener is handed straight to the account helper and is not wrapped.
        IGGThirdPartyAccountHelper.autoBind(authorization(profile), listener);
    }

    /**
     * Logs in as this device's guest; a failed guest login is reported as 117101.
     */
    public void loginGuest(final GPCLoginGuestResultListener listener) {
        new IGGAccountLogin().loginAsGuest(new IGGDeviceGuest(), new LoginListener() {
            @Override
            public void onLoginFinished(IGGError error, IGGAccountSession session) {
                if (error.isOccurred()) {
                    // Any guest login error is replaced by this one code, and the original error
                    // is dropped.
                    listener.onLogined(IGGSupportException.exception(GPCAddOnError.AUTO_LOGIN_GUEST_LOGIN_FAIL_FOR_EXPIRE), null);
                    return;
                }
                GPCGuestLoginResult result = new GPCGuestLoginResult();
                result.session = (IGGSession) session;
                listener.onLogined(IGGSupportException.noneException(), result);
            }

            @Override
            public void onLocalSessionExpired(boolean expired, IGGAccountSession session) {
                // An expired local session is reported with the same failure code, whatever the
                // expired flag says.
                listener.onLogined(IGGSupportException.exception(GPCAddOnError.AUTO_LOGIN_GUEST_LOGIN_FAIL_FOR_EXPIRE), null);
            }
        });
    }

    /**
     * Whether the current user has a Play Games account bound, and its id.
     */
    public void hasBoundGooglePGSForCurrentUserId(final GPCHasBoundPGSForCurrentUserIdResultListener listener) {
        // Reads the access key from the current session, so a user must already be logged in
        // before this is called.
        new AccountServiceImpl().requestBindingProfile(IGGAccountSession.currentSession.getAccesskey(),
                IGGSDKConstant.ThirdAccountPlatformType.GOOGLE_PGS, new IGGCheckBoundResultListener() {
                    @Override
                    public void onComplete(IGGSupportException error, List<String> bindingProfiles) {
                        if (error.isOccurred()) {
                            listener.onDetected(error, false, null);
                            return;
                        }
                        // Each entry is a JSON string. The first entry whose "type" equals
                        // GOOGLE_PGS wins, and its "key" is reported as the bound id; an
                        // unreadable entry is logged and skipped.
                        for (String entry : bindingProfiles) {
                            try {
                                JSONObject binding = new JSONObject(entry);
                                if (IGGSDKConstant.ThirdAccountPlatformType.GOOGLE_PGS.equals(binding.optString("type"))) {
                                    listener.onDetected(error, true, binding.optString("key"));
                                    return;
                                }
                            } catch (Exception e) {
                                LogUtils.e(TAG, "binding entry unreadable", e);
                            }
                        }
                        // This is reached when no entry matches, including an empty list, and
                        // reports false with a null id and the non-occurred error.
                        listener.onDetected(error, false, null);
                    }
                });
    }

    /**
     * Resume stops offering the switch for this key (a Play Games player id).
     */
    public void skipResumePGS(String key) {
        // Nothing in this class clears the flag once it is set.
        prefs().edit().putBoolean(KEY_RESUME_SKIPPED + key, true).apply();
    }

    public boolean isResumeSkipped(String key) {
        // A key that was never skipped reads as false.
        return prefs().getBoolean(KEY_RESUME_SKIPPED + key, false);
    }

    public void setPopUpMaxCount(int maxCount) {
        // Stored as the ceiling that takePopUp compares the count with; a maximum of 0 blocks
        // every pop-up.
        prefs().edit().putInt(KEY_POP_MAX, maxCount).apply();
    }

    public void resetPopCount() {
        // Only the count is reset, and the stored maximum is kept.
        prefs().edit().putInt(KEY_POP_COUNT, 0).apply();
    }

    /**
     * Counts one sign-in pop-up; false once the maximum (unlimited until set) is reached.
     */
    private synchronized boolean takePopUp() {
        // Synchronized on this helper, so one helper's read, compare and write of the count cannot
        // interleave.
        SharedPreferences prefs = prefs();
        int count = prefs.getInt(KEY_POP_COUNT, 0);
        // With a maximum of 3, a count of 2 becomes 3 and returns true, while a count of 3 returns
        // false with no write. With no maximum stored, the limit is Integer.MAX_VALUE.
        if (count >= prefs.getInt(KEY_POP_MAX, Integer.MAX_VALUE)) {
            return false;
        }
        // apply() updates the in-memory preferences at once, so the next read sees the new count
        // even though the disk write happens later.
        prefs.edit().putInt(KEY_POP_COUNT, count + 1).apply();
        return true;
    }

    private SharedPreferences prefs() {
        // The application context keeps the preferences independent of the activity's lifetime,
        // and MODE_PRIVATE limits them to this app.
        return activity.getApplicationContext().getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
    }

    private static IGGThirdPartyAuthorizationProfile authorization(GPCGetGooglePGSAuthenticationProfileResult profile) {
        IGGThirdPartyAuthorizationProfile authorization = new IGGThirdPartyAuthorizationProfile();
        authorization.setPlatform(IGGSDKConstant.ThirdAccountPlatformType.GOOGLE_PGS);
        // The token is the server auth code from the profile; the player id is not sent.
        authorization.setToken(profile.authCode);
        return authorization;
    }

    private static GPCPGSLoginResult loginResult(IGGSupportException error, IGGSession session) {
        // On failure there is no result at all, rather than an empty one.
        if (error.isOccurred()) {
            return null;
        }
        GPCPGSLoginResult result = new GPCPGSLoginResult();
        result.session = session;
        return result;
    }
}
