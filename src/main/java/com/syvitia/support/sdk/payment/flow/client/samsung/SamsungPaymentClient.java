/*
 * Adapts the Samsung In-App Purchase helper to the SDK's generic payment client interface. init
 * obtains the IapHelper singleton in the configured operation mode, and the query and consume
 * methods obtain it themselves when it is still null. A purchase first asks the payment service
 * for an order serial number, using server_id and cha_id read from the developer payload. It then
 * starts the Samsung payment with that number as the pass-through parameter and accepts the result
 * only if the same value comes back. Samsung ErrorVo results are mapped to IGGSupportException
 * codes for the caller's listener, while initState and purchaseState refuse repeated
 * initialization and overlapping purchases.
 */
package com.syvitia.support.sdk.payment.flow.client.samsung;

import com.syvitia.support.sdk.service.listener.PaymentItemsOrdersSerialListener;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.syvitia.support.sdk.account.IGGSupportSession;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.error.utils.IGGSupportExceptionUtils;
import com.syvitia.support.sdk.payment.bean.IGGPaymentAcknowledgeParams;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientSkuDetails;
import com.syvitia.support.sdk.payment.bean.IGGPaymentConsumeParams;
import com.syvitia.support.sdk.payment.bean.IGGPaymentDestroyParams;
import com.syvitia.support.sdk.payment.bean.IGGPaymentInitParams;
import com.syvitia.support.sdk.payment.bean.IGGPaymentPurchaseParams;
import com.syvitia.support.sdk.payment.bean.IGGPaymentQueryPurchasesParams;
import com.syvitia.support.sdk.payment.bean.IGGPaymentQuerySkuParams;
import com.syvitia.support.sdk.payment.flow.client.IIGGPaymentClient;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientAcknowledgePurchaseListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientConsumePurchaseListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientPurchasedListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientQueryPurchasesListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientQuerySkuDetailsResponseListener;
import com.syvitia.support.sdk.service.IGGPaymentService;
import com.syvitia.support.util.LogUtils;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance tracks init and purchase state separately; purchasedListener is replaced by each
 * accepted purchaseFlow and read later by onPurchasesUpdated when the Samsung callback arrives.
 */
public class SamsungPaymentClient implements IIGGPaymentClient {
    private static final String TAG = "SamsungPaymentClient";
    private Activity activity;
    // 1:unknown, 2:Initializing, 3:init success, 4:purchase starting, 5:purchase
    // started finish
    private int initState = 1, purchaseState = 5;
    private IGGPaymentClientPurchasedListener purchasedListener;
    private IGGPaymentClientInitializeListener paymentClientInitializeListener;
    /**
     * Used only by getOrderSign to fetch the order serial number that must exist before each
     * Samsung payment starts.
     */
    private IGGPaymentService payInfo;
    /**
     * Null until iapHelperInit runs; init always calls it, while queryPurchases, consume and
     * querySkuDetails call it only when this field is still null.
     */
    private IapHelper iapHelper = null;
    /**
     * Static, so shared by every instance, and read only inside iapHelperInit; a mode change
     * affects only helpers obtained after it.
     */
    public static HelperDefine.OperationMode IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    public SamsungPaymentClient(Activity activity) {
        this.activity = activity;
        payInfo = new IGGPaymentService();
    }

    /**
     * Switches the shared mode to test; nothing in this class sets it back to production.
     */
    public final static void debugSamsungPaymentClient() {
        // SAMSUNG IAP
        SamsungPaymentClient.IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_TEST;

    }

    @Override
    public void init(IGGPaymentInitParams initParams, IGGPaymentClientInitializeListener paymentClientInitializeListener) {
        // State 3 is never cleared in this class, so after one successful init every later init is
        // refused and logged, and the first listener stays registered.
        if (initState == 3 || initState == 2) {
            // Developer need to finish initialize before initialize again!
            LogUtils.w(TAG, "Developer Error!");
            return;
        }
        initState = 2;
        this.paymentClientInitializeListener = paymentClientInitializeListener;

        // IapHelper Initialize
        iapHelperInit();

        // No Samsung call is awaited here, so unless iapHelperInit throws, the listener is told of
        // success synchronously within init.
        initState = 3;
        onInitialized(IGGSupportException.noneException());
    }

