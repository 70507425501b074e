/*
 * Holds constants shared across the SDK: storage file names and keys, log tags, event and log
 * names, Activity request codes, and fixed key strings. Two helpers build per-event storage file
 * names from an event name. DEPRECATED_FIELD returns strings rebuilt from private constants by
 * shifting each letter back by ten and reversing the result. The class keeps no state; every
 * member is a constant or a pure static method.
 */
package com.syvitia.support.v2.sdk.utils.common;

public final class GPCConstant {

    public static final String FLAG_IGNORE_APIGATEWAY_DIGEST = "flag_ignore_apigateway_digest";
    public static final String DEFAULT_PRIMARY_CONFIG_NAME = "server_config";

    public static final String KEY_REALNAME_VERIFICATION_STATE = "RealnameVerificationState";

    public static final String PERFORMANCE_SNAPSHOT_NAME = "_.performance_snapshot";
    public static final String USER_PREFERENCES_NAME = "_.user_preferences";
    public static final String USER_ID = "user_id";

    /** PUSH: message read start */
    public static final String MESSAGE_READ_ID = "message_read_id";
    public static final String MESSAGE_READ_TYPE = "message_read_type";
    /** PUSH: message read end */

    public static final String TAG_APP_RATING = "GPCSDK_APP_RATING";
    public static final String TAG_TSH = "GPCSDK_TSH";
    public static final String TAG_GAME_DEFINED = "GAME_DEFINED";
    public static final String TAG_REALNAME_VERIFICATION = "GPCSDK_REALNAME_VERIFICATION";
    public static final String TAG_URL_BUNDLE = "GPCSDK_URL_BUNDLE";
    public static final String TAG_AGREEMENT_SIGNING = "TAG_AGREEMENT_SIGNING";
    public static final String TAG_GUARDIAN_VERIFICATION = "TAG_GUARDIAN_VERIFICATION";
    public static final String TAG_STORAGE = "TAG_STORAGE";

    public static final String STORAGE_GETUI_KEY_GAME_ID = "gameId";

    /**
     * Names of the storage files. Each name picks a separate file, so reusing one name for two
     * features would let their keys share a file. GPCAppProfile, for example, opens APP_PROFILE.
     */
    public static class PERSISTENCE_FILE_NAME {
        public static final String SDK_INIT_STATE_PROFILE = "_sdk_init_state.profile";

        public static final String APP_PROFILE = "_app_profile";
        public static final String AI_GUIDE = "_ai_guide.profile";
        public static final String EVENT_COLLECTION = "_event_collection.profile";
        public static final String SDK_LEGACY_TASK = "_gpcsdk_legacy_task";

        /**
         * The event name is inserted unchanged. EVENT_COLLECTION_VOLUME("login") gives
         * "_event_collection_volume_login.profile", so each event gets its own file.
         */
        public static String EVENT_COLLECTION_VOLUME(String eventName) {
            return "_event_collection_volume_" + eventName + ".profile";
        }

        /**
         * Same scheme as the volume file, but with a different prefix. "login" gives
         * "_event_collection_flushing_cycle_login.profile", so the two files for one event never
         * collide.
         */
        public static String EVENT_COLLECTION_FLUSHING_CYCLE(String eventName) {
            return "_event_collection_flushing_cycle_" + eventName + ".profile";
        }

        public static final String DEVICE_EVENT_INFO = "_device_event_info.profile";
        public static final String GPC_SDK_DATA = "_gpc_sdk_data";
        public static final String SDK_DEVICEUID_FILE = "_gpcsdk_device_file";
        public static final String APP_CONFIG_FILE = "_app_config_file";
        public static final String LOGIN_SESSION = "_gpcsdk_login_session";
        public static final String OBSCURE_FILE = "_obscure_file";
        public static final String SIGNING_STATUS = "_signing_status.profile";
        public static final String PUSH_STORAGE_MESSAGE = "_gpcsdk_push_storage_message";
        public static final String STORAGE_GETUI_CACHE_NAME = "_getui_push_message";

        public static final String API_GATEWAY_LINKS = "_api_gateway_links.profile";
        public static final String FCM_PUSH_SESSION_INFO = "_fcm_push_session_info";

        public static final String PAYMENT_MESSAGE = "_payment_message";
        public static final String PAYLOAD_INFO_CACHE = "_payload_info_cache.tmp";
    }

    /**
     * 持久化文件中字段名字
     */
    public static class PERSISTENCE_KEY_NAMES {
        public static final String HAS_SEND_INIT_INSTALL_EVENT = "gpc.sdk.has.send.init.install.event";
    }

    /** 响应 Activity 设置的request_code */
    public static class ACTIVITY_RESULT_CODE {

