package com.syvitia.support.sdk.error;

import java.util.HashMap;
import java.util.Map;

/**
 * Transport code to SDK code maps for IGGSupportException.createException, which reads them for
 * the source codes 3000, 4000 and 6000 only. Each request's codes share the prefix of its default
 * code: 3000/4000 map to prefix + "02", 6000 to prefix + "03".
 */
public class IGGErrorCodeMaps {

    public static final Map<String, String> CHECK_THIRDPARTY_ACCOUNT_BIND_STATE_CODE_MAP = build("1105");
    public static final Map<String, String> THIRD_PARTY_ACCOUNT_LOGIN_CODE_MAP = build("1104");
    public static final Map<String, String> CREATE_AND_LOGIN_WITH_THIRDPARTY_CODE_MAP = build("1112");
    public static final Map<String, String> BIND_THIRDPARTY_ACCOUNT_CODE_MAP = build("1114");
    public static final Map<String, String> AUTO_BIND_THIRDPARTY_ACCOUNT_CODE_MAP = build("1161");
    public static final Map<String, String> REQUEST_VERIFY_ACCESS_KEY_CODE_MAP = build("1119");
    public static final Map<String, String> REQUEST_BINDING_PROFILE_CODE_MAP = build("1115");

    private static Map<String, String> build(String prefix) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("3000", prefix + "02");
        map.put("4000", prefix + "02");
        map.put("6000", prefix + "03");
        return map;
    }
}
