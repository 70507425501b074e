package com.syvitia.sdk.account;

import android.text.TextUtils;

import com.syvitia.sdk.IGGDeviceStorage;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.ssotoken.IGGSSOToken;
import com.syvitia.sdk.account.utils.SessionStorage;
import com.syvitia.sdk.bean.IGGLoginInfo;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGLoginService;
import com.syvitia.support.sdk.account.IGGSupportSession;
import com.syvitia.support.sdk.account.service.AccountServiceImpl;
import com.syvitia.support.sdk.account.service.VerifyAccessKeyListener;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.util.LocalStorage;
import com.syvitia.util.LogUtils;
import com.syvitia.util.UUIDUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

/**
 * 
 * This class let you get the current information of user session. The session object is saved in
 * the static member after login. The session data may be lost while the app is at background,
 * so that you should recover the session from device local storage via restoreAsCurrent()
 * when the app switch to foreground again.
 */
public class IGGAccountSession {

    /**
     * IGGSessionListener is a interface must be implemented in callback method in verifyIfNeed() method.
     */
	public interface IGGSessionListener {
        /**
         * onSessionExpired is callback method, it reports the result of the session check.
         */

		public void onSessionExpired(boolean flowerNeedLogin, boolean hasNetwork, boolean isNormal, IGGAccountSession session);
	}
	
    /**
     * checkGuestIsBoundListener is a interface must be implemented in callback method in checkGuestIsBound() method.
     */
	public interface checkGuestIsBoundListener {
        /**
         * onCheckGuestIsBound is callback method, it will return the parameters:
         * @param error return the error information
         * @param bindType the bound account type
         * @param hasbind sign of hasbind or not
         */

		public void onCheckGuestIsBound(IGGError error, String bindType, boolean hasbind);
	}

    /**
     * current session
     */
	public static IGGAccountSession currentSession;
	
	/**
	 * Not read anywhere in this class.
	 */
	private final static String EXTRA_DATA_KEY_PREFIX = "com.syvitia.sdk.account.session.extra.";
	
	private final static String LOGOUT_FLAG_CACHE_FILE_NAME = "logout_flag";
	private final static String LOGOUT_FLAG_KEY = "has_logout";
	
    /**
     * the tag name
     */
	public static final String TAG = "IGGLoginSession";
    /**
     * the storage name
     */
	public static final String storageName = "igg_login_session";
	
	/**
	 * Guards only IGGId and accessKey. The other fields use the object monitor through
	 * synchronized accessors, so holding one lock does not protect fields under the other.
	 */
	private ReentrantReadWriteLock reentrantReadWriteLock = new ReentrantReadWriteLock();
	/**
	 * login type
	 */
	protected IGGSDKConstant.IGGLoginType loginType;
	/**
	 * the IGG account id
	 */
	protected String IGGId;
	/**
	 * the access key
	 */
	protected String accessKey;
	/**
	 * the third-party platform account id
	 */
	protected String thirdPlatformId;
	/**
	 * the third-party platform authentication token
	 */
	protected String thirdPlatformAccessKey;
	/**
	 * sign of bind or not
	 */
	protected boolean hasBind;
	
	/**
	 * the session expiration time (Unix timestamp in milliseconds)
	 */
	protected long timeToVerify;

    /**
     * the extra data storage
     */
	private Map<String, String> extras;

	/**
	 * restoreAsCurrent carries this flag over from the in-memory session only when the IGG ids
	 * match.
	 */
	private boolean isAccountNewlyCreated = false;
	private boolean isV2 = false;
	
