/*
 * Mutable holder wrapping a single IGGSession in a public field.
 */
package com.syvitia.sdk.addon.beta.google.pgs.helper.bean;

import com.syvitia.sdk.account.IGGSession;

public class GPCGuestLoginResult {
    public IGGSession session;
}
