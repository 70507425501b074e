/*
 * Holds the SDK's shared enums and string constants. IGGLoginType converts between its constants
 * and the platform type strings kept in GuestAccountPlatformType and ThirdAccountPlatformType.
 * getInstanceFromTypeName maps a string to a constant and getLoginTypeValue maps a constant back,
 * so the two round-trip for every constant other than NONE. PaymentType pairs each payment option
 * with a short name and a channel name, while the remaining enums and holder classes are plain
 * value sets with no behaviour.
 */
package com.syvitia.support.sdk;

import android.text.TextUtils;

import com.syvitia.support.util.LogUtils;

public class IGGSDKConstant {
    /**
     * Log tag used when getLoginTypeValue reports a caught exception.
     */
    private static final String TAG = "IGGSDKConstant";

    public enum CDNType {
        STATIC_ADDRESS,
        DYNAMIC_ADDRESS
    }

    /**
     * Each constant except NONE has exactly one matching string in the platform type classes, and
     * both lookups go through those strings rather than the constant names, so Email maps to
     * "email" and IGG_PASSPORT to "iggaccount".
     */
    public enum IGGLoginType {
        NONE,
        GUEST,
        GOOGLE_PLAY,        // google
        IGG,                // igg id
        Email,
        FACEBOOK,
        PHONE_NO,
        WECHAT,
        AMAZON,
        VK,
        TWITTER,
        LINE,
        INSTAGRAM,
        IGG_PASSPORT,
        HUAWEI,
        GOOGLE_PGS;

        /**
         * Compares the input against each known string in turn and returns the first match.
         * TextUtils.equals accepts null, so a null type falls through every branch and, like any
         * unknown string including ALL_TYPE, yields NONE. For example "googleplus" gives
         * GOOGLE_PLAY, while "igg" and "iggaccount" give IGG and IGG_PASSPORT respectively.
         */
        public static final IGGLoginType getInstanceFromTypeName(String type) {
            if (TextUtils.equals(ThirdAccountPlatformType.FACEBOOK, type)) {
                return FACEBOOK;
            }else if (TextUtils.equals(ThirdAccountPlatformType.GOOGLE_PLAY, type)) {
                return GOOGLE_PLAY;
            }else if (TextUtils.equals(ThirdAccountPlatformType.TWITTER, type)) {
                return TWITTER;
            }else if (TextUtils.equals(ThirdAccountPlatformType.WECHAT, type)) {
                return WECHAT;
            }else if (TextUtils.equals(ThirdAccountPlatformType.VK, type)) {
                return VK;
            }else if (TextUtils.equals(ThirdAccountPlatformType.LINE, type)) {
                return LINE;
            }else if (TextUtils.equals(ThirdAccountPlatformType.INSTAGRAM, type)) {
                return INSTAGRAM;
            }else if (TextUtils.equals(ThirdAccountPlatformType.AMAZON, type)) {
                return AMAZON;
            }else if (TextUtils.equals(ThirdAccountPlatformType.PHONE_NO, type)) {
                return PHONE_NO;
            }else if (TextUtils.equals(ThirdAccountPlatformType.IGG, type)) {
                return IGG;
            }else if (TextUtils.equals(GuestAccountPlatformType.GUEST, type)) {
                return GUEST;
            }else if (TextUtils.equals(ThirdAccountPlatformType.EMAIL, type)) {
                return Email;
            }else if (TextUtils.equals(ThirdAccountPlatformType.IGG_PASSPORT, type)) {
                return IGG_PASSPORT;
            }else if (TextUtils.equals(ThirdAccountPlatformType.HUAWEI, type)) {
                return HUAWEI;
            }else if (TextUtils.equals(ThirdAccountPlatformType.GOOGLE_PGS, type)) {
                return GOOGLE_PGS;
            }
            return NONE;
        }

