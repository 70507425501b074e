// Stand-in for the Samsung In-App Purchase SDK (com.samsung.android.sdk.iap.lib), which is not on
// any registry. There is no Samsung store here: nothing is for sale, nothing is owned and every
// payment is answered unpaid.
package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;

import java.util.ArrayList;

public interface OnGetOwnedListListener {
    void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> ownedList);
}
