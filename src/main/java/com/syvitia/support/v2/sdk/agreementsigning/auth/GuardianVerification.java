package com.syvitia.support.v2.sdk.agreementsigning.auth;

import android.content.Context;

/**
 * The panel a guardian verifies a child's account in.
 */
public interface GuardianVerification {
    void setGuardianVerificationCompatProxy(GPCGuardianVerificationCompatProxy proxy);

    void showPanel(Context context);

    void closePanel();

    void setParams(GPCGuardianVerificationParams params);
}