        /**
         * The request codes are distinct ints in the 19001 to 19009 range, so a result handler can
         * tell the flows apart. A new code must not reuse a value already listed.
         */
        public static final int CASHIER_DESK_PAY_RESULT_CODE_KEY = 19001;

        public static final int ACCOUNT_REQUEST_CODE_LOGIN = 19002;
        public static final int ACCOUNT_REQUEST_CODE_BIND = 19003;

        /*huawei pay*/
        public static final int HUAWEI_PAY_REQ_CODE_BUY = 19005;
        public static final int HUAWEI_PAY_REQ_CODE_LOGIN = 19006;
        public static final int HUAWEI_PAY_REQ_CODE_LOGIN_FOR_INIT = 19007;
        public static final int HUAWEI_PAY_REQ_CODE_BUYWITHPRICE_CONTINUE = 19008;
        public static final int HUAWEI_PAY_REQ_CODE_BUYWITHPRICE_CONTINUE_FOR_INIT = 19009;
    }

    /** 打点事件 */
    public static final String EVENT_SDK_INIT_INSTALL = "sdk.init.install";                         // 安装应用事件

    public static final String EVENT_CRYPTO = "sdk.crypto";                                         // SDK 加密模块相关事件
    public static final String EVENT_CRYPTO_FLASHBACK = "sdk.crypto.flashback";                     // SDK 加密模块 flashback 信息

    public static final String EVENT_API_FAILED = "sdk.api.failed";                                 // 调用 api 接口失败
    public static final String EVENT_PAYMENT_PAY_FAIL = "sdk.payment.pay.failed";                   // 支付失败
    public static final String EVENT_PAYMENT_PAY_INIT_FAIL = "sdk.payment.init.failed";             // 支付渠道初始化失败
    public static final String EVENT_SSOTOKEN_FAILOVER_FAILED = "sdk.account.ssotoken.failover.failed";  // SSOToken 切换失败

    public static final String EVENT_GAME_SESSION_CREATED = "sdk.game.session.created";             // 游戏角色信息创建(登录)时打点

    public static final String EVENT_LOGS = "sdk.logs";                                             // 记录 app 日志操作
    public static final String EVENT_OAID_ELAPSED_TIME = "sdk.oaid.elapsed_time";                   // OAID 获取耗时

    public static final String EVENT_AGREEMENTSIGNING_PRESIGNED = "sdk.agreementsigning.presigned";
    public static final String EVENT_AGREEMENTSIGNING_SIGNED = "sdk.agreementsigning.signed";
    public static final String EVENT_AGREEMENTSIGNING_CONSENTMODE_CHECK_API = "sdk.agreementsigning.consentmode.check.api";
    public static final String EVENT_AGREEMENTSIGNING_CONSENTMODE_CHECK_RESULT = "sdk.agreementsigning.consentmode.check.result";
    public static final String EVENT_AGREEMENTSIGNING_CONSENTMODE_USER_ACTION = "sdk.agreementsigning.consentmode.user.action";
    public static final java.lang.String LOG_LOGIN_FAILED_FOR_ABNORMAL_ID = "login.failed.abnormal.id"; // 异常游客ID, 登陆失败
    public static final java.lang.String LOG_LOGIN_GUEST_FORCE_UUID = "guest.login.force.uuid";

    public static final String LOG_QR_CODE_ERROR = "payment.qrcode.failed";
    public static final String EVENT_LOGS_ITEM_CACHE_ERROR = "payment.itemcache";
    public static final String EVENT_LOGS_LOCALCONFIG_ERROR = "init.localconfig";       // 拿本地localconfig失败

    public static final String VI_ALIAS = "8705030532450895";

