/*
 * Parses the "module" section of the preloaded configuration into nested holders. These are
 * appconf prefixes keyed by CDN type, payment with an optional mock wallet id, event collection
 * credentials and region, and agreement-signing entries. The outer createFromJson treats appconf
 * as required and returns null without it, while the other three are optional and may stay null.
 * The nested factories differ on errors: AppConfItem and PaymentItem return null, whereas
 * MockItem, EventCollectionItem and AgreementSigningItem return an object holding whatever was
 * read before the error.
 */
package com.syvitia.support.v2.sdk.utils.modules.conf;

import com.syvitia.support.v2.sdk.GPCSDKConstant;
import com.syvitia.support.v2.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 预加载中 module域名、sk等信息 实体，仅用作数据暂存
 * 存放
 * appconf：核心服务配置域名
 * payment：php项目支付配置
 */

public class ModuleItem {

    private final static String TAG = "ModuleItem";

    /**
     * Set from the required "appconf" key, so it is non-null on any ModuleItem returned by
     * createFromJson.
     */
    private AppConfItem appConfItem;
    private PaymentItem paymentItem;
    private EventCollectionItem eventCollectionItem;
    private AgreementSigningItem agreementSigningItem;

    public AgreementSigningItem getAgreementSigningItem() {
        return agreementSigningItem;
    }

    public void setAgreementSigningItem(AgreementSigningItem agreementSigningItem) {
        this.agreementSigningItem = agreementSigningItem;
    }

    public static ModuleItem createFromJson(JSONObject jsonObject) {
        ModuleItem moduleItem = new ModuleItem();
        try {
            // appconf is checked first because a missing or unparseable appconf discards the whole
            // module, even when the optional sections are valid.
            if (!jsonObject.isNull("appconf")) {
                moduleItem.appConfItem = AppConfItem.createFromJson(jsonObject.getJSONObject("appconf"));
                if (moduleItem.appConfItem == null) {
                    return null;
                }
            } else {
                return null;
            }
            if (!jsonObject.isNull("payment")) {
                // If the PaymentItem factory fails, null is stored here and the module is still
                // returned, so getPaymentItem can return null.
                moduleItem.paymentItem = PaymentItem.createFromJson(jsonObject.getJSONObject("payment"));
            }
            if (!jsonObject.isNull("event_collection")) {
                moduleItem.eventCollectionItem = EventCollectionItem.createFromJson(jsonObject.getJSONObject("event_collection"));
            }
            if (!jsonObject.isNull("agreement_signing")) {
                moduleItem.agreementSigningItem = AgreementSigningItem.createFromJson(jsonObject.getJSONObject("agreement_signing"));
            }
        } catch (JSONException e) {
            // Only JSONException from reading a section as an object reaches this catch; the
            // nested factories handle their own errors.
            LogUtils.e(TAG, "", e);
            return null;
        }
        return moduleItem;
    }

    public AppConfItem getAppConf() {
        return appConfItem;
    }

    public void setAppConf(AppConfItem appConfItem) {
        this.appConfItem = appConfItem;
    }

    public PaymentItem getPaymentItem() {
        return paymentItem;
    }

    public void setPaymentItem(PaymentItem paymentItem) {
        this.paymentItem = paymentItem;
    }

    public EventCollectionItem getEventCollectionItem() {
        return eventCollectionItem;
    }

    public void setEventCollectionItem(EventCollectionItem eventCollectionItem) {
        this.eventCollectionItem = eventCollectionItem;
    }

    public static class AppConfItem {

        /**
         * Starts empty, and createFromJson adds at most three entries, one per CDN type taken from
         * the prefixes array.
         */
        private Map<GPCSDKConstant.CDNType, String> urls = new HashMap<>();

        public Map<GPCSDKConstant.CDNType, String> getUrls() {
            return urls;
        }

        public void setUrls(Map<GPCSDKConstant.CDNType, String> urls) {
            this.urls = urls;
        }

        public static AppConfItem createFromJson(JSONObject appconfObject) {
            AppConfItem appConf;
            try {
                // prefixes is required; a missing key or JSON null yields null, which in turn
                // discards the enclosing ModuleItem.
                if (!appconfObject.isNull("prefixes")) {
                    appConf = new AppConfItem();
                    JSONArray jsonArray = appconfObject.getJSONArray("prefixes");
                    // Array position decides the CDN type: index 0 is STATIC_ADDRESS, 1 is
                    // DYNAMIC_ADDRESS, 2 is SND_ADDRESS, and any further elements are ignored. For
                    // ["s","d"], the map holds two entries and a lookup for SND_ADDRESS returns
                    // null.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (i == 0) {
                            appConf.urls.put(GPCSDKConstant.CDNType.STATIC_ADDRESS, jsonArray.getString(i));
                        }
                        if (1 == i) {
                            appConf.urls.put(GPCSDKConstant.CDNType.DYNAMIC_ADDRESS, jsonArray.getString(i));
                        }
                        if (2 == i) {
                            appConf.urls.put(GPCSDKConstant.CDNType.SND_ADDRESS, jsonArray.getString(i));
                        }
                    }
                } else {
                    LogUtils.e(TAG, "appconf.prefixes is null!");
                    return null;
                }
            } catch (Exception e) {
                // A prefixes value that is not an array, or any exception while reading elements,
                // returns null rather than a partial map.
                LogUtils.e(TAG, "", e);
                return null;
            }

