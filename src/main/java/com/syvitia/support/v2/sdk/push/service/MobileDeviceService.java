/*
 * Coordinates push-token registration for the app. It checks for a signed-in user, announces FCM
 * or ADM token refreshes on the notification center, calls a DeviceService, and turns the result
 * into a broadcast carrying a state code. After a successful registration, the user, token, game
 * id and app version are saved in GPCPushNotificationProfile. The next registration uses that
 * saved token to decide whether to send a previous token, and a successful unregistration clears
 * the saved values.
 */
package com.syvitia.support.v2.sdk.push.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.syvitia.support.v2.sdk.GPCConfigurationManager;
import com.syvitia.support.v2.sdk.GPCIdsManager;
import com.syvitia.support.v2.sdk.account.GPCSessionManager;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.notification.GPCNotification;
import com.syvitia.support.v2.sdk.push.GPCPushNotificationProfile;
import com.syvitia.support.v2.sdk.push.bean.PushType;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.DeviceUtil;
import com.syvitia.support.v2.util.LogUtils;

public class MobileDeviceService {
    private static final String TAG = "MobileDeviceService";

    /**
     * Action and extra key of the state broadcast; the extra is an int: 1 or -1 after
     * registration, 2 or -2 after unregistration.
     */
    public static final String PUSH_SERVICE_STATE_ACTION = "com.garbelix.sdk.push.PUSH_SERVICE_STATE_ACTION";
    public static final String PUSH_SERVICE_STATE_EXTRA_KEY = "com.garbelix.sdk.push.PUSH_SERVICE_STATE";

    public static class GPC_PUSH_SERVICE_STATE {
        public static final int PUSH_SERVICE_UNINIT_SUCCESS = 2;
        public static final int PUSH_SERVICE_UNINIT_FAIL = -2;
    }

    protected Context context;
    protected DeviceService service;
    protected GPCPushNotificationProfile pushNotificationProfile;

    /**
     * Uses DeviceServiceImpl, so requests go to the IGGURLHelper endpoints rather than the shared
     * service client.
     */
    public MobileDeviceService(Context context) {
        this.context = context;
        service = new DeviceServiceImpl();
        pushNotificationProfile = new GPCPushNotificationProfile(context);
    }

    /**
     * 注册推送
     * */
    public void register(String pushType, String regId) {
        // Without a current session that has a user id, nothing is sent and no state is broadcast.
        if (GPCSessionManager.sharedInstance().currentSession() == null ||
                GPCSessionManager.sharedInstance().currentSession().getUserId() == null) {
            return;
        }

        String adid = GPCIdsManager.sharedInstance().getADID();
        LogUtils.d(TAG, "ADID:" + adid);

        // The notification center is required even for push types that post no event, so a null
        // center stops registration as well.
        if(ModulesManagerInSupport.notificationCenter() == null){
            LogUtils.e(TAG, "notificationCenter is null!!!");
            return;
        }
        String eventName = "";
        // Only FCM and ADM post a token-refresh event carrying the new token; any other type posts
        // nothing.
        if (PushType.FCM.toString().equals(pushType)) {
            eventName = "fcm_token_refresh";
        } else if (PushType.ADM.toString().equals(pushType)){
            eventName = "adm_token_refresh";
        } else {
            eventName = "";
        }

        if (!TextUtils.isEmpty(eventName)) {
            GPCNotification notification = new GPCNotification(eventName, regId);
            ModulesManagerInSupport.notificationCenter().postNotification(notification);
        }

        // ADID, user id and game id are read again here rather than reusing the values checked
        // above.
        register(pushType,
                regId,
                GPCIdsManager.sharedInstance().getADID(),
                GPCSessionManager.sharedInstance().currentSession().getUserId(),
                GPCConfigurationManager.sharedInstance().configuration().getGameId()
        );
    }

    /**
     * 注册推送
     * */
    public void register(String pushType, final String regId, final String adId, final String userId, final String gameId) {
        LogUtils.i(TAG, "register:"+regId + "," + adId + "," + userId + "," + gameId);

        // The request uses the module manager's context and the configured game id, while the
        // gameId argument is only stored after success; the previous token comes from the profile,
        // filtered through getCommitOldRegId.
        service.registerDevice(
                ModulesManagerInSupport.getContext(),
                GPCConfigurationManager.sharedInstance().configuration().getGameId(),
                pushType,
                regId,
                getCommitOldRegId(regId, pushNotificationProfile.currentRegId()),
                userId,
                adId,
                new DeviceRegistrationListener() {
                    @Override
                    public void onDeviceRegistrationFinished(GPCExceptionV2 ex) {
                        // 1: registration succeeded, -1: registration failed
                        if(ex.isNone()) {
                            notifyState(1);
                            // Stored only on success, so after a failure the profile keeps the
                            // older token and it is offered again as the previous id on the next
                            // attempt.
                            storePushNotificationInfos(userId,regId,gameId,DeviceUtil.getAppVersionCode(context));
                        } else {
                            notifyState(-1);
                        }
                    }
                }

        );
    }

    protected void notifyState(int state) {
        LogUtils.i(TAG, "notifyState:"+state);
        // Without a context nothing is broadcast, and the caller is not told.
        if(context == null){
            LogUtils.w(TAG,"notifyState:context == null");
            return;
        }

        Intent intent = new Intent(PUSH_SERVICE_STATE_ACTION);
        intent.putExtra(PUSH_SERVICE_STATE_EXTRA_KEY, state);
        context.sendBroadcast(intent);
    }

    /**
     * 存储相关推送参数
     * @param cGpcId client GPCID
     * @param cRegId client reg_id
     * @param gameId game_id
     * @param appVersion 应用版本
     */
    public void storePushNotificationInfos(
            String cGpcId,
            String cRegId,
            String gameId,
            int appVersion
    ) {
        if(pushNotificationProfile == null){
            LogUtils.w(TAG,"storePushNotificationInfos:pushNotificationProfile == null");
            return;
        }
        pushNotificationProfile.storePushNotificationInfos(cGpcId, cRegId, gameId, appVersion);
    }

    /**
     * Returns "" when the tokens match or no previous one exists, otherwise the previous one:
     * ("abc","abc") gives "", ("abc",null) gives "", ("abc","xyz") gives "xyz"; an empty result
     * makes registerDevice omit d_old_regid.
     */
    protected String getCommitOldRegId(String currentRegId, String oldRegId) {
        return TextUtils.equals(currentRegId, oldRegId) || oldRegId == null ? "" : oldRegId;
    }

    /**
     * 注销推送
     * */
    public void unregisterDevice(final String regId) {
        // On success the state is 2 and the saved profile is overwritten with empty strings and
        // version 0; on failure the state is -2 and the profile is left as it was.
        service.unregisterDevice(
                regId,
                new DeviceUnregistrationListener() {
                    @Override
                    public void onDeviceUnregistrationFinished(GPCExceptionV2 ex) {
                        if(ex.isNone()) {
                            notifyState(GPC_PUSH_SERVICE_STATE.PUSH_SERVICE_UNINIT_SUCCESS);
                            storePushNotificationInfos("","","",0);
                        } else {
                            notifyState(GPC_PUSH_SERVICE_STATE.PUSH_SERVICE_UNINIT_FAIL);
                        }
                    }
                }
        );
    }

}