    public static final String KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvy+yNAQqsGvvmx9QUqM8xmZ6dmzTln6ByDIE2NdPop+oAplXTPTqlauXNYVpzkFFmXv2VRyZzRwQ3q2Re42w34+leleBhNCSUsO/27aNtYAFRdaiy/w2VTS776F2xTPPq79tzPT6Dgp4kbLO2+DZ+W8lZWjUYyGf8YGkR3O9n7aXaSJ/DWqPeYzyoSvkhrrKQ0UdrvuvPuHLgTRQQnFV2SW7AF2m09rYAd1BRljoEC99TIJ5o97nSEiGTDFwEg3DvCxTJHr383r6OZiliIKpCAZgVpc56mj++9uwJ0CzBFoBGzW9W2WsqD1qBQSJLJcIHeE5FN0Geur7FYUmzzEGoQIDAQAB";
    public static final String KEY2 = "BYDMF9O4O5QRIZVu/nHyAi6Si1Buib19h5iZJKGo7yQdTDj+h6ewm+Gzl9AGPYkYH6LFoHh9kt5bUDhnqgVZmS+AhkWa+HbUj+RknO0vQGKRtXXm3Rbk3pWKnheZCHInVTNf5EF4AR9WP+0ec6/TbH6snSfoixEBpcxN+AKeko9UawozHIGeRj9I02EBrYOuk8AmxmLdyfkoUQU0XjdL+34CLkA6wrTdnfekB9df6ykKRCDtl1olEVKClo2w3QMH1VdbYFpOPjEWEAsnki1uAR2vH7AqNRaPZ+PriFhCh+EfoGKf7ls3ur8mAkJoIrQYpc6pZyhtSWF6i+DgCJGWrQ==";
    public static final String KEY3 = "coqn3OmiZeCjY6liUuQRcS579EO6POIqVHF5g45ZRdUSpROEZMoFtnFL/RE8HJujM98GuPeq6MXLYyew7eYHe9s+5gIqpKetdnGBRA7GfXDBjZbfz06GtPKEzpsC1QrDplAhfBt13u+RjKkaD//ORls09BkzXnQi/DGxRdGlawU2jLWI5NAfsXjTm6lbEMS9YezQ/2ejVeVCSEwtdeV1Sbcu8VkjRJ7ZrzzEnnTI7itwprNpocp8RryUQNeLnMLqXqds4SxxRn95ddtzUhczIVL2XjqvK8bJi8YyL20FM8WhuzwxrP8j/8as0crVl2WaCLiTXr4UY2al+nFdq9Zrbw==";

    /**
     * Each getter passes one private constant through getKey and decodes it again on every call;
     * nothing is cached.
     */
    @Deprecated
    public static class DEPRECATED_FIELD {
        public static String getP1() {
            return getKey(P1);
        }

        public static String getP2() {
            return getKey(P2);
        }

        public static String getP3() {
            return getKey(P3);
        }

        public static String getP4() {
            return getKey(P4);
        }

        public static String getP5() {
            return getKey(P5);
        }

        public static String getP6() {
            return getKey(P6);
        }

        public static String getP7() {
            return getKey(P7);
        }

        public static String getP8() {
            return getKey(P8);
        }

        public static String getP9() {
            return getKey(P9);
        }

        public static String getP10() {
            return getKey(P10);
        }

        /**
         * A single indirection so that every getter goes through the same decoding path.
         */
        private static String getKey(final String s) {
            return undod(s);
        }

        // Shifts each letter back by 10 and reverses the result
        private static String undod(String str) {
            // Each character is first shifted by encrypt with key -10, and then the whole string
            // is reversed. For the input "AB", the shifted text is "QR" and the result is "RQ".
            // Digits, underscores and other non-letters keep their place in the shifted text and
            // only move with the reversal.
            char[] keyArr = str.toCharArray();

            StringBuilder key = new StringBuilder();
            for (char c : keyArr) {
                c = encrypt(c, -10);
                key.append(c);
            }
            return new StringBuffer(key.toString()).reverse().toString();
        }

        // Other characters are returned unchanged
        private static char encrypt(char ch, int key) {
            // Java's % keeps the sign, so -10 % 26 is -10, and any key leaves an offset between
            // -25 and 25, which one wrap of 26 corrects. Example: 'A' (65) - 10 = 55, which is
            // below 'A', so 55 + 26 = 81, which is 'Q'. Case is kept because each range wraps
            // within itself.
            if (ch >= 'a' && ch <= 'z') {
                ch = (char) (ch + key % 26);
                if (ch < 'a') {
                    ch = (char) (ch + 26);
                } else if (ch > 'z') {
                    ch = (char) (ch - 26);
                }

            } else if (ch >= 'A' && ch <= 'Z') {
                ch = (char) (ch + key % 26);
                if (ch < 'A') {
                    ch = (char) (ch + 26);
                } else if (ch > 'Z') {
                    ch = (char) (ch - 26);
                }
            }
            return ch;
        }

        /**
         * These are compile-time String constants, so declaring them after the methods that read
         * them does not affect their values.
         */
        private static final String P1 = "nSQQS";
        private static final String P2 = "zwkdcowsd_xysccoc_rcobpob_dckv_qqs";
        private static final String P3 = "ns_qqs";
        private static final String P4 = "kdkn_unc_qqs";
        private static final String P5 = "qqs";
        private static final String P6 = "nsqqs";
        private static final String P7 = "oqkccow_oqkbydc_rcez_qqs";
        private static final String P8 = "uckd_imkqov_uncqqs";
        private static final String P9 = "ovsp_NSEomsfon_UNCQQS";
        private static final String P10 = "xysccoc_xsqyv_qqs";
    }
}
