package com.syvitia.support.v2.sdk.notification.bean;

import com.syvitia.support.v2.sdk.bean.GPCEasternStandardTime;
import com.syvitia.support.v2.sdk.bean.GPCPrimaryAppConfig;

/**
 * Payload of "primary_app_config_notification" and its load-failed twin: the primary app config
 * (null when none could be loaded), the server time it carried and how long the request took.
 */
public class LoadedPrimaryAppConfigEvent {
    private GPCPrimaryAppConfig primaryAppConfig;
    private GPCEasternStandardTime time;
    private long requestTime;

    public GPCPrimaryAppConfig getPrimaryAppConfig() {
        return primaryAppConfig;
    }

    public void setPrimaryAppConfig(GPCPrimaryAppConfig primaryAppConfig) {
        this.primaryAppConfig = primaryAppConfig;
    }

    public GPCEasternStandardTime getTime() {
        return time;
    }

    public void setTime(GPCEasternStandardTime time) {
        this.time = time;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }
}
