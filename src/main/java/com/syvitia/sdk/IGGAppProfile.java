package com.syvitia.sdk;

import com.syvitia.support.util.LocalStorage;
import com.syvitia.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's profile on this device: when it first started and when a user last logged in, kept in
 * the "igg_app_profile" preferences as "yyyy-MM-dd HH:mm:ss" text.
 */
public class IGGAppProfile {
    private static final String TAG = "IGGAppProfile";
    private static final String STORAGE_NAME = "igg_app_profile";
    private static final String CREATED_AT = "created_at";
    private static final String LAST_LOGINED_TIME = "last_logined_time";
    private static IGGAppProfile instance;

    public static synchronized IGGAppProfile sharedInstance() {
        if (instance == null) {
            instance = new IGGAppProfile();
        }
        return instance;
    }

    /**
     * Records the first start-up; later start-ups keep the first time.
     */
    public void initialize() {
        LocalStorage storage = storage();
        if (!storage.keyExists(CREATED_AT)) {
            storage.writeString(CREATED_AT, now());
            LogUtils.i(TAG, "First start-up recorded");
        }
    }

    public void updateLastLoginTime() {
        storage().writeString(LAST_LOGINED_TIME, now());
        LogUtils.i(TAG, "The last login time is updated");
    }

    private LocalStorage storage() {
        return new LocalStorage(IGGSDK.sharedInstance().getApplication(), STORAGE_NAME);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
