/*
 * Keeps the process-wide current session in a static field and persists it through a lazily
 * created SessionStorage. Module lifecycle calls drive it: onPreInit creates storage and
 * subscribes to the service's expiry notification, onAsyncInit restores the cached session, and
 * onUserIdChange and onDestroy clear it. Logins go through quickCreate, which builds a session,
 * merges it into the current one, records a refresh timestamp and stores it. Expiry and
 * invalidation both backdate the session's verify time and post a notification.
 */
package com.syvitia.support.v2.sdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.support.sdk.account.IGGSupportSession;
import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.GPCSDKConstant;
import com.syvitia.support.v2.sdk.account.ssotoken.GPCSSOToken;
import com.syvitia.support.v2.sdk.account.utils.SessionStorage;
import com.syvitia.support.v2.sdk.notification.GPCNotification;
import com.syvitia.support.v2.sdk.notification.GPCNotificationCenter;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.DeviceUtil;
import com.syvitia.support.v2.util.LogUtils;

import java.util.Date;

public class GPCSessionManager implements com.syvitia.support.v2.sdk.utils.modules.Module {

	private static final String TAG = "GPCSessionManager";
	private static GPCSessionManager sInstance = null;
	private static GPCSession currentSession = null;
	private SessionStorage sessionStorage;
	private GPCNotificationCenter.Observer observer = null;

	/**
	 * Lazy singleton; the session itself lives in a static field, so it is shared by every
	 * instance.
	 */
	public static GPCSessionManager sharedInstance() {
		if (sInstance == null) {
			sInstance = new GPCSessionManager();
		}
		return sInstance;
	}

	@Override
	public void onPreInit(Context applicationContext, GPCConfiguration configuration) {
		sessionStorage = new SessionStorage(applicationContext);
		observer = new GPCNotificationCenter.Observer() {
			@Override
			public void onNotification(GPCNotification notification) {
				LogUtils.d(TAG,"notifySessionExpired");
				notifySessionExpired();
			}
		};
		// The manager itself posts "session_has_been_expired", a different name from this
		// subscription, so handling it does not retrigger this observer.
		ModulesManagerInSupport.notificationCenter().addObserver("service_session_has_been_expired", observer);
	}

	@Override
	public void onSessionIdChange(String previousValue, String newValue) {

	}

	@Override
	public void onUserIdChange(String previousValue, String newValue) {
		if (currentSession == null) {
			return;
		}
		// Clears the session only when the id really changed and the session belonged to the old
		// id. A session already holding the new id stays.
		if (!previousValue.equals(newValue) && currentSession.getUserId().equals(previousValue)) {
			currentSession = null;
			LogUtils.d(TAG,"onIGXIdChange");
		}
	}

	@Override
	public void onGameIdChange(String previousValue, String newValue) {
	}

	@Override
	public void onAsyncInit() {


		LogUtils.d(TAG, "从缓存中恢复 Session 数据");
		sharedInstance().restoreAsCurrent();
	}

	@Override
	public void onInitFinish() {

	}


	@Override
	public void onDestroy() {
		currentSession = null;
	}


	public GPCSession currentSession() {
		return currentSession;
	}

		/**
		 * Backdates and stores the current session, then announces it with no payload; the same
		 * session object is returned.
		 */
		public GPCSession invalidateCurrentSession() {
		LogUtils.d(TAG, "invalidateCurrentSession");
		setSessionToExpire();
		ModulesManagerInSupport.notificationCenter().postNotification(new GPCNotification("session_has_been_invalid"));
		return currentSession;
	}

	public GPCSession restoreAsCurrent() {
		LogUtils.i(TAG, "restoreAsCurrent");
		// Only the first call loads from storage, and later calls keep the in-memory session.
		// IGGSupportSession.restoreAsCurrent still runs on every call.
		if (currentSession == null) {
			currentSession = sessionStorage().restoreCacheAsCurrent();
			currentSession.dumpToLogCat();
		}

		IGGSupportSession.restoreAsCurrent();

		return currentSession;
	}

	@Deprecated
	public GPCSession quickCreate(GPCSDKConstant.GPCLoginType loginType, String id, String accesskey, boolean hasBind, String timeToVerify, String thirdPlatformAccessKey,
								  String thirdPlatformId) {
		return quickCreate(loginType, id, accesskey, hasBind, timeToVerify, thirdPlatformAccessKey, thirdPlatformId, null);
	}


