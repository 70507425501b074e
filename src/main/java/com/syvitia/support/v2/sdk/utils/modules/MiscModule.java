/*
 * Carries out legacy "MessageRead" tasks. onPreInit registers an observer for
 * "legacy_task_process", and onDestroy removes it. For each matching task the observer reads the
 * message id and type from the task's JSON data and asks the device service to mark the message.
 * On success it posts "legacy_task_finish" with the same task, which LegacyTaskModule uses to
 * remove it from persistence. DynamicModule loads this class by name through reflection.
 */
package com.syvitia.support.v2.sdk.utils.modules;

import android.content.Context;

import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.notification.GPCNotification;
import com.syvitia.support.v2.sdk.notification.GPCNotificationCenter;
import com.syvitia.support.v2.sdk.push.service.MessageMarkingListener;
import com.syvitia.support.v2.sdk.utils.factory.MiscFactory;
import com.syvitia.support.v2.sdk.utils.modules.annotation.ModuleTarget;
import com.syvitia.support.v2.sdk.utils.modules.legacytask.LegacyTask;
import com.syvitia.support.v2.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DynamicModule only logs this value when it loads the class.
 */
@ModuleTarget("MiscModule")
public class MiscModule implements Module {

    private static final String TAG = "PushModule";
    private Context context;

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        LogUtils.d(TAG, "onPreInit");
        this.context = context;
        ModulesManagerInSupport.notificationCenter().addObserver("legacy_task_process", observer);
    }


    @Override
    public void onAsyncInit() {


    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onDestroy() {

        ModulesManagerInSupport.notificationCenter().removeObserver("legacy_task_process", observer);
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

    private GPCNotificationCenter.Observer observer = new GPCNotificationCenter.Observer() {
        @Override
        public void onNotification(GPCNotification notification) {

            if (null == notification.getObject() || !(notification.getObject() instanceof LegacyTask)) {
                return;
            }
            LogUtils.i(TAG, "legacyTask process");
            final LegacyTask legacyTask = (LegacyTask) notification.getObject();

            // Tasks with any other name are skipped and stay persisted.
            if (!"MessageRead".equals(legacyTask.getName())) {
                LogUtils.d(TAG, "legacyTask is not MessageRead, ignore");
                return;
            }

            try {
                // The data must be a JSON object with both string keys, for example
                // {"message_read_id":"42","message_read_type":"1"}. A missing key throws
                // JSONException, which is logged, and the task stays persisted.
                JSONObject object = new JSONObject(legacyTask.getData());
                final String messageId = object.getString("message_read_id");
                final String messageType = object.getString("message_read_type");
                MiscFactory.getDeviceService().markMessage(messageId, messageType, new MessageMarkingListener() {
                    @Override
                    public void onMessageMarkingFinished(GPCExceptionV2 e, boolean success) {

                        // Only success posts the finish notification; on failure the task is left
                        // in persistence and is posted again the next time process runs.
                        if (e.isNone()) {
                            LogUtils.d(TAG, "onMessageRead success");
                            GPCNotification gpcNotification = new GPCNotification("legacy_task_finish", legacyTask);
                            ModulesManagerInSupport.notificationCenter().postNotification(gpcNotification);
                        } else {
                            LogUtils.d(TAG, "onMessageRead failed");
                        }

                    }
                });
            } catch (JSONException e) {
                LogUtils.e(TAG, "", e);
            }
        }
    };

}
