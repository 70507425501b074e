package com.syvitia.sdk.payment;

import android.content.Context;

import com.syvitia.support.util.LocalStorage;

/**
 * 保存IGGPayment对应的参数本地.
 */
class IGGPaymentStorage {

	public static final String storagePushName = "payment_message";

	private LocalStorage storage;

	/**
	 * Initialize IGGPaymentStorage by context.
	 * 
	 * @param context
	 *            the android.content.Context for fetching/storing data.
	 */
	public IGGPaymentStorage(Context context) {
		this.storage = new LocalStorage(context, storagePushName);
	}

	/**
	 * retry interval for pay gateway
	 * 
	 * @return retry gateway interval
	 */
	public int currentRetryInterval() {
		return storage.readInt("retry_interval");
	}

	/**
	 * set retry interval for pay gateway
	 * @param retryInterval
	 */
	public synchronized void setRetryInterval(int retryInterval) {
		storage.writeInt("retry_interval", retryInterval);
	}
}
