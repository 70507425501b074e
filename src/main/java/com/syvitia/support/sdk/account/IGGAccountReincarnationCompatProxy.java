package com.syvitia.support.sdk.account;

import java.util.List;

/**
 * Tells IGGAccountReincarnation which login platforms the game supports.
 */
public interface IGGAccountReincarnationCompatProxy {
    /**
     * Platform type names (IGGSDKConstant.ThirdAccountPlatformType) whose bindings are loaded.
     */
    List<String> getSupportedLoginTypes();
}