    /**
     * A null listener is allowed; the result is then dropped.
     */
    private void onInitialized(IGGSupportException exception) {
        if (paymentClientInitializeListener != null) {
            paymentClientInitializeListener.onInitialized(exception);
        }
    }

    private void iapHelperInit() {
        LogUtils.d(TAG, "IAP_MODE:" + IAP_MODE.name());
        iapHelper = IapHelper.getInstance(activity);
        iapHelper.setOperationMode(IAP_MODE);
    }

    @Override
    public void purchaseFlow(final String skuId, String purchaseFlowType, String accountId, String developPayload, IGGPaymentPurchaseParams purchaseParams,
                             final IGGPaymentClientPurchasedListener purchasedListener) {
        LogUtils.d(TAG, "purchaseFlow developPayload:" + developPayload);
        // A second purchase during state 4 is answered with "-2" directly on the new listener, so
        // the stored listener of the running purchase is not replaced.
        if (purchaseState == 4) {
            // can't call purchaseFlow in parallel!
            purchasedListener.onPurchased(IGGSupportException.exception("-2"), null);
            return;
        }

        // Set before the asynchronous order request, so a call made while the server request is
        // pending is also refused; every outcome below goes through onPurchasesUpdated, which sets
        // state 5 again.
        purchaseState = 4;
        SamsungPaymentClient.this.purchasedListener = purchasedListener;

        getOrderSign(skuId, developPayload, new IGGPaymentOrderSignListener() {
            @Override
            public void onPaymentOrderSignFinished(IGGSupportException exception, final String orderNumber) {
                // A service error or an empty serial ends the purchase with "120904"/"20" before
                // any Samsung payment is started.
                if (!exception.isNone() || TextUtils.isEmpty(orderNumber)) {
                    onPurchasesUpdated(IGGSupportExceptionUtils.instantiatedIGGException("120904", "20"), null);
                    return;
                }
                LogUtils.d(TAG, "Samsung pay " + "orderNumber:" + orderNumber);
                // The order number doubles as the pass-through parameter, which is what lets the
                // callback below tie the Samsung result to this order.
                iapHelper.startPayment(skuId, orderNumber, false, new OnPaymentListener() {
                    @Override
                    public void onPayment(ErrorVo ev, PurchaseVo pv) {
                        if (ev != null) {
                            LogUtils.d(TAG, ev.dump());
                            if (ev.getErrorCode() == 0) {
                                LogUtils.d(TAG, "Samsung pay queryPurchases " + "IAP_ERROR_NONE" + orderNumber + "====" + pv.getPassThroughParam());
                                // The returned value must equal the order number exactly: order
                                // "A1" returning "A1" delivers a one-element purchase list, while
                                // null or "B2" ends with "120908"/"10" and no purchases.
                                if (orderNumber == null || pv.getPassThroughParam() == null || !orderNumber.equals(pv.getPassThroughParam())) {
                                    LogUtils.e(TAG, "passThroughParam is mismatched!");
                                    onPurchasesUpdated(IGGSupportExceptionUtils.instantiatedIGGException("120908", "10"), null);
                                } else {
                                    List<PurchaseVo> purchases = new ArrayList<>();
                                    purchases.add(pv);
                                    onPurchasesUpdated(IGGSupportException.noneException(), convertPurchases(purchases));
                                }
                            } else if (ev.getErrorCode() == 1) {
                                LogUtils.d(TAG, "Samsung pay queryPurchases " + "IAP_PAYMENT_IS_CANCELED " + ev.getErrorCode());
                                // Cancellation and the busy case (-1090) map to fixed codes
                                // without carrying the Samsung code.
                                onPurchasesUpdated(IGGSupportException.exception("-3"), null);
                            } else if (ev.getErrorCode() == -1090) {
                                // Another Samsung In-app Purchase operation
                                // is in progress.
                                LogUtils.e(TAG, "Samsung pay queryPurchases " + "IAP_ERROR_ANOTHER_OPERATION_RUNNING " + ev.getErrorCode());
                                onPurchasesUpdated(IGGSupportException.exception("-4"), null);
                            } else {
                                LogUtils.d(TAG, "Samsung pay queryPurchases " + "Other Error " + ev.getErrorCode());
                                // Any other code is passed into the exception as its third
                                // argument so the caller can still see the Samsung value.
                                onPurchasesUpdated(IGGSupportExceptionUtils.instantiatedIGGException("120907", "10", ev.getErrorCode()), null);
                            }
                        } else {
                            // A missing ErrorVo gives no code to inspect, so it maps to
                            // "120901"/"10".
                            onPurchasesUpdated(IGGSupportExceptionUtils.instantiatedIGGException("120901", "10"), null);
                        }
                    }
                });
            }
        });
    }

