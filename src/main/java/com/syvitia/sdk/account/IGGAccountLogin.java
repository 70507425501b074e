package com.syvitia.sdk.account;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.syvitia.sdk.IGGAppProfile;
import com.syvitia.sdk.IGGDeviceStorage;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.addon.beta.google.pgs.GPCAutoBindAndResumeIfNeedResultExtensional;
import com.syvitia.sdk.addon.beta.google.pgs.GPCAutoBindAndResumeIfNeedResultListener;
import com.syvitia.sdk.addon.beta.google.pgs.GPCAutoLoginGooglePGSResultListener;
import com.syvitia.sdk.addon.beta.google.pgs.GPCGooglePGS;
import com.syvitia.sdk.addon.beta.google.pgs.IGPCGooglePGS;
import com.syvitia.sdk.addon.beta.google.pgs.helper.GPCHasBoundPGSForCurrentUserIdResultListener;
import com.syvitia.sdk.bean.IGGLoginInfo;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.IGGLoginService;
import com.syvitia.sdk.service.IGGService;
import com.syvitia.support.sdk.account.bean.IGGGuestLoginInfo;
import com.syvitia.support.sdk.account.bean.IGGUserProfile;
import com.syvitia.support.sdk.account.service.AccountServiceImpl;
import com.syvitia.support.sdk.account.service.GuestLoginListener;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper;
import com.syvitia.support.v2.sdk.utils.cryptoconfig.CryptoConfigManager;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.LogUtils;
import com.syvitia.util.UUIDUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance holds only the two pop-up flags and the intercepted PGS instance. Every session
 * result goes to the static IGGAccountSession.currentSession, so a login through any instance
 * replaces the session that all other code reads.
 */
public class IGGAccountLogin {

	public static final String TAG = "IGGLogin";
    /**
     * Numeric codes passed to IGGError.businessError or remoteError so listeners can tell failure
     * paths apart. THIRD_LOGIN_RETURN_HANDLE_ERROR and GOOGLE_TOKEN_NULL_ERROR both hold 200003,
     * so that code alone does not show which of the two paths failed.
     */
    private static final int THIRD_PLATFORM_PARAMETER_ERROR = 200001;
    private static final int GUEST_LOGIN_GUSET_ID_EMPTY_ERROR = 200002;
    private static final int GUEST_LOGIN_RETURN_LOGIN_ERROR = 200005;
    private static final int GUEST_LOGIN_RETURN_ERROR_FOR_API_REQUEST = 200008;
    private static final int GUEST_LOGIN_RETURN_IGGID_ERROR=200006;
    private static final int LOGIN_UNKNOWN_ERROR=200010;
    private static final int THIRD_LOGIN_RETURN_HANDLE_ERROR = 200003;
    private static final int GOOGLE_TOKEN_NULL_ERROR = 200003;
    /**
     * Both pop-up flags default to true. They are copied into each GPCGooglePGS this class builds
     * for auto-login, auto-bind and resume. They are not applied to interceptedPGSInstance, or to
     * the instances built by hasBoundGooglePGSForCurrentUserId, setPopUpGooglePGSMaxCount or
     * resetPGSPopCount. Set them before the call they should affect.
     */
    private boolean canPopUpGooglePGSLoginForAutoLogin = true;
    private boolean canPopUpGooglePGSLoginForAutoBindAndResume = true;
    /**
     * When non-null, this replaces the GPCGooglePGS that tryGoogleLoginPGSAndGuestLoginFailback
     * would otherwise build. Auto-login then skips the main-activity and web-client-id checks.
     * Auto-bind and resume still build their own instances.
     */
    private IGPCGooglePGS interceptedPGSInstance;
    /**
     * Access-key lifetime in seconds: 2592000 / 86400 = 30 days. It is sent as the keep time, and
     * non-guest sessions expire at now plus this value times 1000L ms. The long literal matters
     * because 2592000 * 1000 = 2,592,000,000, which is above Integer.MAX_VALUE and would overflow
     * in int arithmetic. The field is public, static and not final, so changing it affects every
     * later login and getExpireTime.
     */
    public static int ACCESS_KEY_EXPIRED_IN = 2592000;

    /**
     * Callback of registerIGGAccount. The first argument carries the new iggid on success and "0"
     * on every failure path. errCode is "0" on success, null after a transport failure, or a
     * mapped or raw server code otherwise.
     */
    public interface IGGRegisterListener {
        void onRegisterFinished(String istRegHasMessage, String errCode, String errMsg);
    }

    /**
     * Callback of loginWithIGGAccount. On success it receives the new session with errCode "0". On
     * failure the session is whatever invalidateCurrentSession returns, and errCode is "B000",
     * "B001" or a mapped server code.
     */
    public interface IGGLoginListener {
        void onLoginFinished(IGGAccountSession session, String errCode, String errMsg);
    }

    /**
     * Callback of switchAccount; every call in this class passes false for isErrorFromRd.
     */
    public interface SwitchLoginListener{
        void onSwitchLoginFinished(IGGError error, IGGAccountSession session,boolean isErrorFromRd);
    }

	public IGGAccountLogin() {
	}

