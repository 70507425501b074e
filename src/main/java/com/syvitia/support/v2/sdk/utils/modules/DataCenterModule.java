/*
 * Holds SDK-wide values: a per-instance map of feature switches and other keyed data, plus a
 * static session id. onDestroy empties the map, but the static session id survives it. The PGS
 * switch getters fall back to "1" when nothing non-empty is stored. setSessionId stores a changed
 * id and forwards the change to ModulesManagerInSupport.onSessionIdChange.
 */
package com.syvitia.support.v2.sdk.utils.modules;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.support.sdk.IGGIdsManager;
import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.utils.modules.familyurl.LocalConfigManager;
import com.syvitia.support.v2.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class DataCenterModule implements Module {

    private static final String TAG = "DataCenterModule";
    /**
     * Values of any type share this map; get casts them back to the caller's type.
     */
    private Map<String, Object> dataMap = new HashMap<>();

    private static String ENABLE_ANTICHEAT = "enable_anticheat";
    private static String PGS_AUTO_LOGIN_SWITCH = "pgs_auto_login_switch";
    private static String PGS_AUTO_BIND_SWITCH = "pgs_auto_bind_switch";

    /**
     * This is static, so it is shared by every instance and is not reset by onDestroy.
     */
    protected static String sessionId;


    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {

    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onDestroy() {

        dataMap.clear();
        // A fresh map replaces the cleared one, so later put/get calls work on an empty store.
        dataMap = new HashMap<>();
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {

    }

    @Override
    public void onUserIdChange(String oldUserId, String newUserId) {

    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {

    }

    public <T> void put(String key, T data) {

        // data must be non-null, because its toString is called for the log before storing.
        LogUtils.d(TAG, "put key:" + key + ", data: " + data.toString());
        dataMap.put(key, data);
    }

    /**
     * Returns null for an absent key. The (T) cast is unchecked because of erasure, so a type
     * mismatch surfaces as a ClassCastException where the caller assigns the result, not inside
     * the try.
     */
    public <T> T get(String key) {
        if (!dataMap.containsKey(key)) {
            return null;
        }
        T ret = null;
        try {
            ret = (T) dataMap.get(key);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return ret;
    }

    public String getEnableAnticheat() {
        // The result is null when the value was never set, because this getter applies no default.
        String enableAnticheat = get(ENABLE_ANTICHEAT);
        LogUtils.d(TAG, "getEnableAnticheat:" + enableAnticheat);
        return enableAnticheat;
    }

    public void setEnableAnticheat(String enableAnticheat) {
        // A null argument is ignored, so any earlier value stays in place.
        if (null == enableAnticheat) {
            return;
        }
        LogUtils.d(TAG, "setEnableAnticheat:" + enableAnticheat);
        put(ENABLE_ANTICHEAT, enableAnticheat);
    }

    public String getPGSAutoLoginSwitch() {
        String PGSAutoLoginSwitch = get(PGS_AUTO_LOGIN_SWITCH);
        // Both a missing entry and an empty string fall back to "1".
        if (TextUtils.isEmpty(PGSAutoLoginSwitch)) {
            PGSAutoLoginSwitch = "1";
            LogUtils.d(TAG, "getPGSAutoLoginSwitch default:" + PGSAutoLoginSwitch);
        }
        LogUtils.d(TAG, "getPGSAutoLoginSwitch:" + PGSAutoLoginSwitch);
        return PGSAutoLoginSwitch;
    }

    public void setPGSAutoLoginSwitch(String PGSAutoLoginSwitch) {
        // Null or empty input is ignored, so the getter keeps returning the earlier value or the
        // "1" default.
        if (TextUtils.isEmpty(PGSAutoLoginSwitch)) {
            return;
        }
        LogUtils.d(TAG, "setPGSAutoLoginSwitch:" + PGSAutoLoginSwitch);
        put(PGS_AUTO_LOGIN_SWITCH, PGSAutoLoginSwitch);
    }

    public String getPGSAutoBindSwitch() {
        String PGSAutoBindSwitch = get(PGS_AUTO_BIND_SWITCH);
        if (TextUtils.isEmpty(PGSAutoBindSwitch)) {
            PGSAutoBindSwitch = "1";
            LogUtils.d(TAG, "getPGSAutoBindSwitch default:" + PGSAutoBindSwitch);
        }
        LogUtils.d(TAG, "getPGSAutoBindSwitch:" + PGSAutoBindSwitch);
        return PGSAutoBindSwitch;
    }

    public void setPGSAutoBindSwitch(String PGSAutoBindSwitch) {
        if (TextUtils.isEmpty(PGSAutoBindSwitch)) {
            return;
        }
        LogUtils.d(TAG, "setPGSAutoBindSwitch:" + PGSAutoBindSwitch);
        put(PGS_AUTO_BIND_SWITCH, PGSAutoBindSwitch);
    }

    /**
     * 获取当前SDK 对应的GPC 自定义设备ID
     *
     * @return GPC 自定义设备ID (UDID)
     */
    public String getGuestDeviceId() {
        return IGGIdsManager.sharedInstance().getUDID();
    }

    /**
     * 获取游戏 SessionID
     *
     * @return the current sessionId
     */
    public static String getSessionId() {
        return sessionId;
    }

    /**
     * 设置GPC SDK SessionId.
     *
     * @param sessionId session id
     */
    public static void setSessionId(String sessionId) {
        if (null == sessionId) {
            LogUtils.w(TAG, "sessionId is null. Please check it.");
            return;
        }

        // Setting the current id again does nothing. The first non-null id always differs from the
        // initial null, so it goes through.
        if (sessionId.equals(DataCenterModule.sessionId)) {
            LogUtils.d(TAG, "sessionId is same.Ignore.");
            return;
        }
        String old = DataCenterModule.sessionId;
        DataCenterModule.sessionId = sessionId;
        // An uninitialised manager is only logged: the id is still stored and the change is still
        // dispatched.
        if (!ModulesManagerInSupport.isInited()) {
            LogUtils.e(TAG, "SDK not Inited!!");
        }
        // For example, a change from "a" to "b" calls onSessionIdChange("a", "b").
        ModulesManagerInSupport.onSessionIdChange(old, sessionId);

    }

    public void setConfFileName(String confFileName) {
        LogUtils.i(TAG, "setConfFileName:" + confFileName);
        // Writes a static field on LocalConfigManager, so the new name applies to everything that
        // reads it.
        LocalConfigManager.S_CONF_FILE_NAME = confFileName;
    }


}