	/**
     * create a session object by the given information.
     * @param loginType IGGSDKConstant.IGGLoginType
     * @param IGGId igg id
     * @param accesskey access key
     * @param hasBind sign of hasBind or not
     * @param timeToVerify expiration time (Unix timestamp in milliseconds)
     * @param thirdPlatformAccesskey authentication token for the third-party platform
     * @param thirdPlatformId third-party platform id
     * @param userInfo map of userInfo
     * @return IGGAccountSession new session object
     */
	public static IGGAccountSession quickCreate(IGGSDKConstant.IGGLoginType loginType, String IGGId, String accesskey, boolean hasBind, long timeToVerify, String thirdPlatformAccesskey, String thirdPlatformId, Map<String, Object> userInfo,
	        String ssoToken, long ssoTokenExpiresAt, long ssoTokenCreatedAt) {
		// Stays false unless is_new_user is exactly the string "1". A non-String value makes the
		// cast throw, and the catch leaves it false.
		boolean isNew = false;
		//is_new_user may be present in the login result
		if (userInfo.containsKey("is_new_user")) {
			try {
				String isNewUserStr =(String) userInfo.get("is_new_user");
				LogUtils.d(TAG, "is_new_user:" + isNewUserStr);
				isNew = "1".equals(isNewUserStr);
			} catch (Exception e) {
				LogUtils.e(TAG, "", e);
			}
		}else {
			LogUtils.e(TAG, "do not contains is_new_user!");
		}
		
		return quickCreate(loginType, IGGId, accesskey, hasBind, timeToVerify, thirdPlatformAccesskey, thirdPlatformId, isNew, ssoToken, ssoTokenExpiresAt, ssoTokenCreatedAt);
	}

    /**
     * create a session object by the given information.
     * @param loginType  string of IGGSDKConstant.IGGLoginType
     * @param IGGId igg id
     * @param accesskey access key
     * @param hasBind sign of hasBind or not
     * @param timeToVerify expiration time (Unix timestamp in milliseconds)
     * @param thirdPlatformAccesskey authentication token for the third-party platform
     * @param thirdPlatformId third-party platform id
     * @return IGGAccountSession this session
     */
	public static IGGAccountSession quickCreate(String loginType, String IGGId, String accesskey, boolean hasBind, long timeToVerify, String thirdPlatformAccesskey, String thirdPlatformId, boolean isNew, String ssoToken, long ssoTokenExpiresAt, long ssoTokenCreatedAt) {
	    return quickCreate(IGGSDKConstant.getInstanceFromTypeName(loginType), IGGId, accesskey, hasBind, timeToVerify, thirdPlatformAccesskey, thirdPlatformId, isNew, ssoToken, ssoTokenExpiresAt, ssoTokenCreatedAt);
	}

