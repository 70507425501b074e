/*
 * Loads the Google Play repayment item list, attaches store prices to it, and delivers one merged
 * list to the caller's listener. loadItems records the listener and starts the card loader, whose
 * fresh or cached result arrives in a loaded callback. That callback either reports the error or
 * stores the result in loadedCards and passes both item lists to the composer. When the composer
 * answers with SKU details, the prices are copied onto the stored items and the sub and in-app
 * lists are merged, sub items first. destory releases the composer's payment client.
 */
package com.syvitia.support.sdk.repayment.item;

import android.app.Activity;
import android.text.TextUtils;

import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.bean.IGGGameItem;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientSkuDetails;
import com.syvitia.support.sdk.payment.flow.client.IGGPaymentClientProxy;
import com.syvitia.support.sdk.payment.flow.client.IIGGPaymentClient;
import com.syvitia.support.sdk.payment.flow.composing.BasePaymentCardsLoader;
import com.syvitia.support.sdk.payment.flow.composing.IGGPaymentGoogleCardsLoader;
import com.syvitia.support.sdk.payment.flow.composing.IGGPaymentItemsComposer;
import com.syvitia.support.sdk.payment.flow.listener.IIGGLoadItemsListener;
import com.syvitia.support.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class IGGRepaymentItemsLoader implements BasePaymentCardsLoader.IGGPaymentCardsLoadedListener,
        IGGPaymentItemsComposer.PaymentCardsComposedListener {

    private static final String TAG = "IGGRepaymentItemsLoader";
    private IGGRepaymentItemsComposer composer;
    /**
     * Set by the public loadItems and called by every path that ends a load, so loadItems must run
     * before any callback arrives.
     */
    private IIGGLoadItemsListener listener;
    private IGGPaymentGoogleCardsLoader cardsLoader;
    /**
     * Written in compose(Result) before the SKU query starts and read again in
     * onPaymentCardsComposed, so prices are filled into these same item objects.
     */
    private BasePaymentCardsLoader.Result loadedCards;
    private IIGGPaymentClient paymentClient;


    public IGGRepaymentItemsLoader(Activity activity, String iggId, String channelUid) {
        cardsLoader = new IGGPaymentGoogleCardsLoader(iggId, channelUid);
        // The client made here is handed straight to the composer, which initializes it and later
        // destroys it.
        IIGGPaymentClient paymentClient = IGGPaymentClientProxy.getsFactory().create(activity, IGGSDKConstant.PaymentType.GOOGLE_PLAY);
        composer = new IGGRepaymentItemsComposer(paymentClient);
    }

    
    public void loadItems(final IIGGLoadItemsListener listener) {
        this.listener = listener;
        loadItems();
    }

    private void loadItems() {

        cardsLoader.loadItems(this);
    }

    
    
    @Override
    public void onPaymentCardsLoaded(IGGSupportException e, BasePaymentCardsLoader.Result result) {
        // On the fresh path the exception object is checked with isOccurred; an error ends the
        // load with a null item list.
        if (e.isOccurred()) {
            listener.onPaymentItemsLoadFinished(e, null);
            return;
        }

        compose(result);
    }

    private void compose(BasePaymentCardsLoader.Result result) {
        loadedCards = result;
        compose();
    }


    @Override
    public void onPaymentCardsLoadedWithCache(IGGSupportException e, BasePaymentCardsLoader.Result result) {
        // The cached path decides by the result instead: a missing result ends the load with the
        // incoming exception, and any present result is composed even if e reports an error.
        if (result == null) {
            listener.onPaymentItemsLoadFinished(e, null);
            return;
        }

        compose(result);
    }



    private void compose() {
        ArrayList<IGGGameItem> gameItems = loadedCards.getIGGGameItems();
        ArrayList<IGGGameItem> gameSubsItems = loadedCards.getIGGGameSubItems();
        // The SKU query runs only when at least one list has entries; if both are null or empty,
        // the store is skipped and the load finishes with noneException and an empty merged list.
        if ((gameItems != null && gameItems.size() > 0) ||
                (gameSubsItems != null && gameSubsItems.size() > 0)) {
            composer.compose(gameSubsItems, gameItems, this);
        } else {
            onPaymentItemsLoadFinished(IGGSupportException.noneException(), gameSubsItems, gameItems);
        }
    }

    
    @Override
    public void onPaymentCardsComposed(IGGSupportException e,
                                       List<IGGPaymentClientSkuDetails> skuDetailsResult) {
        ArrayList<IGGGameItem> iggGameItems = loadedCards.getIGGGameItems();
        ArrayList<IGGGameItem> iggGameSubItems = loadedCards.getIGGGameSubItems();
        // Prices are written into the items held by loadedCards, so the merged list built next
        // carries them.
        fillThirdPlatformPrice(skuDetailsResult, iggGameSubItems);
        fillThirdPlatformPrice(skuDetailsResult, iggGameItems);
        // The listener receives the composer's exception here, not noneException.
        onPaymentItemsLoadFinished(e, iggGameSubItems, iggGameItems);
        LogUtils.i(TAG, "compose end");
    }

    
    private void fillThirdPlatformPrice(List<IGGPaymentClientSkuDetails> skuDetailsResult,
                                        List<IGGGameItem> items) {
        if (items != null) {
            // Every SKU detail is compared with every item; e.g. 3 details and 4 items make 12
            // comparisons.
            for (IGGPaymentClientSkuDetails skuDetails : skuDetailsResult) {
                LogUtils.i(TAG, "SkuDetails ID:" + skuDetails.getSku() +
                        ", SkuDetails Price:" + skuDetails.getPrice() +
                        ", SkuDetails Price Currency Code:" + skuDetails.getPriceCurrencyCode() +
                        ", SkuDetails OriginalPrice： " + skuDetails.getOriginalPrice());
                for (IGGGameItem itemInfo : items) {
                    fillThirdPlatformPrice(skuDetails, itemInfo);
                }
            }
        }
    }

    
    private void fillThirdPlatformPrice(IGGPaymentClientSkuDetails skuDetails, IGGGameItem itemInfo) {
        // Any exception, for example a null ID or purchase on one item, is logged and skipped, so
        // the remaining items are still processed.
        try {
            // Matching is by text: item ID 1001 matches only the SKU "1001". An item that matches
            // no detail keeps its purchase fields as they were.
            if (TextUtils.equals(itemInfo.getId().toString(), skuDetails.getSku())) {
                itemInfo.getPurchase().setGooglePlayPriceAmountMicros(skuDetails.getPriceAmountMicros());
                itemInfo.getPurchase().setThirdPlatformCurrencyPrice(skuDetails.getPrice());
                itemInfo.getPurchase().setThirdPlatformPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
                itemInfo.getPurchase().setThirdPlatformOriginalCurrencyPrice(skuDetails.getOriginalPrice());
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "fillThirdPlatformPrice", e);
        }
    }


    private void onPaymentItemsLoadFinished(IGGSupportException e, List<IGGGameItem> gameSubsItems, List<IGGGameItem> gameItems) {
        LogUtils.i(TAG, "onLoadFinished");
        listener.onPaymentItemsLoadFinished(e, mergeGameItems(gameSubsItems, gameItems));
    }


    private List<IGGGameItem> mergeGameItems(List<IGGGameItem> gameSubsItems, List<IGGGameItem> gameItems) {
        // Always returns a fresh list, never null: 2 sub items and 3 in-app items give 5 entries,
        // the sub items first.
        List<IGGGameItem> iggGameItems = new ArrayList<>();
        if (gameSubsItems != null
                && gameSubsItems.size() > 0) {
            iggGameItems.addAll(gameSubsItems);
        }
        if (gameItems != null
                && gameItems.size() > 0) {
            iggGameItems.addAll(gameItems);
        }
        return iggGameItems;
    }


    public void destory() {
        // Only the composer is torn down; the card loader is left as it is.
        composer.destroy();
    }

}