    /*
    *  Restores the local session, otherwise logs in via Google PGS or as guest
    */
    public void quickLoginWithPGS(final LoginListener listener, final LoginDelegate delegate) {
		// The crypto config is parsed first, before the stored session is read or any request is
		// sent from this flow.
		com.syvitia.util.LogUtils.i(TAG, "Attempt to restore session from local storage");
        CryptoConfigManager.shareInstance().parseCryptoConfigIfNeed();

		boolean restoreThirdPlatformLogin = false;
		final IGGAccountSession session = IGGAccountSession.restoreAsCurrent();

		// A Facebook token from the delegate takes priority over the stored session. The stored
		// session is kept only when it is a Facebook session whose third-party id equals the
		// token's user id. Otherwise the session is invalidated, loginWithFacebook runs, and the
		// method returns. Example: a stored GUEST session plus a token for user "42" leads to a
		// Facebook login. A stored Facebook session for "42" plus a token for "42" falls through
		// to the validity check.
		if(delegate != null) {
			IGGFaceBookPlatformAccessToken accessToken = delegate.thirdPlatformAccessToken();
			if(accessToken != null) {
				if (session.getLoginType() != IGGSDKConstant.IGGLoginType.Facebook) {
					restoreThirdPlatformLogin = false;
				} else {
					restoreThirdPlatformLogin = true;
				}

				if(restoreThirdPlatformLogin){
					if (!accessToken.getUserID().equals(session.getThirdPlatformId())) {
						restoreThirdPlatformLogin = false;
					} else {
						restoreThirdPlatformLogin = true;
					}
				}

				if (!restoreThirdPlatformLogin) {
					IGGAccountSession.invalidateCurrentSession();
					loginWithFacebook(accessToken.getUserID(), accessToken.getTokenString(), listener);
					return;
				}
			}
		}
		// For a valid stored session, the device-id path below is skipped entirely. If
		// verification asks for a relogin, the callback goes straight to the PGS/guest fallback
		// without refreshing the advertising id.
		if (session.isValid()) {
            com.syvitia.util.LogUtils.i(TAG, "Session fetched from local storage is valid:");

            session.verifyIfNeed(new IGGAccountSession.IGGSessionListener() {
                @Override
                public void onSessionExpired(boolean expired, boolean invalidated, boolean shouldRelogin, IGGAccountSession session) {
                    // Expired or invalidated sessions are reported through onLocalSessionExpired
                    // instead of onLoginFinished, so the caller decides whether to log in again.
                    // shouldRelogin leads to the PGS-then-guest fallback. Otherwise the restored
                    // session is reported as it is, and the last login time is updated after the
                    // listener returns.
                    if (expired || invalidated) {
                        listener.onLocalSessionExpired(true, session);
                    } else if (shouldRelogin) {
                        tryGoogleLoginPGSAndGuestLoginFailback(session, listener);
                    } else {
                        listener.onLoginFinished(IGGError.NoneError(), session);
                        IGGAppProfile.sharedInstance().updateLastLoginTime();
                    }
                }
            });

            return;
        }

		com.syvitia.util.LogUtils.i(TAG, "Session fetched from local storage is valid. Trying to login as guest with device identifier");

        // Reached only when the stored session is not valid. The catch at the end turns exceptions
        // thrown while this block runs into LOGIN_UNKNOWN_ERROR.
        try {
            com.syvitia.util.LogUtils.i(TAG, "IGGSDK.sharedInstance().getDeviceRegisterId() device ID:" + IGGSDK.sharedInstance().getDeviceRegisterId());

            IGGDeviceStorage local2DB = new IGGDeviceStorage(IGGSDK.sharedInstance().getApplication());
            final String currentRegId = local2DB.currentDeviceUID();

            com.syvitia.util.LogUtils.i(TAG, "IGGSDK.sharedInstance().isChinaMainland()=====" + IGGSDK.sharedInstance().isChinaMainland());
            boolean reRegGaid = true;
            // Decides whether to fetch the advertising id before logging in. There is no fetch
            // when isChinaMainland() is true or the storage emulator flag is set. Otherwise a
            // fetch happens only when the stored id contains no "gaid" text. Example: "" or
            // "uuid=abc" trigger a fetch, while "gaid=xyz" skips straight to login.
            if (IGGSDK.sharedInstance().isChinaMainland() || local2DB.getEmulatorFlag()) {
                reRegGaid = false;
            } else {
                if (currentRegId.equals("")) {
                    reRegGaid = true;
                } else if (currentRegId.indexOf("gaid") == -1) {
                    reRegGaid = true;
                } else {
                    reRegGaid = false;
                }

                if (reRegGaid) {
                    com.syvitia.util.LogUtils.e(TAG, "gaid Delay");
                }
            }

            if (reRegGaid) {
                DeviceUtil.getAdvertisingId(new DeviceUtil.getAdvertisingIdListener() {
                    @Override
                    public void onRequestFinished(String gaid) {
                        // A null or empty gaid leaves both stored ids untouched, and login still
                        // proceeds below.
                        if (gaid != null && !gaid.equals("")) {
                            com.syvitia.util.LogUtils.i(TAG, "Delay gaid:" + gaid);

                            String regDevID = "";

                            // Merges the new gaid into the stored key=value list and keeps the
                            // other entries. "uuid=abc" with gaid "g1" becomes "uuid=abc,gaid=g1".
                            // "gaid=old" becomes "gaid=g1". "uuid=abc,gaid=old" is rebuilt entry
                            // by entry to "uuid=abc,gaid=g1,", and the trailing comma is then cut.
                            // An empty stored id becomes just "gaid=g1".
                            if (!currentRegId.equals("")) {
                                if (currentRegId.indexOf("gaid=") == -1) {
                                    regDevID = currentRegId + ("" + "," + "gaid=" + gaid);
                                } else if (currentRegId.indexOf(",") == -1) {
                                    String[] cur = currentRegId.split("=");
                                    if (cur[0] != null && cur[0].equals("gaid")) {
                                        regDevID = "gaid=" + gaid;
                                    } else {
                                        regDevID = "" + "," + "gaid=" + gaid;
                                    }
                                } else if (currentRegId.indexOf(",") != -1) {
                                    String[] entries = currentRegId.split(",");
                                    for (int i = 0; i < entries.length; i++) {
                                        String[] keyValue = entries[i].split("=");
                                        if (keyValue[0] != null && keyValue[0].equals("gaid")) {
                                            regDevID = regDevID + ("" + "gaid=" + gaid + ",");
                                        } else {
                                            regDevID = regDevID + ("" + entries[i] + ",");
                                        }
                                    }
                                    // Drops the comma appended after the last rebuilt entry; the
                                    // string is never empty here because currentRegId contains a
                                    // comma.
                                    regDevID = regDevID.substring(0, regDevID.length() - 1);
                                }
                                // Storage and IGGSDK both receive the merged id, so the persisted
                                // copy and the in-memory copy stay equal for later guest logins.
                                local2DB.setDeviceUID(regDevID);
                                IGGSDK.sharedInstance().setDeviceRegisterId(regDevID);
                            } else {
                                local2DB.setDeviceUID("gaid=" + gaid);
                                IGGSDK.sharedInstance().setDeviceRegisterId("gaid=" + gaid);
                            }
                        }
                        // Login runs only after the advertising-id lookup reports back, whether or
                        // not a gaid arrived, so any merged id is already stored when the fallback
                        // starts.
                        tryGoogleLoginPGSAndGuestLoginFailback(session, listener);
                    }
                });
            } else {
                tryGoogleLoginPGSAndGuestLoginFailback(session, listener);
            }
        } catch (Exception e) {
            // The session argument is null here rather than the result of
            // invalidateCurrentSession, unlike the service failure paths.
            listener.onLoginFinished(IGGError.businessError(e, LOGIN_UNKNOWN_ERROR), null);
        }
    }
    /*
    *  Restores the local session, otherwise logs in as guest
    */
    public void quickLogin(final LoginListener listener, final LoginDelegate delegate) {
        // Follows the same steps as quickLoginWithPGS, except that every path which neither
        // restores the session nor switches to Facebook ends in a guest login with IGGDeviceGuest,
        // never in PGS auto-login.
        com.syvitia.util.LogUtils.i(IGGAccountLogin.TAG, "Attempt to restore session from local storage");
        CryptoConfigManager.shareInstance().parseCryptoConfigIfNeed();

        boolean restoreThirdPlatformLogin = false;
        final IGGAccountSession session = IGGAccountSession.restoreAsCurrent();

        // Same Facebook rule as quickLoginWithPGS. Any non-Facebook stored session, or a Facebook
        // session whose third-party id differs from the token's user id, is invalidated and
        // replaced by loginWithFacebook.
        if(delegate != null) {
            IGGFaceBookPlatformAccessToken accessToken = delegate.thirdPlatformAccessToken();
            if(accessToken != null) {
                if (session.getLoginType() != IGGSDKConstant.IGGLoginType.Facebook) {
                    restoreThirdPlatformLogin = false;
                } else {
                    restoreThirdPlatformLogin = true;
                }

                if(restoreThirdPlatformLogin){
                    if (!accessToken.getUserID().equals(session.getThirdPlatformId())) {
                        restoreThirdPlatformLogin = false;
                    } else {
                        restoreThirdPlatformLogin = true;
                    }
                }

                if (!restoreThirdPlatformLogin) {
                    IGGAccountSession.invalidateCurrentSession();
                    loginWithFacebook(accessToken.getUserID(), accessToken.getTokenString(), listener);
                    return;
                }
            }
        }
        if (session.isValid()) {
            com.syvitia.util.LogUtils.i(IGGAccountLogin.TAG, "Session fetched from local storage is valid:");

            session.verifyIfNeed(new IGGAccountSession.IGGSessionListener() {
                @Override
                public void onSessionExpired(boolean expired, boolean invalidated, boolean shouldRelogin, IGGAccountSession session) {
                    // Expiry or invalidation goes to onLocalSessionExpired. A relogin request
                    // starts a guest login on a fresh instance, which behaves the same because
                    // loginAsGuest reads no instance fields. Success reports the session and then
                    // updates the last login time.
                    if (expired || invalidated) {
                        listener.onLocalSessionExpired(true, session);
                    } else if (shouldRelogin) {
                        IGGAccountLogin guestLogin = new IGGAccountLogin();
                        guestLogin.loginAsGuest(new IGGDeviceGuest(), listener);
                    } else {
                        listener.onLoginFinished(IGGError.NoneError(), session);
                        IGGAppProfile.sharedInstance().updateLastLoginTime();
                    }
                }
            });

            return;
        }

        com.syvitia.util.LogUtils.i(IGGAccountLogin.TAG, "Session fetched from local storage is valid. Trying to login as guest with device identifier");

        try {
            com.syvitia.util.LogUtils.i(TAG, "IGGSDK.sharedInstance().getDeviceRegisterId() device ID:" + IGGSDK.sharedInstance().getDeviceRegisterId());

            IGGDeviceStorage local2DB = new IGGDeviceStorage(IGGSDK.sharedInstance().getApplication());
            final String currentRegId = local2DB.currentDeviceUID();

            com.syvitia.util.LogUtils.i(TAG, "IGGSDK.sharedInstance().isChinaMainland()=====" + IGGSDK.sharedInstance().isChinaMainland());
            boolean reRegGaid = true;
            // Same advertising-id policy as quickLoginWithPGS: no fetch when isChinaMainland() is
            // true or the emulator flag is set, and otherwise a fetch only when the stored id
            // lacks "gaid".
            if (IGGSDK.sharedInstance().isChinaMainland() || local2DB.getEmulatorFlag()) {
                reRegGaid = false;
            } else {
                if (currentRegId.equals("")) {
                    reRegGaid = true;
                } else if (currentRegId.indexOf("gaid") == -1) {
                    reRegGaid = true;
                } else {
                    reRegGaid = false;
                }

                if (reRegGaid) {
                    com.syvitia.util.LogUtils.e(TAG, "gaid Delay");
                }
            }

            if (reRegGaid) {
                DeviceUtil.getAdvertisingId(new DeviceUtil.getAdvertisingIdListener() {
                    @Override
                    public void onRequestFinished(String gaid) {
                        if (gaid != null && !gaid.equals("")) {
                            com.syvitia.util.LogUtils.i(TAG, "Delay gaid:" + gaid);

                            String regDevID = "";

                            // Same merge rules as quickLoginWithPGS: other entries are kept, an
                            // existing gaid entry is overwritten, and an empty stored id becomes
                            // "gaid=<value>".
                            if (!currentRegId.equals("")) {
                                if (currentRegId.indexOf("gaid=") == -1) {
                                    regDevID = currentRegId + ("" + "," + "gaid=" + gaid);
                                } else if (currentRegId.indexOf(",") == -1) {
                                    String[] cur = currentRegId.split("=");
                                    if (cur[0] != null && cur[0].equals("gaid")) {
                                        regDevID = "gaid=" + gaid;
                                    } else {
                                        regDevID = "" + "," + "gaid=" + gaid;
                                    }
                                } else if (currentRegId.indexOf(",") != -1) {
                                    String[] entries = currentRegId.split(",");
                                    for (int i = 0; i < entries.length; i++) {
                                        String[] keyValue = entries[i].split("=");
                                        if (keyValue[0] != null && keyValue[0].equals("gaid")) {
                                            regDevID = regDevID + ("" + "gaid=" + gaid + ",");
                                        } else {
                                            regDevID = regDevID + ("" + entries[i] + ",");
                                        }
                                    }
                                    regDevID = regDevID.substring(0, regDevID.length() - 1);
                                }
                                local2DB.setDeviceUID(regDevID);
                                IGGSDK.sharedInstance().setDeviceRegisterId(regDevID);
                            } else {
                                local2DB.setDeviceUID("gaid=" + gaid);
                                IGGSDK.sharedInstance().setDeviceRegisterId("gaid=" + gaid);
                            }
                        }
                        // Guest login waits for the lookup, so a merged id is stored before
                        // loginAsGuest reads the device UID.
                        IGGAccountLogin guestLogin = new IGGAccountLogin();
                        guestLogin.loginAsGuest(new IGGDeviceGuest(), listener);
                    }
                });
            } else {
                IGGAccountLogin guestLogin = new IGGAccountLogin();
                guestLogin.loginAsGuest(new IGGDeviceGuest(), listener);
            }

        } catch (Exception e) {
            // Exceptions from the synchronous part are reported with LOGIN_UNKNOWN_ERROR and a
            // null session.
            listener.onLoginFinished(IGGError.businessError(e, LOGIN_UNKNOWN_ERROR), null);
        }
    }

