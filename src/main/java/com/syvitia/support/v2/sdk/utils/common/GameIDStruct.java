package com.syvitia.support.v2.sdk.utils.common;

/**
 * A game id split into its parts: the two digits before the last two are the language part
 * (e.g. "1051029902" gives "99").
 */
public class GameIDStruct {
    public String languagePart;

    public GameIDStruct(String gameId) {
        if (gameId != null && gameId.length() >= 4) {
            languagePart = gameId.substring(gameId.length() - 4, gameId.length() - 2);
        }
    }
}
