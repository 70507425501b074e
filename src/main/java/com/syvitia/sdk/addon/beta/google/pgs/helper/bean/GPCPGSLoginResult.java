/*
 * Holder wrapping one IGGSession, passed to login result listeners.
 */
package com.syvitia.sdk.addon.beta.google.pgs.helper.bean;

import com.syvitia.sdk.account.IGGSession;

public class GPCPGSLoginResult {
    public IGGSession session;
}
