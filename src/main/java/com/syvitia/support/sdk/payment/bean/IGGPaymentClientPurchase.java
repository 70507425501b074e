/*
 * Holds one store purchase in a form shared by Google Play and Samsung billing, so later payment
 * code can treat both alike. Each constructor copies the fields its source offers and leaves the
 * rest at their defaults. The Google Play constructor fills token, signature, time and package and
 * sets state 1. The two Samsung constructors fill purchase id, date and the consumable flag and
 * mark the purchase acknowledged. Setters allow later updates, and createIabHelperPurchase turns
 * the record back into the Google helper's Purchase type.
 */
package com.syvitia.support.sdk.payment.bean;

import com.android.trivialdrives.util.Purchase;
import com.syvitia.support.util.LogUtils;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGPaymentClientPurchase {
    private static final String TAG = "IGGPurchase";

    private String itemType;  // ITEM_TYPE_INAPP or ITEM_TYPE_SUBS
    private boolean isConsumable;
    private boolean isAutoRenewing;
    private boolean isAcknowledged;
    /**
     * The Google Play constructor sets 1 for purchased and isPending treats 2 as pending, while
     * Samsung records keep 0.
     */
    private int state;

    /**
     * Raw purchase JSON as given by the store, returned by getOriginalJson and passed back when a
     * helper Purchase is rebuilt.
     */
    private String jsonString;
    private String signature;
    /**
     * Data attached at order time; for Samsung it holds the pass-through parameter.
     */
    private String developerPayload;

    // GooglePay: getSku(). SamSung: mItemId
    private String sku;
    /**
     * Set only through setSkus; no constructor fills it, so it stays null until set.
     */
    private List<String> skus;
    private String token;
    private String orderId;
    private String packageName;
    private long purchaseTime;

    // samsung
    private String purchaseDate;
    private String purchaseId;

    public IGGPaymentClientPurchase() {
    }

    /**
     * Copies the Google Play fields, including state and acknowledgement; isConsumable, skus,
     * purchaseDate and purchaseId are not copied and keep their defaults in the new object.
     */
    public IGGPaymentClientPurchase(IGGPaymentClientPurchase purchase) throws JSONException {
        itemType = purchase.itemType;
        jsonString = purchase.getOriginalJson();
        orderId = purchase.getOrderId();
        packageName = purchase.getPackageName();
        sku = purchase.getSku();
        purchaseTime = purchase.getPurchaseTime();
        developerPayload = purchase.getDeveloperPayload();
        token = purchase.getToken();
        isAutoRenewing = purchase.isAutoRenewing();
        signature = purchase.getSignature();
        state = purchase.getState();
        isAcknowledged = purchase.isAcknowledged();
    }

    // Google play
    public IGGPaymentClientPurchase(Purchase purchase) {
        // This is the itemType maybe is INAPP or SUBS
        itemType = purchase.getItemType();
        jsonString = purchase.getOriginalJson();
        orderId = purchase.getOrderId();
        packageName = purchase.getPackageName();
        sku = purchase.getSku();
        purchaseTime = purchase.getPurchaseTime();
        developerPayload = purchase.getDeveloperPayload();
        token = purchase.getToken();
        isAutoRenewing = purchase.isAutoRenewing();
        signature = purchase.getSignature();
        // purchased
        state = 1;
        // Google Play purchases start unacknowledged, while both Samsung constructors start
        // acknowledged.
        isAcknowledged = false;
    }

    // Samsung
    public IGGPaymentClientPurchase(OwnedProductVo purchase) throws JSONException {
        itemType = purchase.getType();
        isConsumable = purchase.getIsConsumable();
        jsonString = purchase.getJsonString();
        sku = purchase.getItemId();
        purchaseDate = purchase.getPurchaseDate();
        developerPayload = purchase.getPassThroughParam();
        purchaseId = purchase.getPurchaseId();
        orderId = purchase.getPaymentId();
        isAcknowledged = true;
    }

    /**
     * Same mapping as the owned-product constructor, applied to a Samsung purchase result record.
     */
    public IGGPaymentClientPurchase(PurchaseVo purchase) throws JSONException {
     itemType = purchase.getType();
        isConsumable = purchase.getIsConsumable();
        jsonString = purchase.getJsonString();
        sku = purchase.getItemId();
        purchaseDate = purchase.getPurchaseDate();
        developerPayload = purchase.getPassThroughParam();
        purchaseId = purchase.getPurchaseId();
        orderId = purchase.getPaymentId();
        isAcknowledged = true;
    }

    /**
     * Returns the empty string instead of throwing when the read fails, logging the error. The
     * long, boolean and int readers below follow the same pattern, with 0, false and 0 as their
     * fallbacks.
     */
    private String getStringValue(JSONObject jsonObject, String name) {
        String value = "";
        try{
            value = jsonObject.getString(name);
        }catch(Exception e) {
            LogUtils.e(TAG,"",e);
        }

        return value;
    }

    private long getLongValue(JSONObject jsonObject, String name) {
        long value = 0;
        try{
            value = jsonObject.getLong(name);
        }catch(Exception e) {
            LogUtils.e(TAG,"",e);
        }

        return value;
    }

    private boolean getBooleanValue(JSONObject jsonObject, String name) {
        boolean value = false;
        try{
            value = jsonObject.getBoolean(name);
        }catch(Exception e) {
            LogUtils.e(TAG,"",e);
        }

        return value;
    }

    private int getIntValue(JSONObject jsonObject, String name) {
        int value = 0;
        try{
            value = jsonObject.getInt(name);
        }catch(Exception e) {
            LogUtils.e(TAG,"",e);
        }

        return value;
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return jsonString;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isAutoRenewing() { return isAutoRenewing;  }

    public int getState() {
        return state;
    }

    public boolean isAcknowledged()      {return isAcknowledged; }

    // This represents a purchase for which payment has been initiated (pending).
    // At this point, you should wait for payment to be completed before delivering content.
    public boolean isPending()     { return state == 2; }

    public boolean isConsumable() { return isConsumable;  }

    // samsung
    public String getPurchaseId() { return purchaseId; }

    public String getPurchaseDate() { return purchaseDate;  }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public List<String> getSkus() {
        return skus;
    }

    public void setSkus(List<String> skus) {
        this.skus = skus;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOriginalJson(String originalJson) {
        this.jsonString = originalJson;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        isAutoRenewing = autoRenewing;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setAcknowledged(boolean acknowledged) {
        isAcknowledged = acknowledged;
    }

    public void setConsumable(boolean consumable) {
        isConsumable = consumable;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    /**
     * Shows only the item type and the raw JSON; no other field appears.
     */
    @Override
    public String toString() { return "PurchaseInfo(type:" + itemType +"):" + jsonString; }

    /**
     * Rebuilds the helper Purchase from item type, raw JSON and signature. Any exception from that
     * constructor is logged and null is returned, so callers must check for null. For Samsung
     * records the signature is null unless it has been set.
     */
    public Purchase createIabHelperPurchase() {
        Purchase purchase = null;
        try{
            purchase = new Purchase(itemType,jsonString,signature);
        }catch (Exception e) {
            LogUtils.e(TAG ,"createIabHelperPurchase!",e);
        }

        return purchase;
    }
}
