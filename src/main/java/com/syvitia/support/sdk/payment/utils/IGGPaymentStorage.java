package com.syvitia.support.sdk.payment.utils;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.support.util.LocalStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the payment keeps on the device: the gateway's retry interval and, per order, whom and for
 * which game, server and character it was bought.
 */
public class IGGPaymentStorage {
    private static final String STORAGE_NAME = "payment_message";
    private static final String KEY_RETRY_INTERVAL = "retry_interval";
    private static final String KEY_PURCHASE_INFO = "purchase_info_";

    private final LocalStorage storage;

    public IGGPaymentStorage(Context context) {
        this.storage = new LocalStorage(context, STORAGE_NAME);
    }

    /** The gateway's retry interval in seconds; 0 when none was stored. */
    public int currentRetryInterval() {
        return storage.readInt(KEY_RETRY_INTERVAL);
    }

    public synchronized void setRetryInterval(int retryInterval) {
        storage.writeInt(KEY_RETRY_INTERVAL, retryInterval);
    }

    public synchronized void cachePurchaseInfo(PurchaseInfoCache cache) {
        try {
            JSONObject o = new JSONObject();
            o.put("IGGID", cache.IGGID);
            o.put("gameId", cache.gameId);
            o.put("payload", cache.payload);
            storage.writeString(KEY_PURCHASE_INFO + cache.orderId, o.toString());
        } catch (JSONException e) {
            // org.json only throws here for a non-finite number, and none is written.
        }
    }

    /** What was cached for an order, or null. */
    public synchronized PurchaseInfoCache getIGGIDOfPurchaseInfo(String orderId) {
        String json = storage.readString(KEY_PURCHASE_INFO + orderId);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            return new PurchaseInfoCache(orderId, o.optString("IGGID", null), o.optString("gameId", null),
                    o.optString("payload", null));
        } catch (JSONException e) {
            return null;
        }
    }

    /** One order: its buyer and game, and the server and character read from its payload JSON. */
    public static class PurchaseInfoCache {
        public String orderId;
        public String IGGID;
        public String gameId;
        public String payload;
        public String chaId;
        public int serverId;

        public PurchaseInfoCache(String orderId, String IGGID, String gameId, String payload) {
            this.orderId = orderId;
            this.IGGID = IGGID;
            this.gameId = gameId;
            this.payload = payload;
            if (!TextUtils.isEmpty(payload)) {
                try {
                    JSONObject o = new JSONObject(payload);
                    serverId = o.optInt("server_id");
                    chaId = o.optString("cha_id", null);
                } catch (JSONException e) {
                    // Not a gateway payload: no server or character is known.
                }
            }
        }
    }
}
