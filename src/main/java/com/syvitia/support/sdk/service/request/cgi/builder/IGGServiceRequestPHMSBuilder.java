/*
 * Supplies a service request builder whose URL builder is looked up for the PHMS rule type and the
 * given server, using the application held by the shared SDK instance.
 */
package com.syvitia.support.sdk.service.request.cgi.builder;

import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.service.helper.prefixengine.IGGRuleType;
import com.syvitia.support.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;

/**
 * 跟PHMS相关服务请求Builder
 */
public class IGGServiceRequestPHMSBuilder extends IGGServiceRequest.Builder {

    public IGGServiceRequestPHMSBuilder(String server) {
        super();

        // Sets the inherited serviceURLBuilder field after super() runs;
        // IGGSDKSupport.sharedInstance() must already hold an application when this constructor is
        // called.
        serviceURLBuilder = ModulesManagerInSupport.IGGserviceURLBuilderManager().getServiceURLBuilder(IGGSDKSupport.sharedInstance().getApplication(),
                IGGRuleType.PHMS, server);
    }
}
