/*
 * Groups the enums the v2 SDK shares; only GPCLoginType carries data, a platform name string with
 * a reverse lookup.
 */
package com.syvitia.support.v2.sdk;

/**
 * Shared v2 SDK constants.
 */
public class GPCSDKConstant {

    /**
     * Login kinds; each carries the platform name the v1 login types map to
     * (IGGSDKConstant.IGGLoginType.getLoginTypeValue).
     */
    public enum GPCLoginType {
        NONE(""),
        GUEST("guest"),
        GOOGLE_PLAY("googleplus"),
        IGG("igg"),
        Email("email"),
        FACEBOOK("facebook"),
        PHONE_NO("phone_no"),
        WECHAT("wechat"),
        AMAZON("amazon"),
        VK("vk"),
        TWITTER("twitter"),
        LINE("line"),
        INSTAGRAM("instagram"),
        IGG_PASSPORT("iggaccount"),
        HUAWEI("huawei"),
        GOOGLE_PGS("googlepgs");

        /**
         * The lookup matches these strings exactly, so changing one changes which input maps to
         * that constant.
         */
        private final String typeName;

        GPCLoginType(String typeName) {
            this.typeName = typeName;
        }

        /**
         * Exact, case-sensitive match on the platform name; anything else gives NONE.
         */
        public static GPCLoginType getInstanceFromTypeName(String type) {
            // Example: "igg" gives IGG, while "IGG", null or "" give NONE.
            if (type == null || type.isEmpty()) {
                return NONE;
            }
            // Scans in declaration order and returns the first constant whose name is equal.
            for (GPCLoginType loginType : values()) {
                if (loginType.typeName.equals(type)) {
                    return loginType;
                }
            }
            return NONE;
        }
    }

    public enum CDNType {
        STATIC_ADDRESS,
        DYNAMIC_ADDRESS,
        SND_ADDRESS
    }

    public enum GPCAppConfigContentFormat {
        DEFAULT,
        JSON,
        XML
    }

    public enum GPCAppSource {
        REMOTE,
        LOCAL,
        RESCUE,
        UNKNOWN
    }

    public enum PushMessageBusinessType {
        TSNative,
        SDK
    }
}
