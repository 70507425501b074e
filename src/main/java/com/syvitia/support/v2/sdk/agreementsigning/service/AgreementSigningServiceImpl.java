package com.syvitia.support.v2.sdk.agreementsigning.service;

/** The name MiscFactory uses for {@link AgreementSigningServiceAGImpl}. */
public class AgreementSigningServiceImpl extends AgreementSigningServiceAGImpl {
    public AgreementSigningServiceImpl(String gameId, String secretKey) {
        super(gameId, secretKey);
    }
}
