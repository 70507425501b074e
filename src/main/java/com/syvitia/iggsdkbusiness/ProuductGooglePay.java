/*
 * Bridges the IGG payment SDK to Unity. getProduct initializes the shared IGGPayment once, loads
 * the item catalogue and sends it to Unity as a delimited string. pay and subscribeTo start
 * purchases after checking readiness and purchase limits. SDK callback outcomes become named Unity
 * messages through CallBack, with string codes or SKUs as payloads. getProduct must run first,
 * since it creates paymentManager and its preparing callback is the only place paymentReady
 * becomes true; completed purchases are also reported to AppsFlyerHelper as a revenue event.
 */
package com.syvitia.iggsdkbusiness;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.IGGPayment;
import com.syvitia.support.sdk.payment.bean.IGGGameItem;
import com.syvitia.support.sdk.payment.bean.IGGGameItemPrice;
import com.syvitia.support.sdk.payment.bean.IGGGameItemPricing;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.support.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.support.sdk.payment.bean.IGGPaymentPurchaseLimitation;
import com.syvitia.support.sdk.payment.bean.IGGSubscriptionPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single process-wide object reached through sharedInstance; the flags below are shared between
 * the public entry points and the SDK listeners registered in getProduct.
 */
public class ProuductGooglePay {

    private static ProuductGooglePay instance;

    /**
     * Lazily creates the instance on the first call and returns the same object afterwards, so
     * flag state persists across Unity calls.
     */
    public static ProuductGooglePay sharedInstance(){

        if (instance == null){
            instance = new ProuductGooglePay();
        }

        return instance;
    }

    /**
     * Stays true until initialize returns without throwing, so a failed initialize is retried on
     * the next getProduct call; once false, later calls only reload items.
     */
    private boolean fisrtinitialize = true;
    /**
     * Set only in the preparing-success callback; pay and subscribeTo refuse with
     * ErrorPaymentIsNotReady while it is false.
     */
    private boolean paymentReady = false;
    /**
     * Guards queryInventoryAsync so it runs once per successful preparation; it is reset to false
     * each time preparation succeeds.
     */
    private boolean hasQueriedInventory = false;

    /**
     * Used as the callBackName argument of CallBack, so changing a value changes the message name
     * passed to SendMessageToUnity.
     */
    String purchaseStartingFailedCallBack = "purchaseStartingFailedCallBack";
    String setFailedCallBack = "setFailedCallBack";
    String preparingFailedCallBack = "preparingPaymentFailedCallBack";
    String paySuccessCallBack = "paySuccessCallBack";
    String subscribeSuccessCallBack = "subscribeSuccessCallBack";
    String scribeFailedCallBack = "scribeFailedCallBack";
    String subscriptionShouldMakeRecurringPaymentsInstead = "subscriptionShouldMakeRecurringPaymentsInstead";
    String payGatewayFailedCallBack = "payGatewayFailedCallBack";
    String payFailedCallBack = "payFailedCallBack";
    String getProductCallBack = "getProductCallBack";
    String payCancelCallBack = "payCancelCallBack";
    String PurchaseLimitCallBack = "PurchaseLimitCallBack";//账号设备被限制购买

    String ErrorPaymentIsNotReady = "1883";//payment is not available
    String ErrorPaymentFailed = "1873"; //payment failed
    String PaymentSuccessful = "1872";  //payment successful

    /**
     * Set by getProduct(String) and then overwritten from the current account session by
     * getProduct().
     */
    String IGGID;

    /**
     * Also reached from onIGGPurchaseFailed when the failure type is IAB_CANCELED, so a cancel
     * arrives in Unity as payCancelCallBack with this fixed text.
     */
    public void payCancelCallBack(){
        CallBack(payCancelCallBack,"The Item you were attempting to purchase could not be found.");
    }

    /**
     * All Unity messages in this class go through here to IGGSDKPlugin.SendMessageToUnity, and the
     * payload is always a string, such as a product list, a SKU or a numeric code.
     */
    void CallBack(String callBackName, String string) {
        IGGSDKPlugin.instance().SendMessageToUnity(callBackName,string);
    }

    public static final String TAG = "ProuductGooglePay";

    /**
     * The Activity comes from IGGSDKPlugin and is used only to obtain the IGGPayment shared
     * instance.
     */
    Activity getActivity(){
        return  IGGSDKPlugin.instance().getActivity();
    }

