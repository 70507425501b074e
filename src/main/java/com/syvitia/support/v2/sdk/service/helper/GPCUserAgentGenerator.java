package com.syvitia.support.v2.sdk.service.helper;

import android.content.Context;
import android.os.Build;

import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.DeviceUtil;
import com.syvitia.support.v2.util.VersionUtil;

/**
 * The SDK user agent, e.g. "com.game/1.2 (Linux; Android 15; Pixel) GPCSDK/3.1.0"; "" (no user
 * agent) before the SDK has a context.
 */
public class GPCUserAgentGenerator {

    public String generate() {
        Context context = ModulesManagerInSupport.getContext();
        if (context == null) {
            return "";
        }
        return DeviceUtil.getAppPackageName(context) + "/" + DeviceUtil.getAppVersionName(context)
                + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")"
                + " GPCSDK/" + VersionUtil.version.getUserAgentCommentVersionName();
    }
}
