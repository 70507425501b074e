package com.syvitia.support.sdk.payment.flow.client;

/**
 * Marks a store client that must be set up with init(null, listener) by each user before use,
 * because it prepares its billing connection on its own.
 */
public interface AloneBillingPrepper {
}
