// Stand-in for Google Play services auth (a device service that is not rebuilt): issues an OAuth
// token for one of the device's Google accounts. Tokens are random, cached per account and scope
// until invalidated, and refused for accounts the device does not hold. accountOf answers for a
// token as Google's token info does for a server (the back-end stand-in asks it).
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    private static final Map<String, String> TOKENS = new HashMap<>();
    /** Every token issued -> its account; invalidating a token only drops it from the cache. */
    private static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            throw new GooglePlayServicesAvailabilityException(status, "Google Play services not available",
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
        }
        if (accountName == null || scope == null || !scope.startsWith("oauth2:")) {
            throw new IllegalArgumentException("account and an oauth2: scope are required");
        }
        boolean held = false;
        for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            held |= account.name.equals(accountName);
        }
        if (!held) {
            throw new GoogleAuthException("BadUsername");
        }
        synchronized (TOKENS) {
            String key = accountName + "\n" + scope;
            String token = TOKENS.get(key);
            if (token == null) {
                token = "ya29." + UUID.randomUUID().toString().replace("-", "");
                TOKENS.put(key, token);
                ACCOUNTS.put(token, accountName);
            }
            return token;
        }
    }

    /** The account a token was issued for, or null when none was. */
    public static String accountOf(String token) {
        return ACCOUNTS.get(token);
    }

    public static void invalidateToken(Context context, String token) {
        synchronized (TOKENS) {
            TOKENS.values().remove(token);
        }
    }
}
