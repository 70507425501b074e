/*
 * Holds one signed-in user's state: login type, user id, access key, expiry time, bind flag,
 * third-party ids, extras and a cached web SSO token. Access key and user id are guarded by a
 * read-write lock, while the other fields and the token use the object's own monitor. A copy via
 * upateSession therefore takes each field under its own lock rather than as one step. String
 * setters store null as an empty string. The manager persists a session through createDataStruct
 * and restores it through parseDataStruct, while requestSSOTokenForWeb reuses or fetches a token
 * using the access key.
 */
package com.syvitia.support.v2.sdk.account;

import android.text.TextUtils;

import com.syvitia.support.v2.sdk.GPCSDKConstant;
import com.syvitia.support.v2.sdk.account.service.GPCSessionServiceImpl;
import com.syvitia.support.v2.sdk.account.service.RequestSSOTokenListener;
import com.syvitia.support.v2.sdk.account.ssotoken.GPCSSOToken;
import com.syvitia.support.v2.sdk.account.utils.EncryptedStorageUtil;
import com.syvitia.support.v2.sdk.error.GPCErrorCodeMaps;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper;
import com.syvitia.support.v2.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class GPCSession {
	public final static String TAG = "GPCSession";

	public static interface GPCRequestSSOTokenForWebListener {
		void onComplete(GPCExceptionV2 e, String ssoToken);
	}

	/**
	 * Guards only accessKey and userId; the other fields rely on synchronized methods.
	 */
	private ReentrantReadWriteLock reentrantReadWriteLock = new ReentrantReadWriteLock();

	// 登录方式
	private GPCSDKConstant.GPCLoginType loginType;
	// 标识用户特征 ID
	private String userId;
	// 标识用户是否已经绑定
	private boolean hasBind;
	// 访问密钥
	private String accessKey;
	// 令牌验证时间
	private String timeToVerify;
	// 第三方平台标识用户特征 ID
	private String thirdPlatformId;
	// 第三方平台访问密钥
	private String thirdPlatformAccessKey;
	// 附加数据
	private Map<String, String> extras;
	// 用于获取 Web SSO Token
	private GPCSSOToken ssoToken;

	public GPCSession() {
		LogUtils.d(TAG, "Session " + hashCode() + " create");
	}

	public GPCSession(GPCSSOToken ssoToken) {
		this();
		this.ssoToken = ssoToken;
	}

	/**
	 * Any login type other than NONE counts as valid only when the access key is non-empty.
	 */
	public boolean isValid() {
		boolean isValid;
		LogUtils.d(TAG, "In isAcceptable");
		if (loginType == GPCSDKConstant.GPCLoginType.NONE) {
			isValid = false;
		} else {
			isValid = !accessKey.equals("");
		}
		if (isValid) {
			LogUtils.i(TAG, "Session is valid");
		} else {
			LogUtils.i(TAG, "Session is invalid");
		}
		LogUtils.d(TAG, "Out isAcceptable");
		return isValid;
	}

	/**
	 * Parses timeToVerify as "yyyy-MM-dd HH:mm:ss" in the device's default time zone, since no
	 * zone is set on the formatter. It reports expiry once the current time reaches that instant.
	 * An empty, null or unparseable value is reported as not expired, with parse failures logged.
	 */
	public boolean isSessionExpired() {
		try {
			String expiredAt = getTimeToVerify();
			if(!TextUtils.equals("", expiredAt)) {
				Date now = new Date();
				Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(expiredAt);
				if(now.getTime() >= date.getTime()) {
					return true;
				}
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
		}
		return false;
	}

	// Getter and Setter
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
			this.accessKey = (null == accesskey) ? "" : accesskey;
		} finally {
			reentrantReadWriteLock.writeLock().unlock();
		}

	}

	public synchronized String getTimeToVerify() {
		return timeToVerify;
	}

	public synchronized void setTimeToVerify(String timeToVerify) {
		this.timeToVerify = (null == timeToVerify) ? "" : timeToVerify;
	}

	public synchronized boolean isHasBind() {
		return hasBind;
	}

	public synchronized void setHasBind(boolean hasBind) {
		this.hasBind = hasBind;
	}

	public synchronized GPCSDKConstant.GPCLoginType getLoginType() {
		return loginType;
	}

	public synchronized void setLoginType(GPCSDKConstant.GPCLoginType loginType) {
		this.loginType = loginType;
	}

	public String getUserId() {
		try {
			reentrantReadWriteLock.readLock().lock();
			return userId;
		} finally {
			reentrantReadWriteLock.readLock().unlock();
		}

	}

	public void setUserId(String userId) {
		try {
			reentrantReadWriteLock.writeLock().lock();
			this.userId = (null == userId) ? "" : userId;
		} finally {
			reentrantReadWriteLock.writeLock().unlock();
		}

	}

	public synchronized String getThirdPlatformId() {
		return thirdPlatformId;
	}

	public synchronized void setThirdPlatformId(String thirdPlatformId) {
		this.thirdPlatformId = (null == thirdPlatformId) ? "" : thirdPlatformId;
	}

	@Deprecated
	public synchronized String getThirdPlatformAccessKey() {
		return thirdPlatformAccessKey;
	}

	@Deprecated
	public synchronized void setThirdPlatformAccessKey(String thirdPlatformAccessKey) {
		this.thirdPlatformAccessKey = (thirdPlatformAccessKey == null) ? "" : thirdPlatformAccessKey;
	}

	// extra
	public synchronized Map<String, String> getExtra() {
		return extras;
	}

	public synchronized void setExtra(Map<String, String> data) {
		extras = data;
	}

	/**
	 * The two keys are logged only as "***" or empty, never as their value.
	 */
	public synchronized void dumpToLogCat() {
		LogUtils.i(TAG, "Session loginType: " + loginType);
		LogUtils.i(TAG, "Session Id: " + userId);
		LogUtils.d(TAG, "Session accessKey: " + (TextUtils.isEmpty(accessKey) ? "" : "***"));
		LogUtils.d(TAG, "Session accessKey timeToVerify: " + timeToVerify);
		LogUtils.d(TAG, "Session bind state: " + hasBind);
		LogUtils.d(TAG, "Session thirdPlatformId: " + thirdPlatformId);
		LogUtils.d(TAG, "Session thirdPlatformAccessKey: " + (TextUtils.isEmpty(thirdPlatformAccessKey) ? "" : "***"));
	}

	/**
	 * Copies each field from the other session through its setters, so null strings become empty.
	 * The extras map is shared by reference rather than duplicated. This object keeps its
	 * identity, so existing holders see the new data.
	 */
	public void upateSession(GPCSession session) {
		this.setLoginType(session.getLoginType());
		this.setUserId(session.getUserId());
		this.setAccesskey(session.getAccesskey());
		this.setTimeToVerify(session.getTimeToVerify());
		this.setHasBind(session.isHasBind());
		this.setThirdPlatformId(session.getThirdPlatformId());
		this.setThirdPlatformAccessKey(session.getThirdPlatformAccessKey());
		this.setExtra(session.getExtra());

		this.ssoToken = session.ssoToken;
	}

	public synchronized void requestSSOTokenForWeb(final String tag, final GPCRequestSSOTokenForWebListener listener) {
		// A cached token that is still valid is returned at once on the caller's thread, while
		// this session's monitor is held.
		if(ssoToken != null) {
			LogUtils.d(TAG, "Web SSO Token memory cache exist.");
			if(ssoToken.isValid()) {
				LogUtils.d(TAG, "cached Web SSO Token is valid. ExpiresAt:" + ssoToken.getExpiresAt());
				listener.onComplete(GPCExceptionV2.noneException(), ssoToken.getSsoToken());
				return;
			}
		}

		// Otherwise the token is requested with the current access key, and the listener is called
		// from the service's callback.
		new GPCSessionServiceImpl().requestSSOToken(accessKey, new RequestSSOTokenListener() {
			@Override
			public void onFinished(GPCExceptionV2 e, GPCSSOToken token) {
				if(e.isOccurred()) {
					// On failure, a previously held token with a non-empty string, even one no
					// longer valid, is still handed back without error, and a failure event is
					// logged. With no such token, the error is wrapped with code "115004".
					if(ssoToken == null || TextUtils.isEmpty(ssoToken.getSsoToken())) {
						listener.onComplete(GPCExceptionV2.createException(e, GPCErrorCodeMaps.REQUEST_SSO_TOKEN_MAP, "115004"), null);
					} else {
						listener.onComplete(GPCExceptionV2.noneException(), ssoToken.getSsoToken());
						// 未拿到 Web SSO Token事件
						SDKEventHelper.Companion.logSSOTokenFailedEvent(e,tag);
					}
				} else {
					// The new token is stored under the same monitor that createDataStruct reads
					// with. The manager then persists its current session before the listener is
					// told.
					synchronized (GPCSession.this) {
						ssoToken = token;
					}
					GPCSessionManager.sharedInstance().storeCurrentSession();
					listener.onComplete(GPCExceptionV2.noneException(), token.getSsoToken());
				}
			}
		});
	}

	// Session Manager Module 内部辅助方法
	public EncryptedStorageUtil.DataStruct createDataStruct() {
		// Snapshots only the access key, user id and token for storage. The token is read under
		// the monitor and written as its persistence JSON, or as an empty string when absent.
		EncryptedStorageUtil.DataStruct data = new EncryptedStorageUtil.DataStruct();
		data.accessKey = getAccesskey();
		data.userId = getUserId();
		GPCSSOToken token;
		synchronized (this) {
			token = ssoToken;
		}
		if(token != null) {
			data.SSOTokenData = token.toPersistenceJson();
		} else {
			data.SSOTokenData = "";
		}
		return data;
	}

	public void parseDataStruct(EncryptedStorageUtil.DataStruct data) {
		// Null data is ignored. Only the access key and, when non-empty, the token are read back;
		// the user id and other fields keep their current values.
		if(data != null) {
			setAccesskey(data.accessKey);
			if(!TextUtils.isEmpty(data.SSOTokenData)) {
				ssoToken = GPCSSOToken.createFormPersistenceJson(data.SSOTokenData);
			}
		}
	}
}
