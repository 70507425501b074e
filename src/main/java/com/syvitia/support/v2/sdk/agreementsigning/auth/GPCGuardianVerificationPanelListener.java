/*
 * Told when the guardian verification panel is shown and closed.
 */
package com.syvitia.support.v2.sdk.agreementsigning.auth;

public interface GPCGuardianVerificationPanelListener {
    void onShow();

    void onClosed();
}
