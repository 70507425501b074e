/*
 * Holds the SDK's version name and code and gives its codebase form.
 */
package com.syvitia.support.v2.util;

import com.syvitia.support.v2.sdk.GPCVersion;

/**
 * The SDK's own version.
 */
public class VersionUtil {
    private static final String SDK_VERSION_NAME = "v2.0.0";
    private static final int SDK_VERSION_CODE = 20000;

    /**
     * The field is public and not final, so reassigning it changes what getSDKVersion returns.
     */
    public static GPCVersion version = new GPCVersion(SDK_VERSION_NAME, SDK_VERSION_CODE);

    /**
     * The codebase form, "name+code" (e.g. "2.0.0+20000").
     */
    public static String getSDKVersion() {
        return version.getCodebaseVersionName();
    }
}
