/*
 * Integer purchase-limitation kinds; Both (3) equals User (1) ORed with Device (2).
 */
package com.syvitia.sdk.payment;

public interface IGGPaymentPurchaseLimitationType {

	int IGGPaymentPurchaseLimitationNone = 0;
	int IGGPaymentPurchaseLimitationUser = 1;
	int IGGPaymentPurchaseLimitationDevice = 2;
	int IGGPaymentPurchaseLimitationBoth = 3;
}
