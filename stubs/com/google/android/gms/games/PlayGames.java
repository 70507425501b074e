// Stand-in for Google Play Games services v2 (a device service that is not rebuilt). Play Games
// signs in with the device's first Google account; the sign-in lasts for the process.
package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;

public final class PlayGames {
    static volatile String signedInAccount;

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(activity.getApplicationContext());
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(activity.getApplicationContext());
    }

    /** The device's first Google account, or null. Throws when Play services are missing. */
    static String deviceAccount(Context context) throws ApiException {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            throw new ApiException(status, "Google Play services not available");
        }
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        return accounts.length == 0 ? null : accounts[0].name;
    }
}
