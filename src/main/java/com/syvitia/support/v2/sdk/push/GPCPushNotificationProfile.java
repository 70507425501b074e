/*
 * Persists push registration details (user id, registration id, game id, app version and a
 * registration timestamp) plus the custom message-handling flag in a LocalStorage named by
 * PUSH_NOTIFICATION_PROFILE_NAME. storePushNotificationInfos writes all four values and then
 * stamps the current time, which isExpire later compares against a 24-hour window. Setters are
 * synchronized on the instance only, and instances are created freely, so the lock does not order
 * writes made through different instances. Reads are unsynchronized.
 */
package com.syvitia.support.v2.sdk.push;

import android.content.Context;

import com.syvitia.support.v2.util.LocalStorage;
import com.syvitia.support.v2.util.LogUtils;

public class GPCPushNotificationProfile {
    private static final String TAG = "GPCPushNotificationProfile";

    private static final String PUSH_NOTIFICATION_PROFILE_NAME = "_gpcsdk_push_storage_message";

    private static final String PUSH_MESSAGE_HANDLE_FLAG = "pushMessageHandleFlag";

    private static final String USER_ID_KEY = "user_id";
    private static final String REGID = "regId";
    private static final String GAMEID = "game_id";
    private static final String APP_VERSION = "appVersion";

    // internal register timestamp, we will check if this register is expired after EXPIRE_TIMESTAMP
    private static final String REGISTER_TIMESTAMP = "last_register_timestamp";
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in int arithmetic before widening to long.
     */
    private static final long EXPIRE_TIMESTAMP = 1000 * 60 * 60 * 24;   // 24 hours

    private LocalStorage storage;

    public GPCPushNotificationProfile(Context context) {
        this.storage = new LocalStorage(context, GPCPushNotificationProfile.PUSH_NOTIFICATION_PROFILE_NAME);
    }

    public boolean isCustomHandleMessage(){
        return storage.readBoolean(PUSH_MESSAGE_HANDLE_FLAG);
    }

    public synchronized void setCustomHandleMessageFlag(final boolean flag){
        storage.writeBoolean(PUSH_MESSAGE_HANDLE_FLAG, flag);
    }

    public String currentUserId() {
        return storage.readString(USER_ID_KEY);
    }

    public synchronized void setUserId(String userId) {
        // Null becomes "", so a null id is stored as an empty string rather than passed to
        // storage.
        if (userId == null) {
            userId = "";
        }
        storage.writeString(USER_ID_KEY, userId);
    }

    public String currentRegId() {
        return storage.readString(REGID);
    }

    public synchronized void setRegId(String regId) {
        if (regId == null) {
            regId = "";
        }
        storage.writeString(REGID, regId);
    }

    public String currentGameId() {
        return storage.readString(GAMEID);
    }

    public synchronized void setGameId(String gameId) {
        if (gameId == null) {
            gameId = "";
        }
        storage.writeString(GAMEID, "" + gameId);
        // Logs the stored value read back, confirming what was written.
        LogUtils.i(TAG,"GameId:"+storage.readString(GAMEID));
    }
    
	/**
	 * Stored as an int, compared by callers with the installed version code.
	 */
	public int currentAppVersion() {
        return storage.readInt(APP_VERSION);
    }

    public synchronized void setAppVersion(int appVersion) {
        storage.writeInt(APP_VERSION, appVersion);
    }

    private long currentRegisterTimestamp() {
        return storage.readLong(REGISTER_TIMESTAMP);
    }

    private synchronized void setRegisterTimestamp(long timestamp) {
        storage.writeLong(REGISTER_TIMESTAMP, timestamp);
    }

    /**
     * if we need to check register. return true if expired
     */
    public boolean isExpire() {
        long currentTimeMillis = System.currentTimeMillis();
        LogUtils.i(TAG,"currentTimeMillis - currentRegisterTimestamp() = " + (currentTimeMillis - currentRegisterTimestamp()));
        // The comparison is strict: with a stamp 86,400,000 ms old this returns false, while at
        // 90,000,000 ms it returns true. A stamp in the future, such as after a clock change,
        // gives a negative difference and returns false.
        return (currentTimeMillis - currentRegisterTimestamp()) > EXPIRE_TIMESTAMP;
    }

    /**
     * store push certain infos
     */
    public void storePushNotificationInfos(String userId, String registrationId, String gameId, int appVersion) {
        // The four values are written one by one; a reader running concurrently may see some
        // updated and some old.
        setUserId(userId);
        setRegId(registrationId);
        setGameId(gameId);
        setAppVersion(appVersion);

        // the registration timestamp is an internal field, isExpire() compares it with EXPIRE_TIMESTAMP.
        setRegisterTimestamp(System.currentTimeMillis());
    }
}