    /**
     * The finally block resets purchaseState to 5 even if the listener throws; the listener itself
     * stays stored until the next accepted purchaseFlow replaces it.
     */
    private void onPurchasesUpdated(IGGSupportException iggPaySDKException, List<IGGPaymentClientPurchase> purchases) {
        try {
            if (purchasedListener != null) {
                purchasedListener.onPurchased(iggPaySDKException, purchases);
            }
        } finally {
            purchaseState = 5;
        }
    }

    /**
     * Converts Samsung purchases to client purchases.
     *
     * @param inAppPurchaseDataList
     *            the purchases.
     * @return List<IGGPaymentClientPurchase> the purchases, or null if the input is null.
     */
    private List<IGGPaymentClientPurchase> convertPurchases(List<PurchaseVo> inAppPurchaseDataList) {
        // Returns null for null input, unlike resultConvertPurchases and convertSkuDetails, which
        // return an empty list.
        if (inAppPurchaseDataList == null) {
            return null;
        }
        List<IGGPaymentClientPurchase> purchases = new ArrayList<IGGPaymentClientPurchase>();
        for (PurchaseVo inAppPurchaseData : inAppPurchaseDataList) {
            try {
                // An entry whose conversion throws is logged and skipped, so the result can be
                // shorter than the input.
                IGGPaymentClientPurchase iggPaymentClientPurchase = new IGGPaymentClientPurchase(inAppPurchaseData);

                purchases.add(iggPaymentClientPurchase);
            } catch (Exception e) {
                LogUtils.e(TAG, "Convert Purchases", e);
            }
        }
        return purchases;
    }

