package com.syvitia.sdk;

import android.text.TextUtils;

public class IGGSDKConstant {
    public static final String GCM_REGISTERED_SUCCESS_INFO = "From GCM Server: successfully added device!";
    public static final String GCM_REGISTERED_FAIL_INFO = "From GCM Server: failed added device!";

    public static final String ADM_REGISTERED_SUCCESS_INFO = "From Amazon ADM Server: successfully added device!";
    public static final String ADM_REGISTERED_FAIL_INFO = "From Amazon ADM Server: failed added device!";

    public enum PushMessageBusinessType {
        CRM,
        SDK
    }

    /**
     * The types of supported third-party accounts
     */
    public enum ThirdAccountType {
        GOOGLE_PLAY,
        FACEBOOK,
        WECHAT,
        AMAZON,
        ALL_TYPE
    }

    /**
     * Payment channel, used to differentiate the increase of payment channel
     */
    public enum PaymentType {
        /**
         * getName returns these lowercase strings, kept apart from the constant names, so renaming
         * a constant leaves getName unchanged.
         */
        GOOGLE_PLAY("google_play"),
        BAZAAR("bazaar"),
        SAMSUNG("samsung"),
        HUAWEI("huawei"),
        TSTORE("tstore"),
        AMAZON("amazon");

        private String name;

        PaymentType(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

    public enum OrderType{
        NORMAL,
        FRAUD_REPAY
    }

    public enum PayDNS {
        PAY_SKYUNION,
        PAY_APP_IGG
    }

    /**
     * Types of If translation.
     */
    public enum IGGTranslationType {
        /// <summary>
        /// Translation ISO code(en,es,de,zh-Hant,zh-Hans).
        /// </summary>
        NORMAL,

        /// <summary>
        /// Translation language name(english,español,deutsch,中文(繁體),中文(简体)).
        /// </summary>
        NAME
    }

    /**
     * Used by IGGSDK.getFamily, where null reads as IGG, and by IGGStorage to pick the TW host.
     */
    public enum IGGFamily {
        IGG,
        FP
    }

    public enum IGGAppSource {
        REMOTE,
        LOCAL,
        RESCUE
    }

    /**
     * Each value picks a storage host in IGGStorage.getAPIURL; adding a value without a case there
     * yields an empty host.
     */
    public enum IGGIDC {
        SND,
        TW,
        SG,
        EU,
    }

    public enum CDNType {
        STATIC_ADDRESS,
        DYNAMIC_ADDRESS;
    }

    public enum IGGPlatform {
        IGG,
        M176,
    }

    /**
     * Matches names exactly and case-sensitively; null or unknown names give NONE. "email" and
     * "igg" both map to IGG, and "googleplus" maps to GOOGLE_PLAY. Only Facebook is returned here,
     * never FACEBOOK.
     */
    public static final IGGLoginType getInstanceFromTypeName(String value) {
        if (TextUtils.equals("facebook", value)) {
            return IGGLoginType.Facebook;
        } else if (TextUtils.equals("googleplus", value)) {
            return IGGLoginType.GOOGLE_PLAY;
        } else if (TextUtils.equals("twitter", value)) {
            return IGGLoginType.TWITTER;
        } else if (TextUtils.equals("wechat", value)) {
            return IGGLoginType.WECHAT;
        } else if (TextUtils.equals("vk", value)) {
            return IGGLoginType.VK;
        } else if (TextUtils.equals("line", value)) {
            return IGGLoginType.LINE;
        } else if (TextUtils.equals("instagram", value)) {
            return IGGLoginType.INSTAGRAM;
        } else if (TextUtils.equals("amazon", value)) {
            return IGGLoginType.AMAZON;
        } else if (TextUtils.equals("phone_no", value)) {
            return IGGLoginType.PHONE_NO;
        } else if (TextUtils.equals("igg", value)) {
            return IGGLoginType.IGG;
        } else if (TextUtils.equals("guest", value)) {
            return IGGLoginType.GUEST;
        } else if (TextUtils.equals("email", value)) {
            return IGGLoginType.IGG;
        } else if (TextUtils.equals("iggaccount", value)) {
            return IGGLoginType.IGG_PASSPORT;
        } else if (TextUtils.equals("huawei", value)) {
            return IGGLoginType.HUAWEI;
        } else if (TextUtils.equals("googlepgs", value)) {
            return IGGLoginType.GOOGLE_PGS;
        } else {
            return IGGLoginType.NONE;
        }
    }

    /**
     * Facebook and FACEBOOK are distinct constants, so a comparison against one does not match the
     * other. The names of the constants are not the strings getInstanceFromTypeName accepts.
     */
    public enum IGGLoginType {
        /// <summary>
        /// Not login
        /// </summary>
        NONE,

        /// <summary>
        /// Guest login
        /// </summary>
        GUEST,

        /// <summary>
        /// Google Play login
        /// </summary>
        GOOGLE_PLAY,

        /// <summary>
        /// IGG account login
        /// </summary>
        IGG,

        /// <summary>
        /// Facebook login
        /// </summary>
        Facebook,

        /// <summary>
        /// Facebook login
        /// </summary>
        FACEBOOK,

        /// <summary>
        /// Phone number login
        /// </summary>
        PHONE_NO,

        /// <summary>
        /// WeChat login
        /// </summary>
        WECHAT,

        /// <summary>
        /// Amazon login
        /// </summary>
        AMAZON,

        /// <summary>
        /// VK login
        /// </summary>
        VK,

        /// <summary>
        /// Twitter login
        /// </summary>
        TWITTER,

        /// <summary>
        /// Line login
        /// </summary>
        LINE,

        /// <summary>
        /// instagram login
        /// </summary>
        INSTAGRAM,

        /// <summary>
        /// Huawei login
        /// </summary>
        HUAWEI,

        ///<summary>
        /// IGG Passport login
        ///</summary>
        IGG_PASSPORT,

        ///<summary>
        /// Google PGS login
        ///</summary>
        GOOGLE_PGS
    }

    /**
     * IGG mobile device message status changed Type.
     */
    public enum IGGMobileDeviceMessageState {
        // Beyond the scope of application notice
        OFFLINE_ARRIVAL,
        // Application alert and click to view
        OFFLINE_READ,
        // Application in use, receive a message within
        ONLINE_ARRIVAL
    }

    public enum IGGAppConfigContentFormat {
        DEFAULT,
        JSON,
        XML
    }
}
