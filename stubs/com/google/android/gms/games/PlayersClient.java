// Stand-in for Google Play Games services v2 (a device service that is not rebuilt): the
// signed-in player, whose id is derived from the Google account.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class PlayersClient {
    private final Context context;

    PlayersClient(Context context) {
        this.context = context;
    }

    public Task<Player> getCurrentPlayer() {
        try {
            String account = PlayGames.deviceAccount(context);
            if (account == null || !account.equals(PlayGames.signedInAccount)) {
                return Task.forException(new ApiException(4, "player is not signed in"));
            }
            return Task.forResult(new Player(account, System.currentTimeMillis()));
        } catch (ApiException e) {
            return Task.forException(e);
        }
    }
}