            return appConf;
        }
    }

    public static class PaymentItem {

        /**
         * Null when the payment object has no "mock" key or its value is JSON null.
         */
        private MockItem mockItem;

        public MockItem getMockItem() {
            return mockItem;
        }

        public void setMockItem(MockItem mockItem) {
            this.mockItem = mockItem;
        }

        /**
         * Returns a PaymentItem even for an empty object; only an exception while reading "mock"
         * as an object yields null.
         */
        public static PaymentItem createFromJson(JSONObject appconfObject) {
            PaymentItem paymentItem;
            try {
                paymentItem = new PaymentItem();
                if (!appconfObject.isNull("mock")) {
                    paymentItem.mockItem = MockItem.createFromJson(appconfObject.getJSONObject("mock"));
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
                return null;
            }
            return paymentItem;
        }

        public static class MockItem {
            private String walletId;

            public String getWalletId() {
                return walletId;
            }

            public void setWalletId(String walletId) {
                this.walletId = walletId;
            }

            /**
             * Never returns null. walletId stays null when wallet_id is absent, and a read error
             * is logged while the item is still returned.
             */
            public static MockItem createFromJson(JSONObject appconfObject) {
                MockItem mockItem = new MockItem();
                try {
                    if (!appconfObject.isNull("wallet_id")) {
                        mockItem.walletId = appconfObject.getString("wallet_id");
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                }
                return mockItem;
            }
        }
    }

    public static class EventCollectionItem {

        /**
         * Each of these stays null when its key is absent or JSON null in the parsed object.
         */
        private String accessKeyId;
        private String secretKey;
        private String region;
        private String streamName;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        // Does not store the value; accessKeyId is only set from JSON.
        public void setAccessKeyId(String accessKeyId) {
        }

        public String getSecretKey() {
            return secretKey;
        }

        public void setSecretKey(String secretKey) {
            this.secretKey = secretKey;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getStreamName() {
            return streamName;
        }

        public void setStreamName(String streamName) {
            this.streamName = streamName;
        }

        public static EventCollectionItem createFromJson(JSONObject appconfObject) {
            EventCollectionItem collectionItem = new EventCollectionItem();
            // Keys are read in order, so an error on one key leaves it and every later key unset.
            // Earlier values are kept, and the item is still returned.
            try {
                if (!appconfObject.isNull("access_key_id")) {
                    collectionItem.accessKeyId = appconfObject.getString("access_key_id");
                }
                if (!appconfObject.isNull("secret_key")) {
                    collectionItem.secretKey = appconfObject.getString("secret_key");
                }
                if (!appconfObject.isNull("region")) {
                    collectionItem.region = appconfObject.getString("region");
                }
                if (!appconfObject.isNull("stream_name")) {
                    collectionItem.streamName = appconfObject.getString("stream_name");
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
            return collectionItem;
        }
    }

    public static class AgreementSigningItem {
        /**
         * Starts as an empty list, so getDps returns a list unless setDps is given null.
         */
        List<String> dps = new ArrayList<>();

        public List<String> getDps() {
            return dps;
        }

        public void setDps(List<String> dps) {
            this.dps = dps;
        }

        @Override
        public String toString() {
            return "AgreementSigningItem{" +
                    "dps=" + dps +
                    '}';
        }

        public static AgreementSigningItem createFromJson(JSONObject appconfObject) {
            AgreementSigningItem signingItem = new AgreementSigningItem();
            try {
                // has is used rather than isNull. A missing android or dps key returns the empty
                // item, while a value that is not an object or array throws and is caught, also
                // leaving an empty list.
                if (!appconfObject.has("android")) {
                    return signingItem;
                }

                JSONObject obj = appconfObject.getJSONObject("android");
                if (!obj.has("dps")) {
                    return signingItem;
                }

                JSONArray dps = obj.getJSONArray("dps");
                // Entries are appended in array order; an exception partway keeps those already
                // added.
                for (int i = 0; i < dps.length(); i++) {
                    String dp = dps.getString(i);
                    signingItem.getDps().add(dp);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
            LogUtils.i(TAG, "AgreementSigningItem createFromJson:" + signingItem);
            return signingItem;
        }

    }

}
