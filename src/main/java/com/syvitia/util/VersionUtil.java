package com.syvitia.util;

/**
 * The SDK's version: the same codebase version as the support layer's.
 */
public class VersionUtil {

    public static String getIGGSDKVersion() {
        return com.syvitia.support.v2.util.VersionUtil.getSDKVersion();
    }
}
