/*
 * Builder that starts from the base GPCServiceRequest builder state and then replaces its service
 * URL builder with one resolved for RuleType.UMS and the given path.
 */
package com.syvitia.support.v2.sdk.service.request.cgi.builder;

import com.syvitia.support.v2.sdk.GPCConfigurationManager;
import com.syvitia.support.v2.sdk.service.helper.prefixengine.RuleType;
import com.syvitia.support.v2.sdk.service.request.cgi.GPCServiceRequest;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;

public class GPCServiceRequestUMSBuilder extends GPCServiceRequest.Builder {

    public GPCServiceRequestUMSBuilder(String path) {
        super();
        // Assigned after super(), so it overrides any URL builder the base constructor set; apart
        // from the rule type this matches the PMS builder line for line.
        this.serviceURLBuilder = ModulesManagerInSupport.serviceURLBuilderManager().getServiceURLBuilder(GPCConfigurationManager.sharedInstance().configuration(), RuleType.UMS, path);
    }
}
