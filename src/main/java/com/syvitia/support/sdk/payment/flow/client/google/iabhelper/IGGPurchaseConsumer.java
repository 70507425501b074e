/*
 * Consumes one Play Store purchase through an IabHelper that is set up lazily on first use.
 * consume lets one request run at a time via isConsuming: until setup has succeeded it goes
 * through initIabHelper, whose setup callback then calls consumeAsync; after that it calls
 * consumeAsync directly. Each outcome on these paths ends in consumeFinished, which notifies the
 * listener and then clears the busy flag. destroy disposes of the helper once the owner is done
 * with it.
 */
package com.syvitia.support.sdk.payment.flow.client.google.iabhelper;

import android.content.Context;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.Purchase;
import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.util.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Play Store 结束订单
 */
public class IGGPurchaseConsumer {
    private static final String TAG = "PurchaseConsumer";

    private Context context;
    private IGGSDKConstant.PaymentType paymentType;
    private IabHelper iabHelper = null;
    
    /**
     * Set only after a successful setup. A failed setup leaves it false, so the next consume
     * builds and sets up a new helper through the factory.
     */
    private AtomicBoolean isInited = new AtomicBoolean(false);
    private AtomicBoolean isConsuming = new AtomicBoolean(false);
    
    public IGGPurchaseConsumer(Context ctx, IGGSDKConstant.PaymentType paymentType) {
    	this.context = ctx;
    	this.paymentType = paymentType;
    }
    
    public interface IGGConsumePurchaseListener {
    	/**
    	 * @param purchase
    	 * @param isSuccess true: 成功结束;  false: 不能确定是否成功; 
    	 */
    	void onConsumeFinished(Purchase purchase, boolean isSuccess); 
    }
    
    public void consume(final Purchase purchase, final IGGConsumePurchaseListener listener) {
    	// A call made while another is in flight is dropped with a warning, and its listener is
    	// never called. This includes a call made from inside the listener, because the flag is
    	// cleared only after the listener returns.
    	if(isConsuming.compareAndSet(false, true)) {
    		if(isInited.get()) {
            	consumeAsync(purchase, listener);
            } else {
            	// Setup runs even when the purchase is null, and the null check happens only
            	// afterwards in consumeAsync.
            	initIabHelper(purchase, listener);
            }
    	} else {
    		LogUtils.w(TAG, "Repet consume");
    	}
    }
    
    private void consumeAsync(final Purchase purchase, final IGGConsumePurchaseListener listener) {
    	try {
    		// A null purchase skips the helper and reports failure, which still clears the busy
    		// flag.
    		if(purchase != null) {
	        	iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
					@Override
					public void onConsumeFinished(Purchase p, IabResult result) {
						// A null result counts as failure, which the listener contract treats as
						// "not sure it succeeded" rather than a definite failure.
						boolean isSuccess = (result != null && result.isSuccess());
						consumeFinished(p, isSuccess, listener);
					}
	        	});
    		} else {
    			consumeFinished(purchase, false, listener);
    		}
    	} catch (Exception e) {
    		LogUtils.e(TAG, "consumeAsync!", e);
    		consumeFinished(purchase, false, listener);
    	}
    }
    
    private void initIabHelper(final Purchase purchase, final IGGConsumePurchaseListener listener) {
    	try {
    		iabHelper = IGGIabHelperFactory.create(context, paymentType);
	    	iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					if(result != null && result.isSuccess()) {
						isInited.set(true);
						
						consumeAsync(purchase, listener);
					} else {
						// init fail, 下次再重试
						LogUtils.i(TAG, "init IabHelper fail and retry for next request. ");
						
						consumeFinished(purchase, false, listener);
					}
				}
	    	});
    	} catch (Exception e) {
    		LogUtils.e(TAG, "initIabHelper!", e);
    		consumeFinished(purchase, false, listener);
    	}
    }
    
    private void consumeFinished(Purchase purchase, boolean isSuccess, final IGGConsumePurchaseListener listener) {
    	if (listener != null) {
    		listener.onConsumeFinished(purchase, isSuccess);
    	}
    	// Runs after the listener so that the callback still sees the consumer as busy.
    	isConsuming.compareAndSet(true, false);
    }
    
    public void destroy() {
		// The helper exists only once initIabHelper has reached the factory call.
		if (iabHelper != null) {
			iabHelper.disposeWhenFinished();
		}
    }
    
}
