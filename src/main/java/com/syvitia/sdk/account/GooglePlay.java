package com.syvitia.sdk.account;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.syvitia.sdk.IGGSDK;

/**
 * The Google accounts registered on this device.
 */
public class GooglePlay {
    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    /**
     * The e-mail names of the device's Google accounts; empty when there are none.
     */
    public static String[] getLocalRegisteredEmails() {
        Account[] accounts = AccountManager.get(IGGSDK.sharedInstance().getApplication()).getAccountsByType(GOOGLE_ACCOUNT_TYPE);
        String[] emails = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            emails[i] = accounts[i].name;
        }
        return emails;
    }
}