	/**
	 * Affects only GPCGooglePGS instances this object creates after the call.
	 */
	public void setCanPopUpGooglePGSLoginForAutoLogin(boolean canPopUpGooglePGSLoginForAutoLogin){
		this.canPopUpGooglePGSLoginForAutoLogin = canPopUpGooglePGSLoginForAutoLogin;
	}

	/**
	 * Like the auto-login flag, this is copied only into PGS instances built later by this object.
	 */
	public void setCanPopUpGooglePGSLoginForAutoBindAndResume(boolean canPopUpGooglePGSLoginForAutoBindAndResume){
		this.canPopUpGooglePGSLoginForAutoBindAndResume = canPopUpGooglePGSLoginForAutoBindAndResume;
	}

    /**
     * Sets a PGS instance that is used for auto login instead of a newly created one.
     */
    public void setInterceptedGooglePGSInstance(IGPCGooglePGS interceptedPGSInstance){
        // The instance is used as given: this class does not copy its pop-up flags into it.
        this.interceptedPGSInstance = interceptedPGSInstance;
    }

    /**
     * Converts PGS error codes into ints for IGGError. "117105" becomes 117105, while null, "" or
     * non-numeric text becomes -9999 after logging. Catching Throwable means nothing from the
     * parse reaches the caller.
     */
    private int safeParseInt(String num){
		int ret;
		try {
			ret = Integer.parseInt(num);
		} catch (Throwable t) {
			com.syvitia.support.v2.util.LogUtils.e(TAG,"safeParseInt", t);
			ret = -9999;
		}
		return ret;
	}

	/**
	 * Checks run in this order. A session marked as logged out goes straight to guest login, so
	 * PGS auto-login is not attempted. Next, the data center's PGS auto-login switch must equal
	 * "1". Then interceptedPGSInstance is used if it is set. Otherwise a new GPCGooglePGS needs
	 * both a main activity and a non-empty web client id. Each failed condition ends in
	 * loginAsGuest.
	 */
	private void tryGoogleLoginPGSAndGuestLoginFailback(final IGGAccountSession session , final LoginListener listener){
		if(session.hasLogout()){
			loginAsGuest(new IGGDeviceGuest(), listener);
		} else {
			if(TextUtils.equals(ModulesManagerInSupport.dataCenterModule().getPGSAutoLoginSwitch() , "1")){
				if (interceptedPGSInstance == null){
					boolean hasMainActivity = IGGSDK.sharedInstance().getMainActivity() != null;

					if(hasMainActivity){
						if (!TextUtils.isEmpty(IGGSDK.sharedInstance().getGooglePGSWebClientId())){
							LogUtils.i(TAG, "autoLogin for pgs");
							// The flags are copied before autoLogin so the new instance already
							// carries them when it decides whether to show a pop-up.
							IGPCGooglePGS gpcgooglepgs = new GPCGooglePGS(IGGSDK.sharedInstance().getMainActivity(),IGGSDK.sharedInstance().getGooglePGSWebClientId());
							gpcgooglepgs.setCanPopUpGooglePGSLoginForAutoBindAndResume(canPopUpGooglePGSLoginForAutoBindAndResume);
							gpcgooglepgs.setCanPopUpGooglePGSLoginForAutoLogin(canPopUpGooglePGSLoginForAutoLogin);
							gpcgooglepgs.autoLogin(new GPCAutoLoginGooglePGSResultListener() {
								@Override
								public void onLogined(IGGSupportException e, IGGSession session) {
									// The session parameter shadows the outer one. Success reports
									// NoneError. Failure wraps safeParseInt(e.getCode()) in a
									// business error with an empty Exception and still passes the
									// session PGS returned.
									if (e.isNone()){
										listener.onLoginFinished(IGGError.NoneError(), session);
									} else {
										listener.onLoginFinished(IGGError.businessError(new Exception(), safeParseInt(e.getCode())), session);
									}
								}
							});
						}
						else {
							// A missing web client id does not fail the login; it falls back to
							// guest login with the same log lines as the missing-activity branch.
							LogUtils.i(TAG,"loginAsGuest for force");
							LogUtils.e(TAG,"you do not config google pgs config!!!");
							loginAsGuest(new IGGDeviceGuest(), listener);
						}
					}
					else {
						// No main activity means no GPCGooglePGS can be built, so the flow falls
						// back to guest login.
						LogUtils.i(TAG,"loginAsGuest for force");
						LogUtils.e(TAG,"you do not config google pgs config!!!");
						loginAsGuest(new IGGDeviceGuest(), listener);
					}
				}
				else {
					LogUtils.i(TAG, "interceptedPGSInstance != null");
					// The intercepted instance reports results exactly like a newly built one:
					// NoneError on success, otherwise the parsed PGS code.
					interceptedPGSInstance.autoLogin(new GPCAutoLoginGooglePGSResultListener() {
						@Override
						public void onLogined(IGGSupportException e, IGGSession session) {
							if (e.isNone()){
								listener.onLoginFinished(IGGError.NoneError(), session);
							} else {
								listener.onLoginFinished(IGGError.businessError(new Exception(), safeParseInt(e.getCode())), session);
							}
						}
					});
				}
			}
			else {
				// With the remote switch off, guest login runs even when PGS is fully configured.
				LogUtils.i(TAG,"appconfig close autologin pgs");
				loginAsGuest(new IGGDeviceGuest(), listener);
			}
		}
	}

