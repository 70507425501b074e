/*
 * Replays persisted legacy tasks through the notification center. onPreInit deletes a deprecated
 * file, creates the persistence store and listens for "legacy_task_finish"; onAsyncInit loads all
 * stored tasks into memory; onInitFinish posts "legacy_task_process" for each task of type 1. A
 * handler such as MiscModule posts the finish notification, and this observer then deletes the
 * task from persistence. The in-memory list is not updated by that removal.
 */
package com.syvitia.support.v2.sdk.utils.modules;

import android.content.Context;

import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.notification.GPCNotification;
import com.syvitia.support.v2.sdk.notification.GPCNotificationCenter;
import com.syvitia.support.v2.sdk.utils.common.GPCConstant;
import com.syvitia.support.v2.sdk.utils.modules.legacytask.LegacyTask;
import com.syvitia.support.v2.sdk.utils.modules.legacytask.LegacyTaskPersistence;
import com.syvitia.support.v2.util.FileUtils;
import com.syvitia.support.v2.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LegacyTaskModule implements Module {

    private static final String TAG = "LegacyTaskModule";
    private List<LegacyTask> legacyTasks = new ArrayList<LegacyTask>();
    private LegacyTaskPersistence taskPersistence;

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {

        // A failed deletion is logged and initialisation continues.
        try {
            // delete deprecated p8 file
            FileUtils.deleteFile(GPCConstant.DEPRECATED_FIELD.getP8());
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        // This must run before onAsyncInit, which reads from taskPersistence.
        taskPersistence = new LegacyTaskPersistence(context);
        ModulesManagerInSupport.notificationCenter().addObserver("legacy_task_finish", observer);
    }

    @Override
    public void onAsyncInit() {

        // addAll appends, so running async init twice puts duplicate entries in the list.
        legacyTasks.addAll(taskPersistence.getAll());

    }

    @Override
    public void onInitFinish() {

        // process the legacy task
        process();
    }

    @Override
    public void onDestroy() {

        ModulesManagerInSupport.notificationCenter().removeObserver("legacy_task_finish", observer);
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

    private void process() {

        // Only tasks of type 1 are posted; other types remain both in the list and in persistence.
        for (LegacyTask legacyTask : legacyTasks) {

            LogUtils.d(TAG, "legacyTask:" + legacyTask.toString());

            if (legacyTask.getType() == 1) {
                GPCNotification notification = new GPCNotification("legacy_task_process", legacyTask);
                ModulesManagerInSupport.notificationCenter().postNotification(notification);
            }
        }
    }

    private GPCNotificationCenter.Observer observer = new GPCNotificationCenter.Observer() {
        @Override
        public void onNotification(GPCNotification notification) {

            // Finish notifications without a LegacyTask payload are ignored.
            if (null == notification.getObject() || !(notification.getObject() instanceof LegacyTask)) {
                return;
            }

            LegacyTask task = (LegacyTask) notification.getObject();
            // Removes the task only from storage; legacyTasks still holds it until the module is
            // recreated.
            taskPersistence.remove(task);
        }
    };

    public LegacyTaskPersistence getTaskPersistence() {
        return taskPersistence;
    }

    public void setTaskPersistence(LegacyTaskPersistence taskPersistence) {
        this.taskPersistence = taskPersistence;
    }

    public List<LegacyTask> getLegacyTasks() {
        return legacyTasks;
    }

    /**
     * Replaces the list that process() iterates in onInitFinish.
     */
    public void setLegacyTasks(List<LegacyTask> legacyTasks) {
        this.legacyTasks = legacyTasks;
    }
}
