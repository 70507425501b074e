package com.syvitia.support.v2.sdk.notification.bean;

import com.syvitia.support.v2.sdk.bean.GPCAppConfig;
import com.syvitia.support.v2.sdk.bean.GPCEasternStandardTime;

/**
 * Payload of "app_config_notification": a loaded app config and the server time it carried.
 */
public class LoadedAppConfigEvent {
    private GPCAppConfig appConfig;
    private GPCEasternStandardTime time;

    public GPCAppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(GPCAppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public GPCEasternStandardTime getTime() {
        return time;
    }

    public void setTime(GPCEasternStandardTime time) {
        this.time = time;
    }
}
