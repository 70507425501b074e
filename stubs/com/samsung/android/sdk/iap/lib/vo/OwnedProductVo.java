// Stand-in for the Samsung In-App Purchase SDK (com.samsung.android.sdk.iap.lib), which is not on
// any registry. There is no Samsung store here: nothing is for sale, nothing is owned and every
// payment is answered unpaid.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;

/** A product the user owns. */
public class OwnedProductVo extends PurchaseVo {
    public OwnedProductVo(String jsonString) throws JSONException {
        super(jsonString);
    }
}
