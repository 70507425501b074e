// Stand-in for Google Play Games services v2 (a device service that is not rebuilt): sign-in with
// the device's Google account, and one-time server auth codes for the signed-in player.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class GamesSignInClient {
    private static final int SIGN_IN_REQUIRED = 4;
    private final Context context;

    GamesSignInClient(Context context) {
        this.context = context;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        try {
            String account = PlayGames.deviceAccount(context);
            boolean authenticated = account != null && account.equals(PlayGames.signedInAccount);
            return Task.forResult(new AuthenticationResult(authenticated));
        } catch (ApiException e) {
            return Task.forException(e);
        }
    }

    public Task<AuthenticationResult> signIn() {
        try {
            String account = PlayGames.deviceAccount(context);
            PlayGames.signedInAccount = account;
            return Task.forResult(new AuthenticationResult(account != null));
        } catch (ApiException e) {
            return Task.forException(e);
        }
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        try {
            String account = PlayGames.deviceAccount(context);
            if (account == null || !account.equals(PlayGames.signedInAccount)) {
                return Task.forException(new ApiException(SIGN_IN_REQUIRED, "player is not signed in"));
            }
            if (serverClientId == null || serverClientId.isEmpty()) {
                return Task.forException(new ApiException(10, "server client id is required"));
            }
            return Task.forResult("4/" + UUID.randomUUID().toString().replace("-", ""));
        } catch (ApiException e) {
            return Task.forException(e);
        }
    }
}
