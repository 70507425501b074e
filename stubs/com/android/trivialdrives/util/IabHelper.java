// Stand-in for the TrivialDrive Play billing helper (com.android.trivialdrives.util), which is not
// on any registry. There is no Play store here: unless a Store is set, nothing is for sale, nothing
// is owned and every purchase is answered unpaid (billing unavailable). Answers come back on the
// main looper, as the real helper's do.
package com.android.trivialdrives.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /** The store the helper talks to. None is set here; a store answers for the products it lists. */
    public interface Store {
        /** Returns the purchase made, or null when nothing was paid. */
        Purchase purchase(String itemType, String sku, String developerPayload) throws Exception;

        List<SkuDetails> skuDetails(String itemType, List<String> skus) throws Exception;

        List<Purchase> ownedPurchases();

        boolean consume(Purchase purchase);
    }

    public static volatile Store store;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface QuerySkuDetailsFinishedListener {
        void onQuerySkuDetailsFinished(IabResult result, List<SkuDetails> skuDetailsList);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone;
    private boolean disposed;

    /**
     * The context is ignored; TrivialDrive's helper also takes the app's Base64 public key and
     * binds to the Play billing service, while this one binds to nothing.
     */
    public IabHelper(Context context) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        setupDone = true;
        // Set-up always reports success here, whereas the real helper reports billing unavailable
        // when the billing service cannot be bound.
        handler.post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData, Bundle extra) {
        launch(ITEM_TYPE_INAPP, sku, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData, Bundle extra) {
        launch(ITEM_TYPE_SUBS, sku, listener, extraData);
    }

    private void launch(String itemType, String sku, OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone();
        Store s = store;
        // Unlike TrivialDrive's helper, this stub neither throws IllegalStateException when
        // another async operation is still running nor verifies the purchase signature against a
        // public key.
        handler.post(() -> {
            Purchase purchase = null;
            String message = "Billing unavailable: no store, nothing paid.";
            try {
                purchase = s == null ? null : s.purchase(itemType, sku, extraData);
            } catch (Exception e) {
                message = "Purchase failed: " + e;
            }
            if (purchase == null) {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, message), null);
            } else {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            }
        });
    }

    /** Purchases are answered without an activity, so no result is pending here. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        checkSetupDone();
        Store s = store;
        handler.post(() -> {
            boolean consumed = s != null && s.consume(purchase);
            listener.onConsumeFinished(purchase, consumed
                    ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                    : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        checkSetupDone();
        Store s = store;
        handler.post(() -> listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                new Inventory(s == null ? new ArrayList<>() : s.ownedPurchases())));
    }

    public void getSkuDetails(List<String> inAppSkus, List<String> subsSkus, QuerySkuDetailsFinishedListener listener) {
        checkSetupDone();
        Store s = store;
        handler.post(() -> {
            List<SkuDetails> details = new ArrayList<>();
            try {
                if (s != null) {
                    details.addAll(s.skuDetails(ITEM_TYPE_INAPP, inAppSkus));
                    details.addAll(s.skuDetails(ITEM_TYPE_SUBS, subsSkus));
                }
            } catch (Exception e) {
                listener.onQuerySkuDetailsFinished(new IabResult(IABHELPER_ERROR_BASE, "Error refreshing sku details: " + e), null);
                return;
            }
            listener.onQuerySkuDetailsFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "OK"), details);
        });
    }

    public void disposeWhenFinished() {
        // Disposal takes effect at once here; TrivialDrive's helper puts it off until a running
        // async operation has finished.
        disposed = true;
        setupDone = false;
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone() {
        checkNotDisposed();
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up.");
        }
    }
}
