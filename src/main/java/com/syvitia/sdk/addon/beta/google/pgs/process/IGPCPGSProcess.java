/*
 * Single-method contract implemented by the login, create-and-login and skip-resume processes.
 */
package com.syvitia.sdk.addon.beta.google.pgs.process;

public interface IGPCPGSProcess {
    void invoke();
}