    /**
     * The guest id starts as the stored device UID and is then replaced by guest.getIdentifier().
     * If that call throws, the stored value remains. If the result is null or empty, a UUID from
     * UUIDUtil is stored in both places as "uuid=<value>" and reported through an SDK event.
     */
    public void loginAsGuest(final IGGGuest guest, final LoginListener listener) {

		IGGDeviceStorage local2DB = new IGGDeviceStorage(IGGSDK.sharedInstance().getApplication());
		String guestId = local2DB.currentDeviceUID();

		final IGGGuestLoginInfo loginInfo = new IGGGuestLoginInfo();
		try {
			guestId = guest.getIdentifier();
		} catch (Exception e) {
			com.syvitia.util.LogUtils.e("IGGLogin", "", e);
		}

		if (guestId == null || guestId.equals("")) {
            LogUtils.i("loginAsGuest", "uuid as deviceid ");

            String uuid = UUIDUtil.getUUID(IGGSDK.sharedInstance().getApplication());

            //将UUID 设置为 设备ID
            local2DB.setDeviceUID("uuid=" +uuid);
            IGGSDK.sharedInstance().setDeviceRegisterId("uuid=" +uuid);
            // The id is read back from IGGSDK rather than rebuilt here, so the value sent is
            // exactly what IGGSDK now holds.
            guestId = IGGSDK.sharedInstance().getDeviceRegisterId();

            SDKEventHelper.Companion.sdkGuestLoginForceUseUUIDEvent(uuid, guestId);
		}

		// Guards against IGGSDK still reporting no id. The error carries code 200002 and a null
		// session, and no request is sent.
		if (guestId == null || guestId.equals("")) {
			listener.onLoginFinished(IGGError.businessError(new Exception("DeviceId is null"), GUEST_LOGIN_GUSET_ID_EMPTY_ERROR), null);
			return;
		}
		loginInfo.guest = guestId;

        com.syvitia.util.LogUtils.i("GuestLoginOperation", "expireTime：" + getExpireTime());

        // The key is the current time in milliseconds as a decimal string, and the keep time is
        // the 30-day lifetime in seconds.
        loginInfo.key = "" + System.currentTimeMillis();
        loginInfo.keepTime = ACCESS_KEY_EXPIRED_IN;
        loginInfo.gameId = IGGSDK.sharedInstance().getGameId();
        AccountServiceImpl as = new AccountServiceImpl();
        as.loginAsGuestLegacy(loginInfo, new GuestLoginListener() {
            @Override
            public void onLoginFinished(IGGSupportException supportError, Map<String, Object> map) {
                // Failures are checked in order: a transport error or null map gives remote error
                // 200008, a "login" value other than "1" gives 200005, and an empty "IggId" gives
                // 200006. Each failure invalidates the current session and passes the value
                // returned by invalidateCurrentSession.
                if (supportError.isOccurred() || map == null) {
                    listener.onLoginFinished(IGGError.remoteError(new Exception("Login failed: login:"), GUEST_LOGIN_RETURN_ERROR_FOR_API_REQUEST), IGGAccountSession.invalidateCurrentSession());
                } else {
                    String loginState = (String) map.get("login");
                    if (!loginState.equals("1")) {
                        listener.onLoginFinished(IGGError.businessError(new Exception("Login failed: login:" + map.get("login")), GUEST_LOGIN_RETURN_LOGIN_ERROR), IGGAccountSession.invalidateCurrentSession());
                    } else if (((String) map.get("IggId")).equals("")) {
                        listener.onLoginFinished(IGGError.businessError(new Exception("Login failed: IGGID no value"), GUEST_LOGIN_RETURN_IGGID_ERROR), IGGAccountSession.invalidateCurrentSession());
                    } else {
                        long ssoToken_expires_at = 0;
                        long ssoToken_created_at = 0;
                        String ssotoken = "";

                        // The SSO fields are optional and parsed in one block in order. A missing
                        // or non-numeric ssotokenExpirationTime leaves both times at 0 but keeps
                        // an ssotoken that was already read, and the login still succeeds.
                        try {
                            ssotoken = (String) map.get("ssotoken");
                            ssoToken_expires_at = Long.parseLong((String) map.get("ssotokenExpirationTime"));
                            ssoToken_created_at = Long.parseLong((String) map.get("ssotokenCreateTime"));
                            com.syvitia.support.util.LogUtils.i(TAG , "get ssotokenExpirationTime:" + ssoToken_expires_at + " when login");
                            com.syvitia.support.util.LogUtils.i(TAG , "get ssotokenCreateTime:" + ssoToken_created_at + " when login");

                        } catch (Exception e) {
                            com.syvitia.support.util.LogUtils.e(TAG, "parse ssotoken error!!", e);
                        }

                        //save session data
                        IGGAccountSession.currentSession = IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.GUEST,
                                map.get("IggId").toString(),
                                (String)map.get("AccessKey"),
                                (((String)map.get("hasbind")).equals("1")),
                                new Date().getTime() + ((Long)map.get("Lifecycle")).longValue() * 1000L,
                                "", "", map, ssotoken, ssoToken_expires_at , ssoToken_created_at);

                        // A "uuid" in the reply replaces the whole device register id with
                        // "uuid=<value>" in IGGSDK, storage and UUIDUtil, dropping any gaid entry,
                        // so the next guest login sends the id the server issued.
                        String newRegDevId = (String)map.get("uuid");
                        if (newRegDevId!=null && !newRegDevId.equals("") ){
                            IGGSDK.sharedInstance().setDeviceRegisterId("uuid=" + newRegDevId);
                            IGGDeviceStorage local2DB = new IGGDeviceStorage(IGGSDK.sharedInstance().getApplication());
                            local2DB.setDeviceUID("uuid=" + newRegDevId);

                            UUIDUtil.setUUID(IGGSDK.sharedInstance().getApplication() , newRegDevId);
                        }

                        // The last login time is stored before the listener runs, unlike the
                        // restore path in quickLogin, which updates it afterwards.
                        IGGAppProfile.sharedInstance().updateLastLoginTime();

                        listener.onLoginFinished(IGGError.NoneError(), IGGAccountSession.currentSession);

                    }
                }
            }
        });
    }

	/**
	 * Auto-bind needs the data center's PGS auto-bind switch to equal "1", a main activity and a
	 * non-empty web client id. A missing activity or client id reports "117105" with
	 * onAutoBindInit, and a switch that is off reports "117106" with onAutoBindCloseByAppConfig.
	 * Both are reported through onProccess before this method returns. With a profile, that
	 * profile is bound; otherwise the single-argument autoBind runs.
	 */
	public void autoBindGooglePGS(IGGUserProfile userProfile,final GPCAutoBindAndResumeIfNeedResultListener listener){
		if(TextUtils.equals(ModulesManagerInSupport.dataCenterModule().getPGSAutoBindSwitch() , "1")){
			boolean hasMainActivity = IGGSDK.sharedInstance().getMainActivity() != null;
			if(hasMainActivity) {
				if (!TextUtils.isEmpty(IGGSDK.sharedInstance().getGooglePGSWebClientId())){
					LogUtils.i(TAG, "autoBind for pgs");
					IGPCGooglePGS gpcgooglepgs = new GPCGooglePGS(IGGSDK.sharedInstance().getMainActivity(),IGGSDK.sharedInstance().getGooglePGSWebClientId());
					gpcgooglepgs.setCanPopUpGooglePGSLoginForAutoBindAndResume(canPopUpGooglePGSLoginForAutoBindAndResume);
					gpcgooglepgs.setCanPopUpGooglePGSLoginForAutoLogin(canPopUpGooglePGSLoginForAutoLogin);
					if(userProfile != null){
						gpcgooglepgs.autoBind(userProfile,listener);
					} else {
						gpcgooglepgs.autoBind(listener);
					}
				} else {
					LogUtils.e(TAG, "autoBindGooglePGS error!");
					listener.onProccess(IGGSupportException.exception("117105"), GPCAutoBindAndResumeIfNeedResultExtensional.onAutoBindInit);
				}
			} else {
				LogUtils.e(TAG, "autoBindGooglePGS error!");
				listener.onProccess(IGGSupportException.exception("117105"), GPCAutoBindAndResumeIfNeedResultExtensional.onAutoBindInit);
			}
		}
		else {
			listener.onProccess(IGGSupportException.exception("117106"), GPCAutoBindAndResumeIfNeedResultExtensional.onAutoBindCloseByAppConfig);
		}
	}

	/**
	 * Passing null selects the single-argument autoBind on the PGS instance.
	 */
	public void autoBindGooglePGS(final GPCAutoBindAndResumeIfNeedResultListener listener) {
		autoBindGooglePGS(null,listener);
	}

	/**
	 * There is no switch, activity or web-client-id check here: both values go to GPCGooglePGS as
	 * they are, and the pop-up flags are not applied.
	 */
	public void hasBoundGooglePGSForCurrentUserId(GPCHasBoundPGSForCurrentUserIdResultListener listener){
		LogUtils.i(TAG, "hasBoundGooglePGSForCurrentUserId for pgs");
		IGPCGooglePGS gpcgooglepgs = new GPCGooglePGS(IGGSDK.sharedInstance().getMainActivity(),IGGSDK.sharedInstance().getGooglePGSWebClientId());
		gpcgooglepgs.hasBoundGooglePGSForCurrentUserId(listener);
	}

	/**
	 * Resume does not consult any remote switch. A missing main activity or web client id reports
	 * "117202" with onAutoBindInit through onProccess.
	 */
	public void resumeGooglePGS(IGGUserProfile userProfile, final GPCAutoBindAndResumeIfNeedResultListener listener){
		boolean hasMainActivity = IGGSDK.sharedInstance().getMainActivity() != null;

		if(hasMainActivity){
			if (!TextUtils.isEmpty(IGGSDK.sharedInstance().getGooglePGSWebClientId())){
				LogUtils.i(TAG, "resumeGooglePGS for pgs");
				IGPCGooglePGS gpcgooglepgs = new GPCGooglePGS(IGGSDK.sharedInstance().getMainActivity(),IGGSDK.sharedInstance().getGooglePGSWebClientId());
				gpcgooglepgs.setCanPopUpGooglePGSLoginForAutoBindAndResume(canPopUpGooglePGSLoginForAutoBindAndResume);
				gpcgooglepgs.setCanPopUpGooglePGSLoginForAutoLogin(canPopUpGooglePGSLoginForAutoLogin);
				if(userProfile != null){
					gpcgooglepgs.resume(userProfile,listener);
				} else {
					gpcgooglepgs.resume(listener);
				}
			} else {
				LogUtils.e(TAG, "resumeGooglePGS error!");
				listener.onProccess(IGGSupportException.exception("117202"), GPCAutoBindAndResumeIfNeedResultExtensional.onAutoBindInit);
			}
		} else {
			LogUtils.e(TAG,"resumeGooglePGS error!");
			listener.onProccess(IGGSupportException.exception("117202"), GPCAutoBindAndResumeIfNeedResultExtensional.onAutoBindInit);
		}
	}

	/**
	 * Passing null selects the single-argument resume on the PGS instance.
	 */
	public void resumeGooglePGS(final GPCAutoBindAndResumeIfNeedResultListener listener){
		resumeGooglePGS(null,listener);
	}

	public void loginWithFacebook(String facebookId, String facebookToken, final LoginListener listener) {
		// The request carries the 30-day keep time, the game id, the Facebook token as rd access
		// key and the Facebook id as platform id, with type "Facebook" and flag 1.
		final IGGLoginInfo loginfo = new IGGLoginInfo();

        com.syvitia.util.LogUtils.i("GuestLoginOperation", "expireTime：" + getExpireTime());
        loginfo.setKeepTime(ACCESS_KEY_EXPIRED_IN);

        loginfo.setGameId(IGGSDK.sharedInstance().getGameId());
		loginfo.setRd_access_key(facebookToken);
		loginfo.setPlatformId(facebookId);
		loginfo.setType("Facebook");
		loginfo.setFlag(1);
		try {
			IGGLoginService igs = new IGGLoginService();
			igs.thirdFacebookAccountLogin(loginfo, new IGGLoginService.LoginOperationListener() {
				@Override
				public void onLoginOperationFinished(IGGError serviceError, Map<String, Object> map) {
					// On success the session is of Facebook type, is always marked bound, and
					// expires at now + 30 days. It stores facebookToken and facebookId, and
					// quickLogin later compares that platform id with the delegate token's user
					// id. A service error invalidates the current session and passes the error
					// through unchanged.
					if (serviceError.isNone())
					{
                        long ssoToken_expires_at = 0;
                        long ssoToken_created_at = 0;
                        String ssotoken = "";

                        try {
                            ssotoken = (String) map.get("ssotoken");
                            ssoToken_expires_at = Long.parseLong((String) map.get("ssotokenExpirationTime"));
                            ssoToken_created_at = Long.parseLong((String) map.get("ssotokenCreateTime"));
                            com.syvitia.support.util.LogUtils.i(TAG , "get ssotokenExpirationTime:" + ssoToken_expires_at + " when login");
                            com.syvitia.support.util.LogUtils.i(TAG , "get ssotokenCreateTime:" + ssoToken_created_at + " when login");

                        } catch (Exception e) {
                            com.syvitia.support.util.LogUtils.e(TAG, "parse ssotoken error!!", e);

                        }
                        IGGAccountSession.currentSession = IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.Facebook, (String)map.get("IggId") , map.get("AccessKey").toString(), true, new Date().getTime() + ACCESS_KEY_EXPIRED_IN * 1000L, facebookToken, facebookId, map, ssotoken, ssoToken_expires_at , ssoToken_created_at);
                        listener.onLoginFinished(serviceError, IGGAccountSession.currentSession);
                    }
                    else
                    {
                        listener.onLoginFinished(serviceError, IGGAccountSession.invalidateCurrentSession());
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the request arrive here; they become 200001
            // with a null session.
            listener.onLoginFinished(IGGError.businessError(e, THIRD_PLATFORM_PARAMETER_ERROR), null);
        }
	}

	public void loginWithWeChat(String authorizationCode, final LoginListener listener)
    {
        // The server exchanges the authorization code. The session's platform id comes from the
        // reply's "platformUid", and no rd token is stored.
        final IGGLoginInfo loginfo = new IGGLoginInfo();
        loginfo.setGameId(IGGSDK.sharedInstance().getGameId());
        loginfo.setType("WeChat");
        loginfo.setAuthCode(authorizationCode);

        com.syvitia.util.LogUtils.i("loginWithWeChat", "expireTime：" + getExpireTime());
        loginfo.setKeepTime(ACCESS_KEY_EXPIRED_IN);

        try {
            IGGLoginService igs = new IGGLoginService();
            igs.thirdWechatAccountLogin(loginfo, new IGGLoginService.LoginOperationListener() {
                @Override
                public void onLoginOperationFinished(IGGError serviceError, Map<String, Object> map) {
                    if (serviceError.isNone())
                    {
                        long ssoToken_expires_at = 0;
                        long ssoToken_created_at = 0;
                        String ssotoken = "";

                        try {
                            ssotoken = (String) map.get("ssotoken");
                            ssoToken_expires_at = Long.parseLong((String) map.get("ssotokenExpirationTime"));
                            ssoToken_created_at = Long.parseLong((String) map.get("ssotokenCreateTime"));
                            com.syvitia.support.util.LogUtils.i(TAG , "get ssotokenExpirationTime:" + ssoToken_expires_at + " when login");
                            com.syvitia.support.util.LogUtils.i(TAG , "get ssotokenCreateTime:" + ssoToken_created_at + " when login");

                        } catch (Exception e) {
                            com.syvitia.support.util.LogUtils.e(TAG, "parse ssotoken error!!", e);
                        }

                        // The "wechat_info" extra is attached before the session is published to
                        // currentSession, so code reading currentSession never sees this session
                        // without it.
                        IGGAccountSession accountSession = IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.WECHAT, (String)map.get("IggId") , map.get("AccessKey").toString(), true, new Date().getTime() + ACCESS_KEY_EXPIRED_IN * 1000L, null, (String)map.get("platformUid"), map, ssotoken, ssoToken_expires_at , ssoToken_created_at);
                        HashMap<String, String> extra = new HashMap<String, String>();
                        extra.put("wechat_info", (String)map.get("wechat_info"));
                        accountSession.setExtra(extra);
                        IGGAccountSession.currentSession = accountSession;
                        listener.onLoginFinished(serviceError, IGGAccountSession.currentSession);
                    }
                    else
                    {
                        listener.onLoginFinished(serviceError, IGGAccountSession.invalidateCurrentSession());
                    }
                }
            });
        } catch (Exception e) {
            listener.onLoginFinished(IGGError.businessError(e, THIRD_PLATFORM_PARAMETER_ERROR), null);
        }
    }

	public void loginWithAmazon(String authorizationCode, final LoginListener listener)
    {
        // Mirrors loginWithWeChat with type "Amazon" and without the extra map; the platform id
        // again comes from "platformUid".
        final IGGLoginInfo loginfo = new IGGLoginInfo();
        loginfo.setGameId(IGGSDK.sharedInstance().getGameId());
        loginfo.setType("Amazon");
        loginfo.setAuthCode(authorizationCode);

        com.syvitia.util.LogUtils.i("loginWithAmazon", "expireTime：" + getExpireTime());
        loginfo.setKeepTime(ACCESS_KEY_EXPIRED_IN);
        try {
            IGGLoginService igs = new IGGLoginService();
            igs.thirdAmazonAccountLogin(loginfo, new IGGLoginService.LoginOperationListener() {
                @Override
                public void onLoginOperationFinished(IGGError serviceError, Map<String, Object> map) {
                    if (serviceError.isNone())
                    {
                        long ssoToken_expires_at = 0;
                        long ssoToken_created_at = 0;
                        String ssotoken = "";

                        try {
                            ssotoken = (String) map.get("ssotoken");
                            ssoToken_expires_at = Long.parseLong((String) map.get("ssotokenExpirationTime"));
                            ssoToken_created_at = Long.parseLong((String) map.get("ssotokenCreateTime"));
                            com.syvitia.support.util.LogUtils.i(TAG , "get ssotokenExpirationTime:" + ssoToken_expires_at + " when login");
                            com.syvitia.support.util.LogUtils.i(TAG , "get ssotokenCreateTime:" + ssoToken_created_at + " when login");

                        } catch (Exception e) {
                            com.syvitia.support.util.LogUtils.e(TAG, "parse ssotoken error!!", e);
                        }

                        IGGAccountSession.currentSession = IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.AMAZON, (String)map.get("IggId") , map.get("AccessKey").toString(), true, new Date().getTime() + ACCESS_KEY_EXPIRED_IN * 1000L, null, (String)map.get("platformUid"), map, ssotoken, ssoToken_expires_at , ssoToken_created_at);
                        listener.onLoginFinished(serviceError, IGGAccountSession.currentSession);
                    }
                    else
                    {
                        listener.onLoginFinished(serviceError, IGGAccountSession.invalidateCurrentSession());
                    }
                }
            });
        } catch (Exception e) {
            listener.onLoginFinished(IGGError.businessError(e, THIRD_PLATFORM_PARAMETER_ERROR), null);
        }
    }

    /**
     * 使用VK账号登录，登录类型为VK
     *
     * @param accessToken VK平台access_token
     * @param accountId VK平台用户ID
     */
    public void loginVKAccount(String accessToken,String accountId,final LoginListener listener){
        // Both VK values must be non-empty; otherwise 200001 is reported with a null session and
        // no request is sent. The request also reads currentSession's access key, so a current
        // session must exist before a VK login.
        if (accessToken==null || accessToken.equals("") ){
            listener.onLoginFinished(IGGError.businessError(new Exception("platformKey is empty"), THIRD_PLATFORM_PARAMETER_ERROR), null);
            return;
        } else if (accountId==null || accountId.equals("")) {
            listener.onLoginFinished(IGGError.businessError(new Exception("platformId is empty"), THIRD_PLATFORM_PARAMETER_ERROR), null);
            return;
        }

        // A GET request to the "/vk/connect" path built by getWeChatAPI, carrying the current
        // access key, the VK token, the VK user id and the game id.
        String postURL = IGGURLHelper.getWeChatAPI("/vk/connect");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_key", IGGAccountSession.currentSession.getAccesskey());
        params.put("platform_key", accessToken);
        params.put("platform_id", accountId);
        params.put("m_game_id", IGGSDK.sharedInstance().getGameId());

        IGGService serv = new IGGService();
        serv.CGIGeneralGetRequest(postURL, params, new IGGDefaultRequestHeaders(), new IGGService.CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGError error, JSONObject bodyJson, String bodyString) {
                // A transport failure invalidates the current session. A non-zero errCode in the
                // body instead reports remoteError with that number and a null session, and leaves
                // the current session in place.
                if (error.isOccurred()) {
                    //如果错误
                    listener.onLoginFinished(error, IGGAccountSession.invalidateCurrentSession());
                } else {
                    try {
                        LogUtils.e("LoginVKAccount", "====================================");
                        String errCode = bodyJson.getString("errCode");
                        LogUtils.i("LoginVKAccount", "errCode:" + errCode);
                        String codeDescription = bodyJson.getString("errStr");
                        LogUtils.i("LoginVKAccount", "codeDescription:" + codeDescription);
                        //如果错误
                        if (Integer.parseInt(errCode) != 0) {
                            listener.onLoginFinished(IGGError.remoteError(new Exception(codeDescription) , Integer.parseInt(errCode)), null);
                        } else {
                            // Account data sits under result as an object keyed "0". A hasbind
                            // value of "1" marks the account bound, and any other value, including
                            // null, leaves it unbound.
                            JSONObject resultObject = bodyJson.getJSONObject("result");
                            JSONObject accountInfo = resultObject.getJSONObject("0");
                            String iggid = accountInfo.getString("iggid");
                            String platformUid = accountInfo.getString("platformUid");
                            String hasbindstr = accountInfo.getString("hasbind");
                            Boolean hasBind = false;
                            if (hasbindstr != null && hasbindstr.equals("1")) {
                                hasBind = true;
                            }
                            // Only "is_new_user", when present and not JSON null, is put in the
                            // additional map; unlike the other logins, the full response is not
                            // attached to the session.
                            Map<String, Object> additionala=new HashMap<String, Object>();
                            if (!bodyJson.isNull("is_new_user")){
                                additionala.put("is_new_user",bodyJson.getString("is_new_user"));
                            }

                            String accessKey = accountInfo.getString("access_key");

                            long ssoToken_expires_at = 0;
                            long ssoToken_created_at = 0;
                            String ssotoken = "";

                            // The sso_token object is optional; if it is missing, the token stays
                            // "" and both times stay 0.
                            try {
                                ssotoken = bodyJson.getJSONObject("sso_token").getString("token");
                                ssoToken_expires_at = bodyJson.getJSONObject("sso_token").getLong("expires_at");
                                ssoToken_created_at = bodyJson.getJSONObject("sso_token").getLong("created_at");
                            } catch (Exception e) {
                                LogUtils.e(TAG, "", e);
                            }

                            // The VK token is kept as the rd token, and expiry is now plus the
                            // 30-day lifetime in milliseconds.
                            IGGAccountSession.currentSession = IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.VK, iggid, accessKey, hasBind, ACCESS_KEY_EXPIRED_IN * 1000L + (new Date().getTime()), accessToken, platformUid, additionala, ssotoken, ssoToken_expires_at , ssoToken_created_at);
                            listener.onLoginFinished(error, IGGAccountSession.currentSession);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is reported as GOOGLE_TOKEN_NULL_ERROR with a null
                        // session, and the current session is not invalidated.
                        LogUtils.e(TAG, "", e);
                        listener.onLoginFinished(IGGError.businessError(new Exception(e), GOOGLE_TOKEN_NULL_ERROR), null);
                    }
                }
            }
        });
    }

    /**
     * The AsyncTask fetches a Google OAuth2 token for the given email with the profile and email
     * scopes off the main thread. onPostExecute then runs on the main thread and sends the token
     * to the server through thirdAccountLogin.
     */
    public void switchAccount(final String email, final Activity activity, final SwitchLoginListener listener) {

        new AsyncTask<Object, Integer, Object>(){
            @Override
            protected Object doInBackground(Object... voids) {
                try {
                    LogUtils.i("loginWithGooglePlay", email + "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email" + activity.getApplicationContext());
                    String token = GoogleAuthUtil.getToken(activity.getApplicationContext(), email,
                            "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email");
                    LogUtils.i("loginWithGooglePlay", "get google play account token");
                    // invalidateToken removes the token from the Google auth cache, so the next
                    // getToken call for this account fetches a fresh one. The string fetched here
                    // is still returned and sent.
                    GoogleAuthUtil.invalidateToken(activity.getApplicationContext(), token);
                    LogUtils.i("loginWithGooglePlay", "GoogleAuthUtil.invalidateToken");

                    return token;
                } catch (GooglePlayServicesAvailabilityException playEx) {
                    LogUtils.e("loginWithGooglePlay", "GooglePlayServicesAvailabilityException: " + playEx.getMessage());
                } catch (UserRecoverableAuthException userAuthEx) {
                    // Start the user recoverable action using the intent returned by
                    // getIntent()
                    activity.startActivityForResult(userAuthEx.getIntent(), IGGAccountBind.REQUEST_CODE_RECOVER_FROM_AUTH_ERROR);
                    // After starting the recovery activity, a marker string is returned instead of
                    // null so onPostExecute can tell this case from a failure. On this path the
                    // listener is never called, and the caller must start switchAccount again
                    // after the activity result.
                    return "UserRecoverableAuthException";
                } catch (GoogleAuthException authEx) {
                    LogUtils.e("loginWithGooglePlay", "GoogleAuthException: " + authEx.getMessage());
                } catch (IOException ioEx) {
                    LogUtils.e("loginWithGooglePlay", "IOException: " + ioEx.getMessage());
                } catch (IllegalArgumentException e) {
                    LogUtils.e("loginWithGooglePlay", "IllegalArgumentException: " + e.getMessage());
                } catch(SecurityException e) {
                    LogUtils.e("loginWithGooglePlay", "SecurityException: " + e.getMessage());
                    LogUtils.e(TAG, "", e);
                } catch (Exception e) {
                    LogUtils.e("loginWithGooglePlay", "Exception: " + e.getMessage());
                    LogUtils.e(TAG, "", e);
                }

                // Every other caught exception only logs and ends up here, and onPostExecute turns
                // the resulting null into error 200003.
                LogUtils.i("loginWithGooglePlay", "========null========");
                return null;
            }

            @Override
            protected void onPostExecute(Object object){
                if (object != null) {
                    final String token = (String) object;
                    // The recovery marker ends the flow silently; see the
                    // UserRecoverableAuthException branch.
                    if (token.equals("UserRecoverableAuthException")) {
                        //Google Play Services account authorizing is needed
                        return;
                    }

                    // The request carries the Google token, the current device register id as
                    // guest, the current time in milliseconds as key, the game id and the 30-day
                    // keep time. The getExpireTime result below is discarded.
                    IGGLoginInfo loginfo = new IGGLoginInfo();
                    loginfo.setGooglePlusToken(token);
                    LogUtils.i("loginWithGooglePlay", "IGGSDK.sharedInstance().getDeviceRegisterId(): " + IGGSDK.sharedInstance().getDeviceRegisterId());
                    loginfo.setGuest(IGGSDK.sharedInstance().getDeviceRegisterId());

                    loginfo.setKey(System.currentTimeMillis() + "");
                    loginfo.setGameId(IGGSDK.sharedInstance().getGameId());

                    loginfo.setKeepTime(ACCESS_KEY_EXPIRED_IN);
                    getExpireTime();

                    try {
                        IGGLoginService logins = new IGGLoginService();
                        logins.thirdAccountLogin(loginfo, new IGGLoginService.LoginOperationListener() {
                            @Override
                            public void onLoginOperationFinished(IGGError serviceError, Map<String, Object> map) {
                                // Success needs both no service error and "login" equal to "1".
                                // The session is of GOOGLE_PLAY type, always marked bound, with
                                // the email as its only extra, set before the session is
                                // published. The listener runs before the last login time is
                                // updated.
                                if (serviceError.isNone()) {
                                    String loginState = (String) map.get("login");
                                    if (loginState.equals("1")) {

                                        HashMap<String, String> extraInfoDic = new HashMap<>();
                                        extraInfoDic.put("email", email);

                                        long ssoToken_expires_at = 0;
                                        long ssoToken_created_at = 0;
                                        String ssotoken = "";

                                        try {
                                            ssotoken = (String) map.get("ssotoken");
                                            ssoToken_expires_at = Long.parseLong((String) map.get("ssotokenExpirationTime"));
                                            ssoToken_created_at = Long.parseLong((String) map.get("ssotokenCreateTime"));
                                            com.syvitia.support.util.LogUtils.i(TAG , "get ssotokenExpirationTime:" + ssoToken_expires_at + " when login");
                                            com.syvitia.support.util.LogUtils.i(TAG , "get ssotokenCreateTime:" + ssoToken_created_at + " when login");

                                        } catch (Exception e) {
                                            com.syvitia.support.util.LogUtils.e(TAG, "parse ssotoken error!!", e);
                                        }

                                        IGGAccountSession accountSession = IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.GOOGLE_PLAY,
                                                (String) map.get("IggId"),
                                                map.get("AccessKey").toString(),
                                                true,
                                                new Date().getTime() + ACCESS_KEY_EXPIRED_IN * 1000L,
                                                "", "", map, ssotoken, ssoToken_expires_at , ssoToken_created_at);
                                        accountSession.setExtra(extraInfoDic);
                                        IGGAccountSession.currentSession = accountSession;
                                        listener.onSwitchLoginFinished(serviceError, accountSession,false);
                                        IGGAppProfile.sharedInstance().updateLastLoginTime();
                                    } else {
                                        listener.onSwitchLoginFinished(serviceError, IGGAccountSession.invalidateCurrentSession(),false);
                                    }
                                } else {
                                    listener.onSwitchLoginFinished(serviceError, IGGAccountSession.invalidateCurrentSession(),false);
                                }
                            }
                        });

                    } catch (Exception e) {
                        // Exceptions from building or starting the request become
                        // LOGIN_UNKNOWN_ERROR with a null session.
                        listener.onSwitchLoginFinished(IGGError.businessError(e, LOGIN_UNKNOWN_ERROR), null ,false);
                        LogUtils.e(TAG, "", e);
                    }

                } else {
                    // A null token, produced by any non-recoverable auth failure, is reported as a
                    // business error with a null session.
                    listener.onSwitchLoginFinished(IGGError.businessError(new Exception("google token is null"), THIRD_LOGIN_RETURN_HANDLE_ERROR), null , false);
                }
            }
        }.execute((Void) null);
    }

    public void loginWithIGGAccount(String uName, String uPass, final IGGLoginListener listener){

        // Sends game id, name, password and the keep time as the string "2592000" to
        // "/public/igg_login" as a flat-struct CGI request.
        String requestUrl = IGGURLHelper.getCGIURL("/public/igg_login");

        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("m_game_id", IGGSDK.sharedInstance().getGameId());
        reqParams.put("m_name", uName);
        reqParams.put("m_pass", uPass);
        reqParams.put("m_keeptime", String.valueOf(ACCESS_KEY_EXPIRED_IN));
        getExpireTime();

        IGGService igs = new IGGService();
        igs.CGIRequestForFlatStruct(requestUrl, reqParams, new IGGDefaultRequestHeaders(), new IGGService.CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGError error, JSONObject bodyJson, String bodyString) {

                // A transport failure reports "B000" with a null message and invalidates the
                // current session.
                if (error.isOccurred()){
                    listener.onLoginFinished(IGGAccountSession.invalidateCurrentSession(), "B000", null);
                    return;
                }

                try {
                    // When "login" is not 1, errCode is read again from the raw body. 100005 and
                    // 100006 both become "B101", and any other value passes through as its decimal
                    // string, for example 123 becomes "123". errMsg is always "" on this path.
                    int loginstatus = bodyJson.getInt("login");
                    if(!(loginstatus == 1))
                    {
                        JSONObject jsonObject = new JSONObject(bodyString);
                        int errCode = jsonObject.getInt("errCode");
                        String errMsg = "";

                        String finalErrorCode = "";
                        switch (errCode) {
                            case 100005:
                                finalErrorCode = "B101";
                                break;
                            case 100006:
                                finalErrorCode = "B101";
                                break;
                            default:
                                finalErrorCode = String.valueOf(errCode);
                                break;
                        }

                        listener.onLoginFinished(IGGAccountSession.invalidateCurrentSession(), finalErrorCode, errMsg);
                    } else {

                        long ssoToken_expires_at = 0;
                        long ssoToken_created_at = 0;
                        String ssotoken = "";

                        try {
                            ssotoken = bodyJson.getJSONObject("sso_token").getString("token");
                            ssoToken_expires_at = bodyJson.getJSONObject("sso_token").getLong("expires_at");
                            ssoToken_created_at = bodyJson.getJSONObject("sso_token").getLong("created_at");
                        } catch (Exception e) {
                            LogUtils.e(TAG, "", e);
                        }

                        // Creates an IGG-type session through the quickCreate overload that takes
                        // no response map. The sso fields fall back to "" and 0 when sso_token is
                        // absent.
                        IGGAccountSession accountSession = IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.IGG, bodyJson.get("iggid").toString(), (String)bodyJson.get("access_key"), true, new Date().getTime() + ACCESS_KEY_EXPIRED_IN * 1000L , "" , "" , ssotoken , ssoToken_expires_at , ssoToken_created_at);
                        IGGAccountSession.currentSession = accountSession;
                        // The listener receives "0" and an empty message before the last login
                        // time is updated.
                        listener.onLoginFinished(accountSession, "0", "");
                        IGGAppProfile.sharedInstance().updateLastLoginTime();

                    }
                }catch (JSONException e) {
                    // JSON errors, including a missing "login" field, report "B001" with the
                    // exception message and invalidate the current session.
                    LogUtils.e(TAG, "", e);
                    listener.onLoginFinished(IGGAccountSession.invalidateCurrentSession(), "B001", e.getMessage());
                }
            }
        });
    }

    public void registerIGGAccount(String uName, String uPass, String uEmail, final IGGRegisterListener listener) {
        // Delegates with autoLogin false, so a successful registration leaves currentSession
        // unchanged.
        registerIGGAccount(uName, uPass, uEmail, false, listener);
    }

    /**
     * The password is sent twice, as m_pass and m_pass2, together with the email and the 30-day
     * keep time.
     */
    public void registerIGGAccount(String uName, String uPass, String uEmail, boolean autoLogin, final IGGRegisterListener listener){

        String requestUrl = IGGURLHelper.getCGIURL("/public/igg_register");

        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("m_game_id", IGGSDK.sharedInstance().getGameId());
        reqParams.put("m_name", uName);
        reqParams.put("m_pass", uPass);
        reqParams.put("m_pass2", uPass);
        reqParams.put("email",uEmail);
        reqParams.put("m_keeptime", String.valueOf(ACCESS_KEY_EXPIRED_IN));
        getExpireTime();

        IGGService igs = new IGGService();
        igs.CGIRequestForFlatStruct(requestUrl, reqParams, new IGGDefaultRequestHeaders(), new IGGService.CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGError error, JSONObject bodyJson, String bodyString) {

                // A transport failure reports "0" with a null errCode and null message; a null
                // errCode appears only on this path.
                if (error.isOccurred()){
                    listener.onRegisterFinished("0", null, null);
                    return;
                }

                try {
                    String iggid = "";
                    // Server codes map as follows: 100002 and 100003 become "B101", 100005 becomes
                    // "B102", 100008 and 100009 become "B103", and 100011 to 100013 become "B104".
                    // Other values pass through as decimal strings. Example: 100009 gives "B103".
                    // The same 100005 maps to "B101" in loginWithIGGAccount.
                    int loginstatus = bodyJson.getInt("login");
                    if(!(loginstatus == 1))
                    {
                        JSONObject jsonObject = new JSONObject(bodyString);
                        int errCode = jsonObject.getInt("errCode");
                        String errMsg = "";

                        String finalErrorCode = "";
                        switch (errCode) {
                            case 100002:
                                finalErrorCode = "B101";
                                break;
                            case 100003:
                                finalErrorCode = "B101";
                                break;
                            case 100005:
                                finalErrorCode = "B102";
                                break;
                            case 100008:
                                finalErrorCode = "B103";
                                break;
                            case 100009:
                                finalErrorCode = "B103";
                                break;
                            case 100011:
                                finalErrorCode = "B104";
                                break;
                            case 100012:
                                finalErrorCode = "B104";
                                break;
                            case 100013:
                                finalErrorCode = "B104";
                                break;
                            default:
                                finalErrorCode = String.valueOf(errCode);
                                break;
                        }

                        listener.onRegisterFinished("0", finalErrorCode, errMsg);
                    }
                    else {
                        // On success the listener gets only the iggid with "0" and "". With
                        // autoLogin, an IGG-type session is first built from the same reply and
                        // made current, but it is not passed to the listener.
                        iggid = bodyJson.get("iggid").toString();
                        if(autoLogin){

                            long ssoToken_expires_at = 0;
                            long ssoToken_created_at = 0;
                            String ssotoken = "";
                            try {
                                ssotoken = bodyJson.getJSONObject("sso_token").getString("token");
                                ssoToken_expires_at = bodyJson.getJSONObject("sso_token").getLong("expires_at");
                                ssoToken_created_at = bodyJson.getJSONObject("sso_token").getLong("created_at");
                            } catch (Exception e) {
                                LogUtils.e(TAG, "", e);
                            }

                            IGGAccountSession accountSession = IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.IGG,
                                    bodyJson.get("iggid").toString(),
                                    (String)bodyJson.get("access_key"),
                                    true,
                                    new Date().getTime() + ACCESS_KEY_EXPIRED_IN * 1000L, "" , "" , ssotoken , ssoToken_expires_at , ssoToken_created_at);
                            IGGAccountSession.currentSession = accountSession;
                        }
                        listener.onRegisterFinished(iggid, "0", "");
                    }
                }catch (JSONException e) {
                    // JSON errors report "0", "B001" and the exception message. Unlike login, the
                    // current session is not invalidated here.
                    LogUtils.e(TAG, "", e);
                    listener.onRegisterFinished("0", "B001",e.getMessage());
                }
            }
        });
    }

	/**
	 * Formats now plus the access-key lifetime as "yyyy-MM-dd HH:mm:ss" in the device's default
	 * time zone, with Locale.US so the digits stay ASCII. A new SimpleDateFormat is built for each
	 * call because that class is not thread-safe. Callers in this class only log or discard the
	 * value; the server receives the keep time in seconds instead.
	 */
	public static String getExpireTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Date curDate = new Date(new Date().getTime() + ACCESS_KEY_EXPIRED_IN * 1000L);//过期时间
        return formatter.format(curDate);
    }

	/**
	 * Sets the maximum count of PGS pop-ups.
	 */
	public void setPopUpGooglePGSMaxCount(final int max){
		// A new GPCGooglePGS is built on each call from the current main activity and web client
		// id, without null checks. interceptedPGSInstance and the pop-up flags are not involved.
		IGPCGooglePGS gpcgooglepgs = new GPCGooglePGS(IGGSDK.sharedInstance().getMainActivity(),IGGSDK.sharedInstance().getGooglePGSWebClientId());
		gpcgooglepgs.setPopUpGooglePGSMaxCount(max);
	}

	/**
	 * Resets the PGS pop-up count.
	 */
	public void resetPGSPopCount(){
		// As with setPopUpGooglePGSMaxCount, a fresh instance is built on each call, and
		// interceptedPGSInstance is not used.
		IGPCGooglePGS gpcgooglepgs = new GPCGooglePGS(IGGSDK.sharedInstance().getMainActivity(),IGGSDK.sharedInstance().getGooglePGSWebClientId());
		gpcgooglepgs.resetPGSPopCount();
	}
}