        /**
         * Reverse of getInstanceFromTypeName: it returns the stored string for the constant, so
         * getInstanceFromTypeName(getLoginTypeValue(X)) gives back X for every constant but NONE.
         */
        public static String getLoginTypeValue(IGGLoginType loginType) {
            String value = "";
            try {
                switch (loginType) {
                    // NONE has no platform string, so value keeps its initial value.
                    case NONE:
                        break;
                    case GUEST:
                        value = GuestAccountPlatformType.GUEST;
                        break;
                    case GOOGLE_PLAY:
                        value = ThirdAccountPlatformType.GOOGLE_PLAY;
                        break;
                    case IGG:
                        value = ThirdAccountPlatformType.IGG;
                        break;
                    case Email:
                        value = ThirdAccountPlatformType.EMAIL;
                        break;
                    case FACEBOOK:
                        value = ThirdAccountPlatformType.FACEBOOK;
                        break;
                    case PHONE_NO:
                        value = ThirdAccountPlatformType.PHONE_NO;
                        break;
                    case WECHAT:
                        value = ThirdAccountPlatformType.WECHAT;
                        break;
                    case AMAZON:
                        value = ThirdAccountPlatformType.AMAZON;
                        break;
                    case VK:
                        value = ThirdAccountPlatformType.VK;
                        break;
                    case TWITTER:
                        value = ThirdAccountPlatformType.TWITTER;
                        break;
                    case LINE:
                        value = ThirdAccountPlatformType.LINE;
                        break;
                    case INSTAGRAM:
                        value = ThirdAccountPlatformType.INSTAGRAM;
                        break;
                    case IGG_PASSPORT:
                        value = ThirdAccountPlatformType.IGG_PASSPORT;
                        break;
                    case HUAWEI:
                        value = ThirdAccountPlatformType.HUAWEI;
                        break;
                    case GOOGLE_PGS:
                        value = ThirdAccountPlatformType.GOOGLE_PGS;
                        break;
                }
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG, "", e);
            }
            return value;
        }
    }

    public class GuestAccountPlatformType {
        public static final String GUEST = "guest";
    }
    /**
     * Platform strings for non-guest accounts. ALL_TYPE is the only one that neither IGGLoginType
     * method maps, so passing it to getInstanceFromTypeName returns NONE.
     */
    public class ThirdAccountPlatformType {
        /**
         * The GOOGLE_PLAY login string differs from its constant name, so code that matches stored
         * values must compare against "googleplus".
         */
        public static final String GOOGLE_PLAY = "googleplus";
        public static final String IGG = "igg";
        public static final String EMAIL = "email";
        public static final String FACEBOOK = "facebook";
        public static final String PHONE_NO = "phone_no";
        public static final String WECHAT = "wechat";
        public static final String VK = "vk";
        public static final String TWITTER = "twitter";
        public static final String LINE = "line";
        public static final String INSTAGRAM = "instagram";
        public static final String AMAZON = "amazon";
        public static final String IGG_PASSPORT = "iggaccount";
        public static final String ALL_TYPE = "all_type";
        public static final String HUAWEI = "huawei";
        public static final String GOOGLE_PGS = "googlepgs";
    }

    public enum IGGMobileDeviceMessageState {
        OFFLINE_ARRIVAL,    //app离线到达
        OFFLINE_READ,       //离线已读
        ONLINE_ARRIVAL      //APP在线到达
    }

    public enum IGGAppConfigContentFormat {
        DEFAULT,
        JSON,
        XML
    }

    public enum IGGIDC {
        SND,
        TW,
        SG,
        EU
    }
    public enum IGGAppSource{
        REMOTE,
        LOCAL,
        RESCUE
    }
    public enum IGGFamily {
        IGG,
        FP
    }
    public enum IGGTranslationType{
        NORMAL,
        NAME
    }

    /**
     * Each option carries two strings that can differ: name is a short key and channelName a
     * channel label. For example GOOGLE_PLAY is "google_play" with channel "android", and AMAZON
     * is "amazon" with channel "amazonmobile".
     */
    public enum PaymentType {

        GOOGLE_PLAY("google_play", "android"),
        BAZAAR("bazaar", "bazaar"),
        SAMSUNG("samsung", "samsung"),
        HUAWEI("huawei", "huawei"),
        TSTORE("tstore", "tstore"),
        AMAZON("amazon", "amazonmobile"),
        ALI("ali", "alipay"),
        UNION("union", "unionpay"),
        WX("wx", "wechat");

        /**
         * Set only by the constructor and never reassigned, so each constant's pair is fixed.
         */
        private String name;
        private String channelName;

        PaymentType(String name, String channelName) {
            this.name = name;
            this.channelName = channelName;
        }

        public String getName() {
            return name;
        }

        public String getChannelName() {
            return this.channelName;
        }
    }

    /**
     * Samsung, Huawei and Android equal the channelName of PaymentType SAMSUNG, HUAWEI and
     * GOOGLE_PLAY respectively.
     */
    public class ProductsChannel {
        public static final String Samsung = "samsung";
        public static final String Huawei = "huawei";
        public static final String Android = "android";
    }

    public enum OrderType {
        NORMAL,
        FRAUD_REPAY

    }

    public enum PayDNS {
        PAY_SKYUNION,
        PAY_APP_IGG
    }

    public enum PushMessageBusinessType {
        TSNative,
        SDK
    }
    /**
     * Fixed status messages for push registration results, paired as a success and a failure text
     * for each of the two push services.
     */
    public static final String GCM_REGISTERED_SUCCESS_INFO = "From GCM Server: successfully added device!"; //注册成功
    public static final String GCM_REGISTERED_FAIL_INFO = "From GCM Server: failed added device!"; //注册失败

    public static final String ADM_REGISTERED_SUCCESS_INFO = "From Amazon ADM Server: successfully added device!"; //注册成功
    public static final String ADM_REGISTERED_FAIL_INFO = "From Amazon ADM Server: failed added device!"; //注册失败
}
