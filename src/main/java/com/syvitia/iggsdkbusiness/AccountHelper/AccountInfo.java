package com.syvitia.iggsdkbusiness.AccountHelper;

import android.text.TextUtils;
import android.util.Log;

import com.syvitia.support.sdk.account.IGGAccountReincarnation;
import com.syvitia.support.sdk.account.IGGLoadUserListener;
import com.syvitia.support.sdk.account.IGGSupportSession;
import com.syvitia.support.sdk.account.bean.IGGUserProfile;
import com.syvitia.support.sdk.error.IGGSupportException;

/**
 * Keeps the current user's profile (IGG id, login type, third-party bindings) as
 * IGGAccountReincarnation loads it, for the plug-in's Google PGS bind and resume calls.
 */
public class AccountInfo {
    private static final String TAG = "AccountInfo";
    private static AccountInfo instance;
    private IGGUserProfile userProfile;

    public static synchronized AccountInfo sharedInstance() {
        if (instance == null) {
            instance = new AccountInfo();
        }
        return instance;
    }

    /**
     * The profile loaded last. When none is kept yet, or it belongs to another IGG id than the
     * current session, a load starts and the kept profile (possibly null) is returned meanwhile.
     */
    public IGGUserProfile GetIGGUserProfile() {
        IGGSupportSession session = IGGSupportSession.currentSession;
        if (session != null && (userProfile == null || !TextUtils.equals(userProfile.getIGGID(), session.getIGGId()))) {
            new IGGAccountReincarnation().loadUser(new IGGLoadUserListener() {
                @Override
                public void onComplete(IGGSupportException exception, IGGUserProfile profile) {
                    if (exception.isOccurred()) {
                        Log.e(TAG, "loadUser failed: " + exception.getReadableUniqueCode());
                        return;
                    }
                    userProfile = profile;
                }
            });
        }
        return userProfile;
    }
}
