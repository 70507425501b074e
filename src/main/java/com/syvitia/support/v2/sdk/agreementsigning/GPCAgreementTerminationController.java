/*
 * Holds the two signing services and the compat proxy for agreement termination. Each is filled in
 * by its own setter and kept as given.
 */
package com.syvitia.support.v2.sdk.agreementsigning;

import com.syvitia.support.v2.sdk.agreementsigning.service.AgreementSigningService;
import com.syvitia.support.v2.sdk.agreementsigning.service.AgreementSigningServiceImplV2;

/**
 * Holds the services and proxy agreement termination works with.
 */
public class GPCAgreementTerminationController {
    private AgreementSigningService agreementSigningService;
    /**
     * V2 service, of the same type the signing controller sends its consent check through.
     */
    private AgreementSigningServiceImplV2 agreementSigningServiceV2;
    private GPCAgreementSigningCompatProxy agreementSigningCompatProxy;

    public void setAgreementSigningService(AgreementSigningService agreementSigningService) {
        this.agreementSigningService = agreementSigningService;
    }

    public void setAgreementSigningServiceV2(AgreementSigningServiceImplV2 agreementSigningServiceV2) {
        this.agreementSigningServiceV2 = agreementSigningServiceV2;
    }

    public void setAgreementSigningCompatProxy(GPCAgreementSigningCompatProxy agreementSigningCompatProxy) {
        this.agreementSigningCompatProxy = agreementSigningCompatProxy;
    }
}
