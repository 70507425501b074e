package com.syvitia.support.v2.sdk.risk.service;

/**
 * Looks up the current region and reports either an error or the region string to the listener.
 */
public interface RiskService {

    /**
     * Gets current region.
     *
     * @param listener the listener
     */
    void getCurrentRegion(OnCurrentRegionListener listener);

    /**
     * Gets current region.
     *
     * @param connectTimeOut the connect time out
     * @param soTimeOut      the so time out
     * @param listener       the listener
     */
    void getCurrentRegion(int connectTimeOut, int soTimeOut, OnCurrentRegionListener listener);

}