    /**
     * Rejects a null or empty id with setFailedCallBack before storing it; a valid id survives
     * only if the session lookup in getProduct() throws, because that method overwrites IGGID.
     */
    public void getProduct(String iggid) {

        if(iggid == null || iggid.equals("")){
            CallBack(setFailedCallBack,"iggid不能为空");
            return;
        }

        IGGID = iggid;

        getProduct();
    }

    public void getProduct() {
        try {
            // If reading the session throws, the trace is printed and IGGID keeps its previous
            // value.
            IGGID = IGGAccountSession.currentSession.getIGGId();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        Log.d(TAG, "fisrtinitialize = " + fisrtinitialize);

        // After the first successful initialize, only the item list is reloaded and no new
        // purchase listener is registered.
        if (!fisrtinitialize){//已经进行过初始化
            if (paymentManager != null) {
                paymentManager.loadItems(new IGGPayment.IGGPaymentItemsListener() {
                    @Override
                    public void onPaymentItemsLoadFinished(IGGSupportException error, List<IGGGameItem> items) {
                        Log.e("SDKGetItemList", "items = " + items);
                        // On success the catalogue string goes out on getProductCallBack; on error
                        // an empty string is sent, so Unity receives the same message name either
                        // way.
                        if(error.isNone()){
                            String productTitles = getProductTitles(items);
                            CallBack(getProductCallBack,productTitles);
                            Log.e("SDKGetItemList" , productTitles);
                        }else{
                            CallBack(getProductCallBack,"");
                        }
                    }
                });
            }

        } else {
            // Assigned before initialize so that the listeners below can reach it through the
            // field.
            paymentManager = IGGPayment.sharedInstance(getActivity());

            try {
                // This listener receives preparation, purchase start, completion, failure and
                // recurring-payment events from the SDK and turns them into Unity messages.
                paymentManager.initialize(new IGGPayment.IGGPurchaseListener() {
                    @Override
                    public void onIGGPurchasePreparingFinished(IGGSupportException error) {
                        Log.d(TAG,"onIGGPurchasePreparingFinished with " + Boolean.toString(error.isNone()));
                        // When preparation reports an error, the item list is still loaded and
                        // sent. paymentReady stays false and no inventory query runs, so later pay
                        // and subscribeTo calls get preparingFailedCallBack.
                        if (!error.isNone()) {

                            paymentManager.loadItems(new IGGPayment.IGGPaymentItemsListener() {
                                @Override
                                public void onPaymentItemsLoadFinished(IGGSupportException error, List<IGGGameItem> items) {
                                    Log.e("SDKGetItemList", "items = " + items);
                                    if(error.isNone()){
                                        String productTitles = getProductTitles(items);
                                        CallBack(getProductCallBack,productTitles);
                                        Log.e("SDKGetItemList" , productTitles);
                                    }else{
                                        CallBack(getProductCallBack,"");
                                    }
                                }
                            });

                            Log.d(TAG,"onIGGPurchasePreparingFinished error: " + error);
                            return;
                        }
                        // Reset before loading so that the inventory query below runs on this
                        // preparation's first successful load.
                        hasQueriedInventory = false;
                        paymentReady = true;
                        /// Load items ...
                        paymentManager.loadItems(new IGGPayment.IGGPaymentItemsListener() {
                            @Override
                            public void onPaymentItemsLoadFinished(IGGSupportException error, List<IGGGameItem> items) {
                                Log.e("SDKGetItemList", "items = " + items);
                                // The inventory query is started before the product list is sent
                                // to Unity.
                                if(error.isNone() && !hasQueriedInventory){
                                    hasQueriedInventory = true;
                                    queryInventoryAsync();
                                }

                                if(error.isNone()){
                                    String productTitles = getProductTitles(items);
                                    CallBack(getProductCallBack,productTitles);
                                    Log.e("SDKGetItemList" , productTitles);
                                }else{
                                    CallBack(getProductCallBack,"");
                                }
                            }
                        });

                    }

                    @Override
                    public void onIGGPurchaseStartingFinished(IGGSupportException error, IGGGameItem igggameitem, IGGSubscriptionPayload iggSubscriptionPayload) {
                        // Only errors are reported here; a start without error sends nothing to
                        // Unity.
                        if(!error.isNone()){
                            String code = error.getCode();
                            // These six codes are forwarded unchanged on scribeFailedCallBack, and
                            // any other code becomes ErrorPaymentIsNotReady on
                            // purchaseStartingFailedCallBack; for example "120601" sends "120601",
                            // while "999" sends "1883".
                            if("120305".equals(code)
                                    ||"120310".equals(code)
                                    ||"120601".equals(code)
                                    ||"120602".equals(code)
                                    ||"120603".equals(code)
                                    ||"120604".equals(code)
                                    ){
                                CallBack(scribeFailedCallBack,code);
                            }else{
                                CallBack(purchaseStartingFailedCallBack,ErrorPaymentIsNotReady);
                            }
                        }
                    }

                    @Override
                    public void onIGGPurchaseFinished(IGGSupportException error, IGGPaymentClientPurchase clientPurchase, IGGPaymentGatewayResult gatewayResult) {
                        // A subscription is reported only when the gateway's IGGID matches the
                        // current session; otherwise it is only logged. One-time purchases are
                        // always reported. An error is reported as a failed payment.
                        if (error.isOccurred()) {
                            CallBack(payFailedCallBack, ErrorPaymentFailed);
                        }
                        else if (TextUtils.equals(clientPurchase.getItemType(), "subs")) {
                            if (TextUtils.equals(IGGAccountSession.currentSession.getIGGId(), gatewayResult.getIGGID())) {
                                CallBack(subscribeSuccessCallBack, clientPurchase.getSku());
                            }
                            else {
                                Log.d(TAG,"subscribeSuccessCallBack IGGID = " + gatewayResult.getIGGID());
                            }
                        }
                        else {
                            CallBack(paySuccessCallBack,clientPurchase.getSku());
                        }

                        // Called for every finished purchase, including subscriptions whose IGGID
                        // did not match; PushPurchaseEvent itself drops results that carry an
                        // error.
                        PushPurchaseEvent(error , clientPurchase ,gatewayResult);
                    }

                    @Override
                    public void onIGGPurchaseFailed(IGGSupportException error, IGGPayment.IGGPurchaseFailureType failType, IGGPaymentClientPurchase clientPurchase) {
                        // The failure type picks the message: IGG_GATEWAY goes to
                        // payGatewayFailedCallBack, IAB_CANCELED to payCancelCallBack, and
                        // IAB_PURCHASE or any other type to payFailedCallBack with
                        // ErrorPaymentFailed.
                        if (failType == IGGPayment.IGGPurchaseFailureType.IGG_GATEWAY) {
                            CallBack(payGatewayFailedCallBack, PaymentSuccessful);
                        }
                        else if (failType == IGGPayment.IGGPurchaseFailureType.IAB_PURCHASE) {
                            CallBack(payFailedCallBack, ErrorPaymentFailed);
                        }
                        else if (failType == IGGPayment.IGGPurchaseFailureType.IAB_CANCELED) {
                            payCancelCallBack();
                        }
                        else {
                            CallBack(payFailedCallBack, ErrorPaymentFailed);
                        }
                    }

                    @Override
                    public void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(IGGGameItem iggGameItem, IGGGameItem iggGameItem2, IGGSubscriptionPayload iggSubscriptionPayload) {
                        // Only the first item's id is sent; the second item and the payload are
                        // not used.
                        CallBack(subscriptionShouldMakeRecurringPaymentsInstead,iggGameItem.getId().toString());
                    }
                });
                // Reached only if initialize did not throw; otherwise the next getProduct call
                // obtains the manager and initializes again.
                fisrtinitialize = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Null until getProduct runs its first-time branch; handleResult, queryInventoryAsync and
     * onDestroy do nothing while it is null.
     */
    protected IGGPayment paymentManager;

    /// Starts the payment process for the given in-game item id.
    ///
    public void pay(String purchase) {
        try{
            // Evaluated before the readiness check, so if getProduct has never run this throws,
            // the catch below only prints the trace, and Unity gets no message.
            Log.e("ProuductGooglePay" , "getPurchaseLimit = " + paymentManager.getPurchaseLimit());
            if (!paymentReady) {
                CallBack(preparingFailedCallBack,ErrorPaymentIsNotReady);
                Log.e("ProuductGooglePay" , "!paymentReady");
                return;
            }

            // get purchase limit

            if(paymentManager.getPurchaseLimit() == IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationBoth.getValue()){
                // Limit values map to Unity codes as follows: Both gives "3", Device gives "1",
                // and User or RunOutOfQuota give "2". Only None starts the purchase, and a value
                // matching none of these sends nothing; getPurchaseLimit is read again for each
                // comparison.
                Log.e("ProuductGooglePay" , "账号和设备都被限制购买");
                CallBack(PurchaseLimitCallBack,"3");
            }else if(paymentManager.getPurchaseLimit() == IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationDevice.getValue()){
                Log.e("ProuductGooglePay" , "设备被限制购买");
                CallBack(PurchaseLimitCallBack,"1");
            }else if(paymentManager.getPurchaseLimit() == IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationUser.getValue()){
                Log.e("ProuductGooglePay" , "账号被限制购买");
                CallBack(PurchaseLimitCallBack,"2");
            }else if(paymentManager.getPurchaseLimit() == IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationRunOutOfQuota.getValue()){
                Log.e("ProuductGooglePay" , "账号被限制购买");
                CallBack(PurchaseLimitCallBack,"2");
            }else if(paymentManager.getPurchaseLimit() == IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone.getValue()) {
                Log.e("ProuductGooglePay" , "IGGPaymentPurchaseLimitationUser");
                paymentManager.pay(purchase, null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /// <summary>
    /// Starts the 'subscription' payment process.
    /// </summary>
    /// <param name="iteamID">Identifier of the item to subscribe.</param>
    public void subscribeTo(String iteamID) {
        // Mirrors pay step for step and differs only in the final SDK call, so any change to the
        // readiness check or the limit mapping has to be made in both methods.
        try{
            Log.e("ProuductGooglePay" , "getPurchaseLimit = " + paymentManager.getPurchaseLimit());
            if (!paymentReady) {
                CallBack(preparingFailedCallBack,ErrorPaymentIsNotReady);
                Log.e("ProuductGooglePay" , "!paymentReady");
                return;
            }

            // get purchase limit
            if(paymentManager.getPurchaseLimit() == IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationBoth.getValue()){
                Log.e("ProuductGooglePay" , "账号和设备都被限制购买");
                CallBack(PurchaseLimitCallBack,"3");
            }else if(paymentManager.getPurchaseLimit() == IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationDevice.getValue()){
                Log.e("ProuductGooglePay" , "设备被限制购买");
                CallBack(PurchaseLimitCallBack,"1");
            }else if(paymentManager.getPurchaseLimit() == IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationUser.getValue()){
                Log.e("ProuductGooglePay" , "账号被限制购买");
                CallBack(PurchaseLimitCallBack,"2");
            }else if(paymentManager.getPurchaseLimit() == IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationRunOutOfQuota.getValue()){
                Log.e("ProuductGooglePay" , "账号被限制购买");
                CallBack(PurchaseLimitCallBack,"2");
            }else if(paymentManager.getPurchaseLimit() == IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone.getValue()){
                Log.e("ProuductGooglePay" , "subscribeTo");
                paymentManager.subscribeTo(iteamID, null);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private ArrayList<String> itemIds;

    /**
     * Builds one record per item from nine fields joined by ";" and closed by "}". For example, id
     * 101, title Gems and price $0.99 give "101;Gems;$0.99;currency;flag;free;point;memo;tag}".
     * Records are concatenated with no other separator, and an empty list yields "".
     */
    private String getProductTitles(List<IGGGameItem> items) {
        // Replaced with a new list on each call.
        itemIds = new ArrayList<String>();
        String titles = new String();

        for (int i = 0; i < items.size(); i++) {
            IGGGameItem item = items.get(i);

            // Falls back to "0" when the formatted price is null or reading it throws.
            String price = "0";
            try {
                price = item.getPurchase().getFormattedPrice();
                if(price == null){
                    price = "0";
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

            // Holds the price tag text from the pricing object, or "" when any link in that chain
            // is null or the text itself is null.
            String lPrice = "";
            try {
                if(item != null && item.getPricing() != null && item.getPricing().getPriceTag() != null){
                    lPrice = item.getPricing().getPriceTag().getText();
                }

                if(lPrice == null){
                    lPrice = "";
                }

            }catch (Exception ex){
                ex.printStackTrace();
            }

            try {
                // If any getter in this chain throws, this item's record is left out of the
                // result.
                titles = titles +
                        Integer.toString(item.getId()) + ";" +
                        item.getTitle() + ";" +
                        price + ";" +
                        item.getPurchase().getCurrencyDisplay() + ";" +
                        item.getFlag() + ";" +
                        item.getFreePoints() + ";" +
                        item.getPoint() + ";" +
                        item.getPurchase().getMemo() + ";" +
                        lPrice + "}";
            }catch (Exception ex){
                ex.printStackTrace();
            }

            Log.d("ProductTitles", "getCurrencyDisplay = " + item.getPurchase().getCurrencyDisplay());
            Log.d("ProductTitles", "getCurrency = " + item.getPurchase().getCurrency());
            Log.d("ProductTitles", "getPriceRawConfig = " + item.getPurchase().getPriceRawConfig());
        }
        return titles;
    }




    /**
     * Reports the flag set by a successful preparation, which pay and subscribeTo also check.
     */
    public boolean IsPaymentReady() {
        return paymentReady;
    }

    /**
     * Passes activity results on to the payment manager; it is ignored until getProduct has
     * created the manager.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if(paymentManager != null){
            paymentManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs automatically once after the first successful item load that follows preparation; it is
     * public so it can also be triggered directly.
     */
    public void queryInventoryAsync() {
        if (paymentManager != null) {
            paymentManager.queryInventoryAsync();
        }
    }

    /**
     * Releases the payment manager; any exception from destroy is printed and not rethrown.
     */
    public void onDestroy() {
        try {
            if (paymentManager != null) {
                paymentManager.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks from gatewayResult to its item, its pricing and then the in-store price, returning
     * null if any step is null; getPurchaseAmount and getCurrency rely on that null for their
     * defaults.
     */
    IGGGameItemPrice GetStorePrice(IGGPaymentGatewayResult gatewayResult){
        IGGGameItemPrice inStorePrice = null;

        if (gatewayResult != null) {
            IGGGameItem item = gatewayResult.getItem();

            if (item != null) {
                IGGGameItemPricing pricing = item.getPricing();

                if (pricing != null) {
                    inStorePrice = pricing.getInStorePrice();
                }
            }
        }
        return inStorePrice;
    }

    String getPurchaseAmount(IGGPaymentGatewayResult gatewayResult){
        IGGGameItemPrice inStorePrice = GetStorePrice(gatewayResult);
        if(inStorePrice != null){
            // Formats to two decimals with the default locale; for example, 4.99 gives "4.99", and
            // a missing price gives "0.00" through the line below.
            return String.format("%.2f", inStorePrice.getAmount());
        }
        return String.format("%.2f" , 0.0);
    }

    /**
     * Returns an empty string when no in-store price is available.
     */
    String getCurrency(IGGPaymentGatewayResult gatewayResult){
        IGGGameItemPrice inStorePrice = GetStorePrice(gatewayResult);
        if(inStorePrice != null){
            return inStorePrice.getCurrency();
        }
        return "";
    }

    /**
     * Returns 0 when the gateway result has no item.
     */
    int getItemID(IGGPaymentGatewayResult gatewayResult){
        int itemId = 0;
        IGGGameItem item = gatewayResult.getItem();
        if (item != null) {
            itemId = item.getId();
        }
        return itemId;
    }

    /**
     * Returns an empty string when clientPurchase is null.
     */
    String getOrderId(IGGPaymentClientPurchase clientPurchase){
        String orderId = "";
        if(clientPurchase != null){
            orderId = clientPurchase.getOrderId();
        }
        return orderId;
    }

    /**
     * Sends a purchase event to AppsFlyerHelper only when no error occurred. af_quantity is always
     * "1", af_content_id is an int while the amount and currency are strings, and any exception
     * while building or sending the event is logged rather than thrown.
     */
    public void PushPurchaseEvent(IGGSupportException error, IGGPaymentClientPurchase clientPurchase, IGGPaymentGatewayResult gatewayResult){
        if(error.isOccurred()){
            return;
        }

        try {
            Map<String , Object> eventValue = new HashMap<>();
            eventValue.put("af_revenue",    getPurchaseAmount(gatewayResult));
            eventValue.put("af_currency",   getCurrency(gatewayResult));
            eventValue.put("af_content_id", getItemID(gatewayResult));
            eventValue.put("af_quantity", "1");
            eventValue.put("af_transaction_id", getOrderId(clientPurchase));
            eventValue.put("userid" , IGGAccountSession.currentSession.getIGGId());
            AppsFlyerHelper.sharedInstance().PushPurchaseEvent(eventValue);

            Log.d(TAG, eventValue.toString());
        }
        catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }
}
