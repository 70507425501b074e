/*
 * A string-keyed publish/subscribe registry: observers register under a notification name, and
 * postNotification looks up the list for the posted notification's name and calls each observer's
 * onNotification in turn on the caller's thread. The only shared state is the name-to-list map,
 * which has no locking, so registration and posting are expected on one thread or externally
 * ordered. Of the Module lifecycle callbacks only onDestroy does work, emptying the registry. An
 * exception thrown by any observer is caught and logged by postNotification, which ends delivery
 * for that post.
 */
package com.syvitia.support.v2.sdk.notification;

import android.content.Context;

import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.utils.modules.Module;
import com.syvitia.support.v2.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * post和sub通知中心
 */
public class GPCNotificationCenter implements Module {

    private static final String TAG = "GPCNotificationCenter";

    /**
     * Names used as keys of the observer map; a poster and its observers must use the same string
     * for delivery to happen.
     */
    public static class Notification {
        public static final String SESSION_HAS_BEEN_EXPIRED = "session_has_been_expired";//主动会话过期通知
        public static final String GAME_ID_CHANGED = "game_id_changed";
        public static final String FIRST_START_UP = "FIRST_START_UP";      //初次启动游戏登陆回调
        public static final String APP_CONFIG_NOTIFICATION_NAME = "app_config_notification";


        public static final String ADM_TOKEN_REFRESH = "adm_token_refresh";//amazon token刷新通知
        public static final String FCM_TOKEN_REFRESH = "fcm_token_refresh";//fcm token刷新通知
        public static final String MAIN_ACTIVITY_SETTED = "main_activity_setted";//mainactivity设置完成

        public static final String UPLOAD_VIP_LOG = "upload_vip_log";//上传vip日志

        //主应用配置通知
        public static final String PRIMARY_APP_CONFIG_NOTIFICATION_NAME = "primary_app_config_notification";
        public static final String PRIMARY_APP_CONFIG_LOAD_FAILED_NOTIFICATION_NAME = "primary_app_config_load_failed_notification";

        public static final String NEW_USER_LOGIN = "new_user_login";//新用户登陆通知

        //临时任务通知
        public static final String LEGACY_TASK_FINISH = "legacy_task_finish";//临时任务完成处理前抛送通知
        public static final String LEGACY_TASK_PROCESS = "legacy_task_process";//临时任务处理时抛送通知

        //服务端session过期
        public static final String SERVICE_SESSION_HAS_BEEN_EXPIRED = "service_session_has_been_expired";

        //session 无效
        public static final String SESSION_HAS_BEEN_INVALID = "session_has_been_invalid";

        public static final String FIRST_LOGIN = "FIRST_LOGIN";

        //时间同步回调
        public static final String TIME_SYNC = "time_sync";
    }

    public interface Observer{
        void onNotification(GPCNotification mic);
    }

    /**
     * key:notification name,value:the array of observer
     */
    private HashMap<String, ArrayList<Observer>> mObservers = new HashMap<>();

    @Override
    public void onPreInit(Context context, GPCConfiguration gpcConfiguration) {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onDestroy() {
        // Clearing first also empties a map a caller obtained through getObservers or passed to
        // setObservers; the fresh map then receives later registrations.
        mObservers.clear();
        mObservers = new HashMap<>();
    }

    @Override
    public void onUserIdChange(String preUserId, String newUserId) {

    }

    @Override
    public void onGameIdChange(String preGameId, String newGameId) {

    }

    @Override
    public void onSessionIdChange(String preSessionId, String newSessionId) {

    }

    /**
     * The observer must be non-null because its toString is logged first. The list is created on
     * the first registration for a name, and an observer already present (by equals) is not added
     * again, so registering twice still yields one callback per post.
     */
    public void addObserver(String notificationName, Observer observer) {
        LogUtils.d(TAG, observer.toString() + " addObserver:" + notificationName);
        if(!mObservers.containsKey(notificationName)) {
            mObservers.put(notificationName, new ArrayList<Observer>());
        }

        if(!mObservers.get(notificationName).contains(observer)) {
            mObservers.get(notificationName).add(observer);
        }
    }

    /**
     * An unknown name returns silently. Removing the last observer leaves an empty list under the
     * name, so later posts find the name and notify nobody instead of logging it as unknown.
     */
    public void removeObserver(String notificationName, Observer observer) {
        if(!mObservers.containsKey(notificationName)) {
            return;
        }

        LogUtils.i(TAG, observer.toString() + " removeObserver:" + notificationName);
        if(mObservers.get(notificationName).contains(observer)) {
            mObservers.get(notificationName).remove(observer);
        }
    }

    /**
     * Removes the whole entry, so a later post of this name takes the unknown-name error branch.
     */
    public void clearObservers(String notificationName) {
        if(mObservers.containsKey(notificationName)) {
            mObservers.remove(notificationName);
        }
    }

    public void postNotification(GPCNotification mic) {
        try {
            String name = mic.getName();
            LogUtils.d(TAG, "postNotification:" + name);

            // Only names with an entry are delivered; a post nobody has subscribed to is logged as
            // an error and dropped.
            if (mObservers.containsKey(name)) {
                ArrayList<Observer> yyMobileObservers = mObservers.get(mic.getName());
                // A null list can only appear if a null value was put into the map, for example
                // through setObservers.
                if (yyMobileObservers == null) {
                    LogUtils.w(TAG, "observers list:" + name + " is null.");
                    return;
                }

                // Observers run in registration order. An observer that throws, or one that adds
                // or removes observers of this name from inside onNotification, ends the loop
                // through the catch below, so the rest of the list is not notified.
                for (Observer ob : yyMobileObservers) {
                    LogUtils.d(TAG, "notify " + ob.toString() + " :" + name);
                    ob.onNotification(mic);
                }
            } else {
                LogUtils.e(TAG, "Unknow notification name:" + name);
            }
        } catch (Exception e) {
            LogUtils.e(TAG,"postNotification Exception!",e);
        }
    }



    /**
     * Stores the caller's map by reference, so later changes made through either reference affect
     * this center.
     */
    public void setObservers(HashMap<String, ArrayList<Observer>> mObservers) {
        this.mObservers = mObservers;
    }

    /**
     * Returns the live map, not a copy; changes to it change delivery.
     */
    public HashMap<String, ArrayList<Observer>> getObservers() {
        return mObservers;
    }
}
