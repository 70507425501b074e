package com.syvitia.support.sdk.service.helper;

import android.app.Application;
import android.os.Build;

import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.util.DeviceUtil;

/**
 * The SDK user agent, e.g. "com.game/1.2 (Linux; Android 15; Pixel)"; "" (no user agent) before
 * IGGSDKSupport has an application.
 */
public class IGGUserAgentGenerator {

    public String generate() {
        Application application = IGGSDKSupport.sharedInstance().getApplication();
        if (application == null) {
            return "";
        }
        return DeviceUtil.getAppPackageName(application) + "/" + DeviceUtil.getAppVersionName(application)
                + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
