// Stand-in for the Samsung In-App Purchase SDK (com.samsung.android.sdk.iap.lib), which is not on
// any registry. There is no Samsung store here: nothing is for sale, nothing is owned and every
// payment is answered unpaid.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;

import java.util.ArrayList;

/**
 * Each call posts its answer to the main looper at once, where the Samsung SDK goes through the
 * store app; consuming always answers IAP_ERROR_ITEM_NOT_OWNED.
 */
public class IapHelper {
    public static final int IAP_ERROR_NONE = 0;
    public static final int IAP_ERROR_PAYMENT_UNAVAILABLE = -1000;
    public static final int IAP_ERROR_ITEM_NOT_OWNED = -1003;

    private static IapHelper instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The mode only shows in the payment error text; no test-mode purchase is made.
     */
    private HelperDefine.OperationMode mode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    private IapHelper() {
    }

    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper();
        }
        return instance;
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
        this.mode = mode;
    }

    public void startPayment(String itemId, String passThroughParam, boolean showSuccessDialog, OnPaymentListener listener) {
        handler.post(() -> listener.onPayment(new ErrorVo(IAP_ERROR_PAYMENT_UNAVAILABLE,
                "No Samsung store: " + itemId + " not paid (" + mode + ")"), null));
    }

    public void getOwnedList(String productType, OnGetOwnedListListener listener) {
        handler.post(() -> listener.onGetOwnedProducts(new ErrorVo(IAP_ERROR_NONE, ""), new ArrayList<>()));
    }

    public void consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        handler.post(() -> listener.onConsumePurchasedItems(new ErrorVo(IAP_ERROR_ITEM_NOT_OWNED,
                "Not owned: " + purchaseIds), new ArrayList<>()));
    }

    public void getProductsDetails(String productIds, OnGetProductsDetailsListener listener) {
        handler.post(() -> listener.onGetProducts(new ErrorVo(IAP_ERROR_NONE, ""), new ArrayList<>()));
    }

    public void dispose() {
        synchronized (IapHelper.class) {
            instance = null;
        }
    }
}
