// Stand-in for Google Play Games services v2 (a device service that is not rebuilt): sign-in with
// the device's Google account, and one-time server auth codes for the signed-in player. playerOf
// answers for a code as Google's code exchange does for a server (the back-end stand-in asks it).
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GamesSignInClient {
    private static final int SIGN_IN_REQUIRED = 4;
    /** Every auth code issued -> the player id it was issued for. */
    private static final Map<String, String> PLAYERS = new ConcurrentHashMap<>();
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

    /** The player an auth code was issued for, or null when none was. */
    public static String playerOf(String authCode) {
        return PLAYERS.get(authCode);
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
            String code = "4/" + UUID.randomUUID().toString().replace("-", "");
            PLAYERS.put(code, new Player(account, 0).getPlayerId());
            return Task.forResult(code);
        } catch (ApiException e) {
            return Task.forException(e);
        }
    }
}
