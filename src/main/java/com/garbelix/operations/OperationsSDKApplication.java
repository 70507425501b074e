package com.garbelix.operations;

import com.garbelix.operations.utils.LogUtils;

/**
 * Run-time switches of the Operations SDK. In the SDK's debug mode every page a web screen loads
 * carries debug=1.
 */
public class OperationsSDKApplication {
    public static boolean isDebug() {
        return LogUtils.isDebugMode();
    }
}
