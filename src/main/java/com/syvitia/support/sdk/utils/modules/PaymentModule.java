/*
 * A payment module whose only state is a payment-items cache manager, created in onInitFinish. Its
 * other lifecycle callbacks do nothing. The ModuleTarget value is what the dynamic loader logs
 * when it instantiates this class.
 */
package com.syvitia.support.sdk.utils.modules;

import android.content.Context;

import com.syvitia.support.sdk.payment.flow.cache.IGGPaymentItemsCacheManager;
import com.syvitia.support.sdk.utils.modules.annotation.ModuleTarget;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.v2.sdk.GPCConfiguration;

@ModuleTarget("PaymentModule")
public class PaymentModule implements com.syvitia.support.v2.sdk.utils.modules.Module {
	private static final String TAG = "PaymentModule";

	private IGGPaymentItemsCacheManager cacheManager;

	@Override
	public void onPreInit(Context context, GPCConfiguration configuration) {

	}

	@Override
	public void onAsyncInit() {

	}

	@Override
	public void onInitFinish() {
		this.cacheManager = new IGGPaymentItemsCacheManager();
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onGameIdChange(String oldVal, String newVal) {

	}

	@Override
	public void onUserIdChange(String oldVal, String newVal) {

	}

	@Override
	public void onSessionIdChange(String oldVal, String newVal) {

	}

	/**
	 * If this is called before onInitFinish, it creates the manager itself and logs a warning, so
	 * callers never get null. A later onInitFinish still replaces that instance with a new one.
	 */
	public IGGPaymentItemsCacheManager getPaymentItemsCacheManager() {
		if (cacheManager == null) {
			cacheManager = new IGGPaymentItemsCacheManager();
			LogUtils.w(TAG, "Unforeseen circumstances, create cacheManager!");
		}
		return cacheManager;
	}
}
