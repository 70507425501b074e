/*
 * Looks up Play Store SKU details for a game's subscription and in-app product ids, setting up the
 * IabHelper lazily on first use. compose admits one request at a time through isComposeing. It
 * routes through initIabHelper until setup succeeds and then goes to querySkusAsync, which copies
 * the id lists and asks the helper for details. Each outcome ends in onPaymentCardsComposed, which
 * passes the listener a none exception with either the detail list or null, then clears the busy
 * flag.
 */
package com.syvitia.support.sdk.payment.flow.client.google.iabhelper;

import android.content.Context;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.SkuDetails;
import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 查询 SkuDetails
 */
public class IGGSkuDetailsQuerier {
    private static final String TAG = "IGGPaymentItemsComposer";

    private Context context;
    private IGGSDKConstant.PaymentType paymentType;
    private IabHelper iabHelper = null;
    
    private AtomicBoolean isInited = new AtomicBoolean(false);
    /**
     * True from the moment compose accepts a request until onPaymentCardsComposed has called the
     * listener.
     */
    private AtomicBoolean isComposeing = new AtomicBoolean(false);
    
    public IGGSkuDetailsQuerier(Context ctx, IGGSDKConstant.PaymentType paymentType) {
        this.context = ctx;
        this.paymentType = paymentType;
    }
    
    public interface IGGPaymentCardsComposedListener {
    	/**
    	 * @param e always {@code IGGSupportException.noneException()}
    	 * @param skuDetails {@code null} if setup or query failed
    	 */
    	void onPaymentCardsComposed(IGGSupportException e, List<SkuDetails> skuDetails); 
    }
    
    public void compose(List<String> gameSubsItems, List<String> gameInAppItems, final IGGPaymentCardsComposedListener listener) {
    	// A compose call made while one is running is dropped with a warning, and its listener is
    	// never called.
    	if(isComposeing.compareAndSet(false, true)) {
    		if(isInited.get()) {
            	querySkusAsync(gameSubsItems, gameInAppItems, listener);
            } else {
            	initIabHelper(gameSubsItems, gameInAppItems, listener);
            }
    	} else {
    		LogUtils.w(TAG, "Repet compose");
    	}
    }
    
    private void initIabHelper(final List<String> gameSubsItems, final List<String> gameInAppItems, final IGGPaymentCardsComposedListener listener) {
    	try {
    		iabHelper = IGGIabHelperFactory.create(context, paymentType);
	    	iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					if(result != null && result.isSuccess()) {
						// Only success marks the helper ready. A failure leaves the flag false, so
						// the next compose creates and sets up a fresh helper.
						isInited.set(true);
						
						querySkusAsync(gameSubsItems, gameInAppItems, listener);
					} else {
						// init fail, 下次再重试
						LogUtils.i(TAG, "init IabHelper fail and retry for next request. ");
						
						onPaymentCardsComposed(IGGSupportException.noneException(), listener, null);
					}
				}
	    	});
    	} catch (Exception e) {
    		LogUtils.e(TAG, "initIabHelper!", e);
    		
    		// A factory or startSetup exception ends the request with null details and releases
    		// the busy flag, so a later compose can retry.
    		onPaymentCardsComposed(IGGSupportException.noneException(), listener, null);
    	}
    }
    
    private void querySkusAsync(List<String> gameSubsItems, List<String> gameInAppItems, final IGGPaymentCardsComposedListener listener) {
        // Copies the inputs so that null lists become empty ones. For example, subs null and
        // in-app ["a","b"] gives subsProductIds [] and itemsProductIds ["a","b"].
        List<String> subsProductIds = new ArrayList<String>();
        List<String> itemsProductIds = new ArrayList<String>();
        if(gameSubsItems != null) {
			subsProductIds.addAll(gameSubsItems);
        }
        if(gameInAppItems != null) {
        	itemsProductIds.addAll(gameInAppItems);
        }
        try {
            // The helper takes in-app ids first and subscription ids second, the reverse of
            // compose's parameter order.
            iabHelper.getSkuDetails(itemsProductIds, subsProductIds, new IabHelper.QuerySkuDetailsFinishedListener() {
				@Override
				public void onQuerySkuDetailsFinished(IabResult result, List<SkuDetails> skuDetailsList) {
					// The IabResult is not inspected here. Whatever list the helper delivers goes
					// to the listener unchanged.
					onPaymentCardsComposed(IGGSupportException.noneException(), listener, skuDetailsList);						
				}
			});
        } catch (Exception e) {
        	LogUtils.e(TAG, "getSkuDetails!", e);
        	
        	onPaymentCardsComposed(IGGSupportException.noneException(), listener, null);
		}
    }
    
    private void onPaymentCardsComposed(IGGSupportException e, final IGGPaymentCardsComposedListener listener, List<SkuDetails> skuDetails) {
    	if (listener != null) {
    		listener.onPaymentCardsComposed(e, skuDetails);
    	}
    	// Cleared after the listener returns, so a compose issued from inside the callback is
    	// rejected as a repeat.
    	isComposeing.compareAndSet(true, false);
    }
    
    public void destroy() {
		// Releases the helper only if a setup attempt has created one.
		if (iabHelper != null) {
			iabHelper.disposeWhenFinished();
		}
    }
}
