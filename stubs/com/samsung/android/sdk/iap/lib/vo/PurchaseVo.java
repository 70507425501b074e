// Stand-in for the Samsung In-App Purchase SDK (com.samsung.android.sdk.iap.lib), which is not on
// any registry. There is no Samsung store here: nothing is for sale, nothing is owned and every
// payment is answered unpaid.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;

/** A purchase, read from the JSON the store returns. */
public class PurchaseVo extends BaseVo {
    public PurchaseVo(String jsonString) throws JSONException {
        super(jsonString);
    }

    public String getType() {
        return json.optString("mType");
    }

    public boolean getIsConsumable() {
        return json.optBoolean("mConsumableYN");
    }

    public String getPurchaseDate() {
        return json.optString("mPurchaseDate");
    }

    public String getPassThroughParam() {
        return json.optString("mPassThroughParam");
    }

    public String getPurchaseId() {
        return json.optString("mPurchaseId");
    }

    public String getPaymentId() {
        return json.optString("mPaymentId");
    }
}