	/**
	 * Create a session object by giving information and restore to currentSession, then store current session to
	 * device local storage and return it.
	 * 
	 * @param loginType
     * @param IGGId
     * @param accesskey
     * @param hasBind
     * @param timeToVerify
     * @param thirdPlatformAccesskey
     * @param thirdPlatformId
     */
	public static IGGAccountSession quickCreate(IGGSDKConstant.IGGLoginType loginType, String IGGId, String accesskey, boolean hasBind, long timeToVerify, String thirdPlatformAccesskey, String thirdPlatformId, boolean isAccountNewlyCreated, String ssoToken, long ssoTokenExpiresAt, long ssoTokenCreatedAt) {
		// The fresh object only collects values. When a current session exists, its fields are
		// copied onto that existing object, so references held elsewhere see the new data.
		IGGSession session = new IGGSession();
		session.setLoginType(loginType);
		session.setIGGId(IGGId);
		session.setAccesskey(accesskey);
		session.setHasBind(hasBind);
		session.setThirdPlatformAccessKey(thirdPlatformAccesskey);
		session.setThirdPlatformId(thirdPlatformId);
		session.setAccountNewlyCreated(isAccountNewlyCreated);
		LogUtils.i(TAG, "quickCreate:" + timeToVerify);
		session.setTimeToVerify(timeToVerify);

		session.setSsoToken(IGGSSOToken.createFormLogin(accesskey, ssoToken, ssoTokenExpiresAt, ssoTokenCreatedAt));
		LogUtils.d(TAG, "if loginType equal FACEBOOK, hasBind is invalid");
		LogUtils.d(TAG, "quickCreate => loginType: " + loginType.name() + "|IGGId: " + IGGId + "|hasBind: " + hasBind + "|timeToVerify(UTC):" + timeToVerify+"|thirdPlatformId:"+session.thirdPlatformId);
		
		// Any create clears the logout flag, including the empty guest sessions written by
		// verifyIfNeed.
		session.hasLogined();
		
		// The IGGSession casts below rely on currentSession being assigned only by this method or
		// restoreAsCurrent, which both set an IGGSession.
		if (currentSession == null) {
			LogUtils.w(TAG, "quickCreate currentSession is null!!");
			currentSession = session;
		} else {
			currentSession.getIGGId();
			LogUtils.d(TAG, "quickCreate update currentSession data");
			currentSession.setLoginType(session.getLoginType());
			currentSession.setIGGId(session.getIGGId());
			currentSession.setAccesskey(session.getAccesskey());
			LogUtils.i(TAG, "quickCreate 2:" + session.getTimeToVerify());
			currentSession.setTimeToVerify(session.getTimeToVerify());
			currentSession.setHasBind(session.isHasBind());
			currentSession.setThirdPlatformId(session.getThirdPlatformId());
			currentSession.setThirdPlatformAccessKey(session.getThirdPlatformAccessKey());
			// setExtra also writes the insensitive cache straight away.
			currentSession.setExtra(session.getExtra());
			((IGGSession)currentSession).setSsoToken(session.getSsoToken());
			((IGGSession)currentSession).setAccountNewlyCreated(session.isAccountNewlyCreated());
		}
		
		Date now = new Date();
		// Resets the one-day window, so shouldRefreshSession stays false for 24 hours after any
		// create or renewal.
		IGGAccountSession.refreshSessionTimestamp(now);
		
		// Writes the insensitive and V3 caches. The V2 cache is not touched here.
		storeSession((IGGSession) currentSession);
		
		// Mirrored on every create and restore so IGGSupportSession holds the same data.
		IGGSupportSession.duplicate(currentSession);
		
		return currentSession;
	}

	/**
	 * Create a session object by giving information and restore to currentSession, then store current session to
	 * device local storage and return it.
	 * 
	 * @param loginType
     * @param iggId
     * @param accesskey
     * @param hasBind
     * @param timeToVerify
     * @param thirdPlatformAccesskey
     * @param thirdPlatformId
	 */
	public static IGGAccountSession quickCreate(IGGSDKConstant.IGGLoginType loginType, String iggId, String accesskey, boolean hasBind, long timeToVerify, String thirdPlatformAccesskey, String thirdPlatformId,
            String ssoToken, long ssoTokenExpiresAt, long ssoTokenCreatedAt) {
        // Sessions created through this overload are never marked as newly created.
        return quickCreate(loginType, iggId, accesskey, hasBind, timeToVerify, thirdPlatformAccesskey, thirdPlatformId, false, ssoToken, ssoTokenExpiresAt, ssoTokenCreatedAt);
    }
	
