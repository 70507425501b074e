/*
 * Marker interface for timer factories; it declares no methods.
 */
package com.syvitia.support.v2.sdk.utils.factory;

public interface ITimerFactory {
}