    /**
     * Query Purchases.
     * 
     * @param queryPurchasesParams
     * @param listener
     */
    @Override
    public void queryPurchases(IGGPaymentQueryPurchasesParams queryPurchasesParams, final IGGPaymentClientQueryPurchasesListener listener) {

        LogUtils.d(TAG, "Samsung pay " + "queryPurchases");
        // Lets queries work even when init was never called.
        if (iapHelper == null) {
            iapHelperInit();
        }
        LogUtils.d(TAG, "Samsung pay " + "queryPurchases iapHelper != null");

        iapHelper.getOwnedList("item", new OnGetOwnedListListener() {
            @Override
            public void onGetOwnedProducts(ErrorVo errorVO, ArrayList<OwnedProductVo> ownedProducts) {
                LogUtils.d(TAG, "Samsung iapHelper.getOwnedList errorVO.getErrorCode():" + (errorVO != null ? errorVO.getErrorCode() : null));

                if (errorVO != null && errorVO.getErrorCode() == 0) {

                    // A null or empty owned list, or one with no consumable entry, reports success
                    // with a null list rather than an empty one, so callers see null when nothing
                    // is pending.
                    if (ownedProducts != null && ownedProducts.size() > 0) {
                        LogUtils.d(TAG, "Samsung iapHelper.getOwnedList size:" + ownedProducts.size());
                        List<OwnedProductVo> tempList = new ArrayList<OwnedProductVo>();
                        for (OwnedProductVo product : ownedProducts) {
                            LogUtils.d(TAG, "Samsung iapHelper.getOwnedList product:" + product.getJsonString());
                            // Only consumable products are returned; the others are logged and
                            // left out.
                            if (product.getIsConsumable()) {
                                LogUtils.d(TAG, "Samsung iapHelper.getOwnedList Consumable product:" + product.getJsonString());
                                tempList.add(product);
                            }

                        }

                        // tempList is non-empty here, but conversions that throw can still make
                        // the delivered list empty.
                        if (tempList.size() > 0)
                            listener.onQueryPurchasesFinished(IGGSupportException.noneException(), resultConvertPurchases(tempList));
                        else
                            listener.onQueryPurchasesFinished(IGGSupportException.noneException(), null);
                    } else
                        listener.onQueryPurchasesFinished(IGGSupportException.noneException(), null);
                } else if (errorVO != null && errorVO.getErrorCode() == -1090) {
                    // -1090 gets its own code "120910", while -1002 and every other code share
                    // "120903", all carrying the Samsung code; a null ErrorVo gives "120903"
                    // without one.
                    listener.onQueryPurchasesFinished(IGGSupportExceptionUtils.instantiatedIGGException("120910", "20", errorVO.getErrorCode()),
                            null);
                } else if (errorVO != null && errorVO.getErrorCode() == -1002) {
                    listener.onQueryPurchasesFinished(IGGSupportExceptionUtils.instantiatedIGGException("120903", "20", errorVO.getErrorCode()), null);
                } else if (errorVO != null) {
                    listener.onQueryPurchasesFinished(IGGSupportExceptionUtils.instantiatedIGGException("120903", "20", errorVO.getErrorCode()), null);
                } else {
                    listener.onQueryPurchasesFinished(IGGSupportExceptionUtils.instantiatedIGGException("120903", "20"), null);
                }
            }
        });
    }

    /**
     * Returns an empty list for null input and drops entries whose conversion throws, logging
     * them.
     */
    private List<IGGPaymentClientPurchase> resultConvertPurchases(List<OwnedProductVo> inAppPurchaseDataList) {
        List<IGGPaymentClientPurchase> purchases = new ArrayList<IGGPaymentClientPurchase>();
        if (inAppPurchaseDataList != null) {
            for (OwnedProductVo inAppPurchaseData : inAppPurchaseDataList) {
                try {
                    IGGPaymentClientPurchase iggPaymentClientPurchase = new IGGPaymentClientPurchase(inAppPurchaseData);

                    purchases.add(iggPaymentClientPurchase);
                } catch (Exception e) {
                    LogUtils.e(TAG, "Convert SkuDetails", e);
                }
            }
        }
        return purchases;
    }

    @Override
    public void acknowledgePurchase(IGGPaymentClientPurchase purchase, String developerPayload, IGGPaymentAcknowledgeParams iggPaymentAcknowledgeParams, IGGPaymentClientAcknowledgePurchaseListener listener) {
                // No Samsung call is made, so acknowledgement always succeeds; consume is the only
                // step after a purchase that contacts the helper.
                listener.onAcknowledgeFinished(IGGSupportException.noneException());

    }