	/**
	 * 
	 * @param date date to be checked 
	 * @return true if at least one day has passed between the last refresh and the given date, otherwise false.
	 */
	public static boolean shouldRefreshSession(Date date) {
		SessionStorage ss = new SessionStorage(IGGSDK.sharedInstance().getApplication());
		long lastTs = ss.readLastRefreshSessionTimestamp();
		// One day is 86,400,000 ms, which fits in an int. A date earlier than the stored timestamp
		// gives a negative difference, so the result is false.
		if ((date.getTime() - lastTs) >=  (1000 * 60 * 60 * 24)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * @param date date of current time
	 */
	public static void refreshSessionTimestamp(Date date) {
		SessionStorage ss = new SessionStorage(IGGSDK.sharedInstance().getApplication());
		ss.saveLastRefreshSessionTimestamp(date.getTime());
	}
	
	/**
     * Clear the access key of the current session and store it to device local storage
     */

	public synchronized static void cleanCurrentSession() {
		LogUtils.d("IGGLoginSession", "cleanCurrentSession");
		// Uses currentSession, or the stored session when none is set. Only the access key is
		// blanked here; the other fields are persisted as they are.
		SessionStorage ss = new SessionStorage(IGGSDK.sharedInstance().getApplication());
		IGGSession session = currentSession != null ? (IGGSession) currentSession : ss.restoreCacheAsCurrent();
		session.setAccesskey("");
		//重置当前session的数据存储
		ss.storeInsensitivityToCache(session);
		// All three caches are rewritten so no copy of the old key is left in V2 or V3.
		ss.storeSensibilityV2ToCache(session);
		ss.storeSensibilityV3ToCache(session);
	}
	
	public synchronized static void storeSession(IGGSession session) {
        SessionStorage ss = new SessionStorage(IGGSDK.sharedInstance().getApplication());
        
        ss.storeInsensitivityToCache(session);
        ss.storeSensibilityV3ToCache(session);
	}
	
	/**
	 * Set the current session to null.
	 * @return null
	 */
	public static IGGAccountSession invalidateCurrentSession() {
		LogUtils.d("IGGLoginSession", "invalidateCurrentSession");
		// Drops only the in-memory reference. Stored data stays, so a later restoreAsCurrent can
		// bring it back.
		currentSession = null;
		return currentSession;
	}
	
	/**
     * Get current session, and replace the value of currentSession with the session data (except the extra data) which was stored in device local storage. <br>
	 * @return the session which is newly restored from device local storage.
     */
	public static IGGAccountSession restoreAsCurrent() {
		SessionStorage ss = new SessionStorage(IGGSDK.sharedInstance().getApplication());
		IGGSession newSession = ss.restoreCacheAsCurrent();
		// The newly-created flag is kept only for the same IGG id. Otherwise it is whatever the
		// restored session holds.
		if (currentSession != null && currentSession.getIGGId() != null && currentSession.getIGGId().equals(newSession.getIGGId())) {
			newSession.setAccountNewlyCreated(currentSession.isAccountNewlyCreated());
		}
		currentSession = newSession;
		IGGSupportSession.duplicate(currentSession);
		return currentSession;
	}
	
	/**
	 * Obtain the session from device local storage, and check if: 
	 * (1)It valid or not. 
	 * (2)It expired or not. 
	 * (3)It need to be renewed or not. 
	 * (4)Renew a new session while needed.<br>
	 * The result is reported through the given listener.
	 * 
	 * @param iggSessionListener
	 */
	public void verifyIfNeed(final IGGSessionListener iggSessionListener) {
		// Always reloads from storage and replaces currentSession. The instance this method is
		// called on is not used afterwards.
		final IGGAccountSession session = restoreAsCurrent();
		if (session.isValid()){
			LogUtils.i(TAG, "Session fetched from local storage is valid:");
			
			long timeToVerify = session.getTimeToVerify();
			final String accessKey = session.getAccesskey();
			String renewIfNeed = "0";
			
			// A non-positive timeToVerify means no expiry is known, so the access key decides what
			// happens.
			if (timeToVerify > 0) {
				Date now = new Date();
				// Treated as expired 5 minutes early. With timeToVerify = T, expiry applies from T
				// - 300,000 ms.
				if (now.getTime() >= (timeToVerify - 60 * 5 *1000)) {
					LogUtils.i(TAG, "The current time is greater than the period of time");
					// session is currentSession at this point, so quickCreate overwrites it in
					// place with an empty guest before the listener receives it. The empty guest
					// is stored, and then the in-memory reference is dropped.
					quickCreate(IGGSDKConstant.IGGLoginType.GUEST, "", "", false, 0, "", "", "", 0, 0);
					IGGAccountSession.invalidateCurrentSession();
					//过期，重设为游客登录
					iggSessionListener.onSessionExpired(true, false, false, session);
					return;
				} else if (!shouldRefreshSession(now)) {
				    //没过期，也不需要刷新
					LogUtils.i(TAG, "Local seesion normal, not expired");
					iggSessionListener.onSessionExpired(false, false, false, session);
				} else {
					// Reached when the key is outside the 5-minute margin but a day or more has
					// passed since the last refresh.
					LogUtils.i(TAG, "The current time period of time of less than One hour away");
					renewIfNeed = "1";
				}
			} else {
				if (accessKey.equals("")) {
					LogUtils.i(TAG, "No Local seesion");
					//没session， 无需重新设置为游客登录
					iggSessionListener.onSessionExpired(false, false, false, session);
				} else {
					LogUtils.i(TAG, "Local effective time is empty, Session accessKey is not empty");
					renewIfNeed = "1";
				}
			}
			
			if (renewIfNeed.equals("1")) {
				//need to fetch the expire time of access key from IGGID
                renewAccessKeyIfNeed(iggSessionListener, session,
                        accessKey);
			}
			
			return;			
		}
		
		// An invalid session (type NONE or empty key) is reported with all flags false.
		iggSessionListener.onSessionExpired(false, false, false, session);
	}

    private void renewAccessKeyIfNeed(final IGGSessionListener iggSessionListener, final IGGAccountSession session,
            final String accessKey) {
        new AccountServiceImpl().requestVerifyAccessKey(accessKey, new VerifyAccessKeyListener() {
			
			@Override
			public void onComplete(IGGSupportException e, boolean isLogined,
					String body) {
				//check the result from server, and to invoke the callback at once time 

				if (e.isOccurred()) {
					// Mapping of errors to flags: 915 gives (false, false, true), 910 gives
					// (false, true, false), any other error gives all false.
					if (TextUtils.equals("915", e.getBaseErrorCode())) {
						LogUtils.e(TAG, " Because abnormalid, accesskey could not be verified");
						//网络通畅，accessKey为异常账号
						iggSessionListener.onSessionExpired(false, false, true, session);
					} else if (TextUtils.equals("910", e.getBaseErrorCode())) {
						LogUtils.e(TAG, " Because the network can not connect, accesskey could not be verified");
						//网络不通
						iggSessionListener.onSessionExpired(false, true, false, session);
					}else {
						LogUtils.e(TAG, " Because the network can not connect, accesskey could not be verified");
						iggSessionListener.onSessionExpired(false, false, false, session);
					}
					return;
				}
				
				// A missing iggid, access_token or lifecycle makes JSONObject throw. That lands in
				// the outer catch, which leaves the stored session unchanged.
				try {
					JSONObject retObj = new JSONObject(body);
					
					String iggId = retObj.getString("iggid");
					
					// An empty iggid means the key was rejected. The stored session is replaced by
					// an empty guest, and the result is reported with the same flags as error 910.
					if (TextUtils.isEmpty(iggId)) {
						LogUtils.i(TAG, "accesskey expirtion from local storage is Invalid");
						IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.GUEST, "", "", false, 0, "", "", "", 0, 0);
						IGGAccountSession.invalidateCurrentSession();
						//过期，重设为游客登录
						iggSessionListener.onSessionExpired(false, true, false, session);
						return;
					}
					
					String newAccessKey = retObj.getString("access_token");
					long lifecycle = retObj.getLong("lifecycle");
					long newMTime = System.currentTimeMillis();
					// lifecycle is in seconds. For example, 604800 gives now + 604,800,000 ms.
					long newTimeToVerify = newMTime + (lifecycle * 1000);
					LogUtils.i(TAG, "renewAccessKeyIfNeed:" + session.getTimeToVerify());
					session.setTimeToVerify(newTimeToVerify);
					long ssotokenExpirationTime = 0;
					String ssotoken = "";
					long ssotokenCreateTime = 0;
					
					// sso_token is optional. If parsing it fails, the key is still renewed, with
					// an empty token and zero times.
					try {
						JSONObject sso_token = retObj.getJSONObject("sso_token");
						ssotoken = sso_token.getString("token");
						ssotokenExpirationTime = sso_token.getLong("expires_at");
						ssotokenCreateTime = sso_token.getLong("created_at");
						com.syvitia.support.util.LogUtils.i(TAG, "get ssotokenExpirationTime:" + ssotokenExpirationTime + " when login");
						com.syvitia.support.util.LogUtils.i(TAG, "get ssotokenCreateTime:" + ssotokenCreateTime + " when login");
					} catch (Exception innerEx) {
						com.syvitia.support.util.LogUtils.e(TAG, "parse ssotoken error!!", innerEx);
					}
					
					// If session is still currentSession, this updates it in place, so the
					// listener sees the renewed key. It also resets the one-day refresh window.
					IGGAccountSession.quickCreate(session.loginType, iggId, newAccessKey, session.hasBind, newTimeToVerify, session.thirdPlatformAccessKey, session.thirdPlatformId, ssotoken, ssotokenExpirationTime, ssotokenCreateTime);
					LogUtils.i(TAG, "after  accesskey expirtion time have updated,Session fetched from local storage is valid:");
					iggSessionListener.onSessionExpired(false, false, false, session);
				} catch (Exception jsonEx) {
					LogUtils.e(TAG, "", jsonEx);
					iggSessionListener.onSessionExpired(false, false, false, session);
				}
				
			}
		});
    }
	
	public void hasLogined() {
		LocalStorage ls = new LocalStorage(IGGSDK.sharedInstance().getApplication(), LOGOUT_FLAG_CACHE_FILE_NAME);
		ls.writeBoolean(LOGOUT_FLAG_KEY, false);
	}
	
	public boolean hasLogout() {
		LocalStorage ls = new LocalStorage(IGGSDK.sharedInstance().getApplication(), LOGOUT_FLAG_CACHE_FILE_NAME);
		return ls.readBoolean(LOGOUT_FLAG_KEY);
	}
	
	/**
     * Logout the current session
     */

	public void logout() {
		LocalStorage ls = new LocalStorage(IGGSDK.sharedInstance().getApplication(), LOGOUT_FLAG_CACHE_FILE_NAME);
		// The flag is set before invalidate so it is already true while the session is being
		// cleared.
		ls.writeBoolean(LOGOUT_FLAG_KEY, true);
		invalidate();
	}
	
	/**
	 * Invalidate the session instance of the current object, clear all data of associated user, it will terminate all valid access
	 */
	public void invalidate() {
		// The third-party fields and timeToVerify are left as they are.
		setLoginType(IGGSDKConstant.IGGLoginType.NONE);
		setIGGId("");
		setAccesskey("");
		setHasBind(false);
		
		if (IGGSupportSession.currentSession != null) {
			IGGSupportSession.currentSession.invalidate();
		}

		// Acts on currentSession, not this. The two are the same object only when invalidate is
		// called on the current session.
		cleanCurrentSession();
	}
	
	/**
	 * Check if the session instance of the current object is valid. Valid here means that the login type is not NONE
	 * and the access key is not empty.
	 * 
	 * @return true for valid and false for invalid.
	 */
	public boolean isValid() {
		LogUtils.i(TAG, "In isValid");
		boolean ret = true;
		if (loginType == IGGSDKConstant.IGGLoginType.NONE) {
			ret = false;
		} else {
			// setAccesskey maps null to an empty string, so a key set through it is never null
			// here.
			if (accessKey.equals("")) {
				ret = false;
			}
		}
		
		if (ret) {
			LogUtils.i(TAG, "Session is valid");
		} else {
			LogUtils.w(TAG, "Session is invalid");
		}
		LogUtils.i(TAG, "Out isValid");
		return ret;
	}

    /**
     * Check if user with the specific third party account and a guest account on the same device are bound
     * @param type ThirdAccountType
     * @param listener a checkGuestIsBoundListener implementation
     */
	public static void checkGuestIsBound(final  IGGSDKConstant.ThirdAccountType type, final checkGuestIsBoundListener listener) {
		final String typeName;
		String deviceUid = "";
		IGGDeviceStorage ds = new IGGDeviceStorage(IGGSDK.sharedInstance()
				.getApplication());
		// The stored device UID is replaced by the IGGDeviceGuest identifier when that call
		// succeeds. If it throws, the stored UID is kept.
		deviceUid = ds.currentDeviceUID();
		IGGLoginInfo info = new IGGLoginInfo();
		
		try {
			IGGDeviceGuest guest=new IGGDeviceGuest();
			deviceUid=guest.getIdentifier();
		}catch (Exception e) {
			LogUtils.e(TAG, "", e);
		}
		
		if (deviceUid == null || deviceUid.equals("")) {
			LogUtils.i("loginAsGuest", "uuid as deviceid ");

			deviceUid = UUIDUtil.getUUID(IGGSDK.sharedInstance()
					.getApplication());
			// The stored and registered ids carry a "uuid=" prefix, while the request below uses
			// the bare UUID.
			ds.setDeviceUID("uuid=" + deviceUid);
			IGGSDK.sharedInstance().setDeviceRegisterId("uuid="+deviceUid);
		}
		info.setGuest(deviceUid);
		LogUtils.i("GuestLoginOperation", "expireTime："
                + IGGAccountLogin.getExpireTime());
		// The request key is the current time in milliseconds, as text.
		info.setKey("" + System.currentTimeMillis());
		info.setKeepTime(IGGAccountLogin.ACCESS_KEY_EXPIRED_IN);
		info.setGameId(IGGSDK.sharedInstance().getGameId());

		// Every branch assigns typeName because the final local is read inside the callback.
		// ALL_TYPE sets the check-all flag instead of a type. Unknown types send neither.
		switch (type) {
			case GOOGLE_PLAY:{
				typeName = "googleplus";
				info.setCheckBindType(typeName);
			}break;
			case FACEBOOK:{
				typeName = "facebook";
				info.setCheckBindType(typeName);
			}break;
			case WECHAT:{
				typeName = "wechat";
				info.setCheckBindType(typeName);
			}break;
			case AMAZON: {
				typeName = "amazon";
				info.setCheckBindType(typeName);
			}break;
			case ALL_TYPE: {
				info.setCheckAllBindType("1");
				typeName = "all_type";
			}break;
			default:{
				typeName = "";
			}
		}
		
		// Sends a guest login request and uses its reply to learn the bind state.
		new IGGLoginService().guestLogin(info, new IGGLoginService.LoginOperationListener() {
			
			@Override
			public void onLoginOperationFinished(IGGError e, Map<String, Object> userInfo) {
				if (e.isOccurred()) {
					listener.onCheckGuestIsBound(e, "", false);
					return;
				}
				
				String state = (String)userInfo.get("login");
				// Any login state other than "1" is reported as a BUSINESS error with no detail.
				if (!state.equals("1")) {
					IGGError ex = new IGGError(IGGError.Type.BUSINESS, null); 
					listener.onCheckGuestIsBound(ex, "", false);
					return;
				}

                //check the result, if igg ID of either user could't be matched with current user, then the callback will return an error and return.
				if (currentSession != null && userInfo.get("IggId") != null && userInfo.get("IggId").equals(currentSession.getIGGId())) {
					if (type != IGGSDKConstant.ThirdAccountType.ALL_TYPE){
						// hasbind "1" means bound. For ALL_TYPE, the bound type is taken from the
						// server's bindtype value.
						boolean flag = ((String)userInfo.get("hasbind")).equals("1");
						listener.onCheckGuestIsBound(e, typeName, flag);
					}else {
						boolean flag = ((String)userInfo.get("hasbind")).equals("1");
						listener.onCheckGuestIsBound(e, (String)userInfo.get("bindtype"), flag);
					}
				} else {
					IGGError ex = new IGGError(IGGError.Type.BUSINESS, null); 
					listener.onCheckGuestIsBound(ex, "", false);
					return;
				}		
			}
		});
	}
	
	public String getAccesskey() {
		try {
			reentrantReadWriteLock.readLock().lock();
			return accessKey;
		} finally {
			reentrantReadWriteLock.readLock().unlock();
		}
	}

	public void setAccesskey(String accesskey) {
		try {
			reentrantReadWriteLock.writeLock().lock();
			// null is stored as an empty string, which isValid relies on.
			this.accessKey = accesskey == null ? "" : accesskey;
		} finally {
			reentrantReadWriteLock.writeLock().unlock();
		}
	}

	public synchronized long getTimeToVerify() {
		return timeToVerify;
	}

	public synchronized void setTimeToVerify(long timeToVerify) {
		LogUtils.d(TAG, "setTimeToVerify:" + timeToVerify);
		this.timeToVerify = timeToVerify;
	}

	public synchronized boolean isHasBind() {
		return hasBind;
	}

	public synchronized void setHasBind(boolean hasBind) {
		this.hasBind = hasBind;
	}

	public synchronized IGGSDKConstant.IGGLoginType getLoginType() {
		return loginType;
	}

	public synchronized void setLoginType(IGGSDKConstant.IGGLoginType loginType) {
		this.loginType = loginType;
	}

	public String getIGGId() {
		try {
			reentrantReadWriteLock.readLock().lock();
			return IGGId;
		} finally {
			reentrantReadWriteLock.readLock().unlock();
		}
	}

	public void setIGGId(String iGGId) {
		try {
			reentrantReadWriteLock.writeLock().lock();
			IGGId = iGGId == null ? "" : iGGId;
		} finally {
			reentrantReadWriteLock.writeLock().unlock();
		}
	}

	public synchronized String getThirdPlatformId() {
		return thirdPlatformId;
	}

	public synchronized void setThirdPlatformId(String thirdPlatformId) {
		this.thirdPlatformId = thirdPlatformId == null ? "" : thirdPlatformId;
	}

	public synchronized String getThirdPlatformAccessKey() {
		return thirdPlatformAccessKey;
	}

	public synchronized void setThirdPlatformAccessKey(String thirdPlatformAccessKey) {
		this.thirdPlatformAccessKey = thirdPlatformAccessKey == null ? "" : thirdPlatformAccessKey;
	}
	
	/**
	 * Returns the live map. Changes made to it are persisted only by a later setExtra.
	 */
	public synchronized Map<String, String> getExtra() {
	    if (extras == null) {
	        extras = new HashMap<String, String>(); 
	    }
		return extras;
	}
	
	public synchronized void setExtra(Map<String, String> extra) {
		// Keeps the caller's map itself and writes the insensitive cache immediately.
		this.extras = extra;
		final SessionStorage ss = new SessionStorage(IGGSDK.sharedInstance().getApplication());
		ss.storeInsensitivityToCache((IGGSession)this);
	}
	
	
	public boolean isAccountNewlyCreated() {
		return isAccountNewlyCreated;
	}

	
	public void setAccountNewlyCreated(boolean isAccountNewlyCreated) {
		this.isAccountNewlyCreated = isAccountNewlyCreated;
	}

	
	public boolean isV2() {
		return isV2;
	}

	
	public void setIsV2(boolean isV2) {
		this.isV2 = isV2;
	}
}
