/*
 * Names the login platform types whose account bindings are loaded, for the reincarnation compat
 * proxy interface.
 */
package com.syvitia.support.sdk.account;

import com.syvitia.support.sdk.IGGSDKConstant;

import java.util.Arrays;
import java.util.List;

/**
 * The platforms the SDK can bind an account to (IGGThirdPartyAccountHelper's bind calls).
 */
public class IGGAccountReincarnationDefaultCompatProxy implements IGGAccountReincarnationCompatProxy {
    @Override
    public List<String> getSupportedLoginTypes() {
        // Arrays.asList builds a new fixed-size list on each call, so callers can read it or set
        // entries but add or remove throws UnsupportedOperationException.
        return Arrays.asList(
                IGGSDKConstant.ThirdAccountPlatformType.GOOGLE_PLAY,
                IGGSDKConstant.ThirdAccountPlatformType.GOOGLE_PGS,
                IGGSDKConstant.ThirdAccountPlatformType.FACEBOOK,
                IGGSDKConstant.ThirdAccountPlatformType.IGG_PASSPORT,
                IGGSDKConstant.ThirdAccountPlatformType.HUAWEI,
                IGGSDKConstant.ThirdAccountPlatformType.WECHAT,
                IGGSDKConstant.ThirdAccountPlatformType.VK,
                IGGSDKConstant.ThirdAccountPlatformType.AMAZON);
    }
}