	public GPCSession quickCreate(GPCSDKConstant.GPCLoginType loginType, String id, String accesskey, boolean hasBind, String timeToVerify, String thirdPlatformAccessKey,
								  String thirdPlatformId, GPCSSOToken ssoToken) {
		GPCSession session = new GPCSession(ssoToken);
		session.setLoginType(loginType);
		session.setUserId(id);
		session.setHasBind(hasBind);
		session.setThirdPlatformAccessKey(thirdPlatformAccessKey);
		session.setThirdPlatformId(thirdPlatformId);
		session.setAccesskey(accesskey);
		// A non-empty timestamp is converted to a UTC string before storing. An empty one is
		// stored as is, which isSessionExpired treats as never expiring.
		if (!timeToVerify.equals("")) {
			timeToVerify = DeviceUtil.timestampToUTC(timeToVerify);
		}
		session.setTimeToVerify(timeToVerify);
		LogUtils.d(TAG, "quickCreate => loginType: " + loginType.name() + "|IGXId: " + id + "|accesskey: " + (TextUtils.isEmpty(accesskey) ? "" : "***")
			+ "|hasBind: " + hasBind + "|timeToVerify(UTC):" + timeToVerify + "|thirdPlatformAccessKey:" + (TextUtils.isEmpty(session.getThirdPlatformAccessKey()) ? "" : "***") + "|thirdPlatformId:"
			+ session.getThirdPlatformId());

		// With an existing session, its contents are replaced in place so references held
		// elsewhere see the new login, and modules are told the old and new user ids. The first
		// login simply adopts the new object.
		if (currentSession == null) {
			LogUtils.w(TAG, "quickCreate currentSession is null!!");
			currentSession = session;
		} else {
			String oldIGXId = currentSession.getUserId();
			LogUtils.d(TAG, "quickCreate update currentSession data");
			currentSession.upateSession(session);
			ModulesManagerInSupport.onIGXIdChange(oldIGXId, id);
		}
		refreshSessionTimestamp(new Date());
		this.storeCurrentSession();
		return currentSession;
	}

	public synchronized void storeCurrentSession() {
		LogUtils.i(TAG, "storeCurrentSession");
		currentSession.dumpToLogCat();
		this.storeSession(currentSession);
	}


	/**
	 * 86400000 ms is one day. With the last refresh at 1000 and now at 86401000, the difference is
	 * exactly 86400000, so a refresh is due.
	 */
	public boolean shouldRefreshSession(Date now) {
		long lastRefreshSessionTimestamp = sessionStorage().readLastRefreshSessionTimestamp();
		return now.getTime() - lastRefreshSessionTimestamp >= 86400000L;
	}
	public void refreshSessionTimestamp(Date now) {
		sessionStorage().saveLastRefreshSessionTimestamp(now.getTime());
	}

	private void notifySessionExpired() {
		setSessionToExpire();
		// Unlike invalidation, this post carries the session as its payload.
		ModulesManagerInSupport.notificationCenter().postNotification(new GPCNotification("session_has_been_expired",currentSession));
	}

	private void setSessionToExpire() {
		// 1000*60*60*24*2 is 172800000 ms, two days, and fits in an int, so the verify time is
		// placed two days before now.
		long time2DayAgoTimestamp = new Date().getTime() - 1000*60*60*24*2;
		LogUtils.e(TAG, "expireTime:" + time2DayAgoTimestamp + " " + DeviceUtil.timestampToUTC(time2DayAgoTimestamp + ""));
		// Works on the singleton's current session, not on a passed-in one.
		GPCSession session = GPCSessionManager.sharedInstance().currentSession();
		LogUtils.e(TAG, "session.getTimeToVerify(): " + session.getTimeToVerify());
		if(!TextUtils.isEmpty(time2DayAgoTimestamp + "")) {
			session.setTimeToVerify(DeviceUtil.timestampToUTC(time2DayAgoTimestamp + ""));
			GPCSessionManager.sharedInstance().storeCurrentSession();
		}
	}

	private  synchronized void storeSession(GPCSession session) {
		sessionStorage().storeToCache(session);
	}

	protected synchronized SessionStorage sessionStorage() {
		// Covers calls made before onPreInit by creating storage from the module context.
		if (sessionStorage == null) {
			sessionStorage = new SessionStorage(ModulesManagerInSupport.getContext());
		}
		return sessionStorage;
	}
}
