/*
 * Fetches every purchase the Play Store currently holds for the user, setting up the IabHelper
 * lazily on first query. query lets one request run at a time via isQuering, going through
 * initIabHelper until setup succeeds and straight to queryAsync afterwards. Each outcome ends in
 * queryFinished. It hands the listener a none exception together with the purchase list, or null
 * when setup or the query failed, and then clears the busy flag.
 */
package com.syvitia.support.sdk.payment.flow.client.google.iabhelper;

import android.content.Context;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.Inventory;
import com.android.trivialdrives.util.Purchase;
import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.util.LogUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 查询已有订单
 */
public class IGGPurchasesQuerier {
    private static final String TAG = "InventoryQuerier";

    private Context context;
    private IGGSDKConstant.PaymentType paymentType;
    private IabHelper iabHelper = null;
    
    private AtomicBoolean isInited = new AtomicBoolean(false);
    /**
     * True from the moment query accepts a request until queryFinished has called the listener.
     */
    private AtomicBoolean isQuering = new AtomicBoolean(false);
    
    public IGGPurchasesQuerier(Context ctx, IGGSDKConstant.PaymentType paymentType) {
        this.context = ctx;
        this.paymentType = paymentType;
    }
    
    public interface IGGQueryTransactionListener {
    	/**
    	 * @param e always {@code IGGSupportException.noneException()}
    	 * @param purchases {@code null} on failure
    	 */
    	void onQueriedFinish(IGGSupportException e, List<Purchase> purchases); 
    }
    
    public void query(final IGGQueryTransactionListener listener) {
    	// Overlapping calls are ignored with a warning, and their listeners never hear back.
    	if (isQuering.compareAndSet(false, true)) {
	    	if(isInited.get()) {
	        	queryAsync(listener);
	        } else {
	        	initIabHelper(listener);
	        }
    	} else {
    		LogUtils.w(TAG, "Repet query");
    	}
    }
    
    private void queryAsync(final IGGQueryTransactionListener listener) {
        try {
			iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
				@Override
				public void onQueryInventoryFinished(IabResult result, Inventory inv) {
					List<Purchase> purchases = null;
					
					// A failed or null result leaves purchases null. Callers must detect failure
					// by the null list, because the exception argument is the same in every case.
					if(result != null && result.isSuccess()) {
						purchases = inv.getAllPurchases();
					}
					
					queryFinished(purchases, listener);
				}
			});
		} catch (Exception e) {
			LogUtils.e(TAG, "queryAsync!", e);
			queryFinished(null, listener);
		}
    }
    
    private void initIabHelper(final IGGQueryTransactionListener listener) {
    	try {
    		iabHelper = IGGIabHelperFactory.create(context, paymentType);
	    	iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					if(result != null && result.isSuccess()) {
						// Only a successful setup marks the helper ready. A failure leaves the
						// flag false, so the next query rebuilds the helper through the factory.
						isInited.set(true);
						
						queryAsync(listener);
					} else {
						// init fail, 下次再重试
						LogUtils.i(TAG, "init IabHelper fail and retry for next request. ");
						
						queryFinished(null, listener);
					}
				}
	    	});
    	} catch (Exception e) {
    		LogUtils.e(TAG, "initIabHelper!", e);
    		// A factory or startSetup exception is reported like a failed setup: null purchases,
    		// with the busy flag cleared.
    		queryFinished(null, listener);
    	}
    }
    
    private void queryFinished(List<Purchase> purchases, final IGGQueryTransactionListener listener) {
    	if (listener != null) {
    		listener.onQueriedFinish(IGGSupportException.noneException(), purchases);
    	}
    	isQuering.compareAndSet(true, false);
    }
    
    /**
     * Releases the helper only if a setup attempt has created one.
     */
    public void destroy() {
		if (iabHelper != null) {
			iabHelper.disposeWhenFinished();
		}
    }
}
