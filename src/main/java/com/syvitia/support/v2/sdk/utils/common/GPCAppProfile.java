/*
 * Keeps app-level timestamps in a local storage file. initialize writes the creation time once and
 * posts FIRST_START_UP on that first write. updateLastLoginTime refreshes the last-login time and
 * posts FIRST_LOGIN only when that key did not exist before. Both times are stored as "yyyy-MM-dd
 * HH:mm:ss" text in the device's default time zone, and the getters parse them back with the same
 * pattern. isInitializedJustNow reports the result of the most recent initialize and is false
 * before initialize runs.
 */
package com.syvitia.support.v2.sdk.utils.common;

import android.content.Context;

import com.syvitia.support.v2.sdk.notification.GPCNotification;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.LocalStorage;
import com.syvitia.support.v2.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GPCAppProfile {

    private static final String TAG = "GPCAppProfile";
    private LocalStorage storage;
    private boolean initializedJustNow;

    public GPCAppProfile(Context context) {
        storage = new LocalStorage(context, GPCConstant.PERSISTENCE_FILE_NAME.APP_PROFILE);
    }

    public void initialize() {
        initializeCreatedAtField();
        LogUtils.i(TAG, "Finish initializing");
    }

    /**
     * Parses the stored text in the current default time zone. When it does not match the pattern,
     * the ParseException is logged and null is returned.
     */
    public Date getLastLoginTime() {
        try {
            String lastLogined = storage.readString("last_logined_time");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            return sdf.parse(lastLogined);
        } catch (ParseException e) {
            LogUtils.e(TAG, "", e);
        }
        return null;
    }

    public Date getCreateAtTime() {
        try {
            String created_at = storage.readString("created_at");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            return sdf.parse(created_at);
        } catch (ParseException e) {
            LogUtils.e(TAG, "", e);
        }
        return null;
    }

    /**
     * 更新上次启动时间, 首次写入时触发 FIRST_LOGIN 事件
     */
    public void updateLastLoginTime() {
        LogUtils.i(TAG, "The last start time is updated");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String nowValue = sdf.format(new Date());
        // Only the first-ever write posts FIRST_LOGIN. Later writes go to onUpdated, which does
        // nothing.
        setFieldWithEvents("last_logined_time", nowValue, new FieldListener() {
            @Override
            public void onAdded(String value) {
                GPCNotification notification = new GPCNotification("FIRST_LOGIN", GPCAppProfile.this);
                ModulesManagerInSupport.notificationCenter().postNotification(notification);
            }

            @Override
            public void onUpdated(String oldValue, String newValue) {

            }
        });
    }

    public boolean isInitializedJustNow() {
        return this.initializedJustNow;
    }

    private void initializeCreatedAtField() {
        // Key existence alone decides first start-up. A stored value that does not parse still
        // counts as existing.
        boolean exists = storage.keyExists("created_at");
        if (exists) {
            this.initializedJustNow = false;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String nowValue = sdf.format(new Date());
            // The value is written before the notification is posted, so anything handling
            // FIRST_START_UP can already read created_at.
            storage.writeString("created_at", nowValue);

            this.initializedJustNow = true;
            GPCNotification notification = new GPCNotification("FIRST_START_UP", this);
            ModulesManagerInSupport.notificationCenter().postNotification(notification);
        }
    }

    /**
     * The new value is stored before the listener runs, in both branches. listener must be
     * non-null, since it is called without a check.
     */
    public void setFieldWithEvents(String field, String value, FieldListener listener) {
        boolean hasSet = storage.keyExists(field);
        if (hasSet) {
            String oldValue = storage.readString(field);
            storage.writeString(field, value);
            listener.onUpdated(oldValue, value);
        } else {
            storage.writeString(field, value);
            listener.onAdded(value);
        }
    }

    private interface FieldListener {

        void onAdded(String value);

        void onUpdated(String oldValue, String newValue);
    }
}