    /**
     * @see IIGGPaymentClient#consume(IGGPaymentClientPurchase,
     *      String, IGGPaymentConsumeParams, IGGPaymentClientConsumePurchaseListener)
     *
     */
    @Override
    public void consume(final IGGPaymentClientPurchase purchase, String developerPayload, IGGPaymentConsumeParams consumeParams, final IGGPaymentClientConsumePurchaseListener listener) {
        LogUtils.d(TAG, "Samsung pay " + "consume isConsumable:" + purchase.isConsumable());
        // Non-consumable purchases are refused with "120912" without contacting Samsung.
        if (purchase.isConsumable()) {

            if (iapHelper == null) {
                iapHelperInit();
            }

            LogUtils.d(TAG, "Samsung pay " + "consume item:" + purchase.getSku());

            // The purchase id identifies the item; consumeVoList is not inspected, so the outcome
            // depends only on the ErrorVo code, and every branch hands the original purchase back
            // to the listener.
            iapHelper.consumePurchasedItems(purchase.getPurchaseId(), new OnConsumePurchasedItemsListener() {
                @Override
                public void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> consumeVoList) {
                    if (errorVo != null) {
                        LogUtils.d(TAG, "Samsung pay " + "consume " + "errorVO.getErrorCode():" + errorVo.getErrorCode());

                        if (errorVo.getErrorCode() == 0) {
                            listener.onConsumeFinished(IGGSupportException.noneException(), purchase);
                        } else if (errorVo != null && errorVo.getErrorCode() == -1090) {
                            // -1090 maps to "120909" and other codes to "120906", both carrying
                            // the Samsung code; a null ErrorVo gives "120906" without one.
                            listener.onConsumeFinished(IGGSupportExceptionUtils.instantiatedIGGException("120909", "20",
                                    errorVo.getErrorCode()), purchase);
                        } else {
                            listener.onConsumeFinished(
                                    IGGSupportExceptionUtils.instantiatedIGGException("120906", "20", errorVo.getErrorCode()), purchase);
                        }
                    } else
                        listener.onConsumeFinished(IGGSupportExceptionUtils.instantiatedIGGException("120906", "20"), purchase);

                }
            });
        } else {
            listener.onConsumeFinished(IGGSupportExceptionUtils.instantiatedIGGException("120912", "20"), purchase);
        }
    }

    /**
     * @see IIGGPaymentClient#querySkuDetails(List, List,
     *      IGGPaymentQuerySkuParams,IGGPaymentClientQuerySkuDetailsResponseListener)
     *
     */
    @Override
    public void querySkuDetails(List<String> consumableSkuIdList, List<String> subscriptionSkuIdList, IGGPaymentQuerySkuParams skuPaymentDetailsParams,
                                final IGGPaymentClientQuerySkuDetailsResponseListener listener) {
        if (iapHelper == null) {
            iapHelperInit();
        }

        // consumableSkuIdList must be non-null, since toString and size are called on it;
        // subscriptionSkuIdList is not used by this client.
        LogUtils.i(TAG, "querySkuDetails inAppSkus.size:" + consumableSkuIdList.toString());

        String itemids = "";
        // Joins the ids with commas: ["a","b","c"] becomes "a,b,c," here, and the trim below makes
        // it "a,b,c".
        for (int i = 0; i < consumableSkuIdList.size(); i++) {
            itemids += consumableSkuIdList.get(i) + ",";
        }

        // The emptiness check keeps an empty id list from reaching substring(0, -1), which would
        // throw; itemids then stays "".
        if (itemids != null && !itemids.equals("")) {
            itemids = itemids.substring(0, itemids.length() - 1);
        }

        LogUtils.i(TAG, "querySkuDetails itemsid:" + itemids);

        iapHelper.getProductsDetails(itemids, new OnGetProductsDetailsListener() {
            @Override
            public void onGetProducts(ErrorVo errorVO, ArrayList<ProductVo> arrayList) {
                LogUtils.i(TAG, "getProductsDetails errorVO.getErrorCode():" + (errorVO != null ? errorVO.getErrorCode() : null));

                // A null product list is still reported, by the ErrorVo below.
                if (arrayList != null) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        LogUtils.i(TAG, arrayList.get(i).getJsonString());
                    }
                }

                // Code 0 converts the list, and convertSkuDetails turns a null list into an empty
                // one; -1090 maps to "120911", other codes to "120902" with the code, and a null
                // ErrorVo to "120902" without it.
                if (errorVO != null) {
                    if (errorVO.getErrorCode() == 0)
                        listener.onSkuDetailsResponse(IGGSupportException.noneException(), convertSkuDetails(arrayList));
                    else if (errorVO != null && errorVO.getErrorCode() == -1090) {
                        listener.onSkuDetailsResponse(
                                IGGSupportExceptionUtils.instantiatedIGGException("120911", "20", errorVO.getErrorCode()), null);
                    } else {
                        listener.onSkuDetailsResponse(IGGSupportExceptionUtils.instantiatedIGGException("120902", "20",
                                errorVO.getErrorCode()), null);
                    }

                } else
                    listener.onSkuDetailsResponse(
                            IGGSupportExceptionUtils.instantiatedIGGException("120902", "20"), null);
            }
        });
    }

    /**
     * Returns an empty list for null input and skips, after logging, any product whose conversion
     * throws.
     */
    private List<IGGPaymentClientSkuDetails> convertSkuDetails(List<ProductVo> skuDetailsList) {
        List<IGGPaymentClientSkuDetails> skuDetails = new ArrayList<IGGPaymentClientSkuDetails>();
        if (skuDetailsList != null) {
            for (ProductVo skuDetail : skuDetailsList) {
                try {
                    IGGPaymentClientSkuDetails iggPaymentClientSkuDetails = new IGGPaymentClientSkuDetails(skuDetail);
                    skuDetails.add(iggPaymentClientSkuDetails);
                } catch (Exception e) {
                    LogUtils.e(TAG, "Convert SkuDetails", e);
                }
            }
        }
        return skuDetails;
    }

    @Override
    public void destroy(IGGPaymentDestroyParams destroyParams) {
        // The field is left non-null after dispose, so the lazy null checks in the query methods
        // do not obtain a new helper.
        if (iapHelper != null) {
            iapHelper.dispose();
        }
    }

    /**
     * Lets the asynchronous order-number request report back into purchaseFlow, with a null number
     * on failure.
     */
    private interface IGGPaymentOrderSignListener {
        void onPaymentOrderSignFinished(IGGSupportException exception, String orderSign);
    }

    /**
     * Payload {"server_id":"7","cha_id":"3"} gives serverId "7", chaId "3"; a payload that is not
     * JSON or lacks server_id falls to the outer catch and leaves both "", and an empty payload
     * skips parsing.
     */
    private void getOrderSign(String skuId, String developPayload, final IGGPaymentOrderSignListener listener) {
        String chaId = "";
        String serverId = "";
        try {
            if (!TextUtils.isEmpty(developPayload)) {
                JSONObject jsonDevelopPayload = new JSONObject(developPayload);
                serverId = jsonDevelopPayload.getString("server_id");
                // A missing cha_id keeps the server id.
                try {
                    chaId = jsonDevelopPayload.getString("cha_id");
                } catch (Exception e) {
                    chaId = "";
                }
            }
        } catch (Exception e) {
            chaId = "";
            serverId = "";
        }
        LogUtils.d(TAG, "getOrderSign chaId:" + chaId);
        LogUtils.d(TAG, "getOrderSign serverId:" + serverId);
        // Requires IGGSupportSession.currentSession to be set before a purchase, since its IGGId
        // is read here.
        payInfo.getSamsungOrdersSerialNumber(IGGSupportSession.currentSession.getIGGId(), skuId, chaId, serverId, new PaymentItemsOrdersSerialListener() {
            @Override
            public void onPaymentItemsOrdersSerialFinished(IGGSupportException exception, String ordersSerialNumber) {
                // On failure the serial is replaced by null, which purchaseFlow treats the same as
                // an empty one.
                if (exception.isNone()) {
                    listener.onPaymentOrderSignFinished(IGGSupportException.noneException(), ordersSerialNumber);
                } else {
                    listener.onPaymentOrderSignFinished(exception, null);
                }
            }
        });
    }

    /**
     * Returns false for every request; Samsung results reach this client only through the helper
     * listeners above.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
