package com.syvitia.sdk.push;

import android.content.Context;

import com.syvitia.support.util.LocalStorage;

/**
 * The push settings kept on the device, in the "igg_push_storage" preferences: the game id push
 * messages are registered for, and whether the game handles the messages itself.
 */
public class IGGGeTuiPushStorageService {
    private static final String STORAGE_NAME = "igg_push_storage";
    private static final String KEY_GAME_ID = "game_id";
    private static final String KEY_CUSTOM_HANDLE = "custom_handle_message";
    private final LocalStorage storage;

    public IGGGeTuiPushStorageService(Context context) {
        storage = new LocalStorage(context, STORAGE_NAME);
    }

    public void setGameId(String gameId) {
        storage.writeString(KEY_GAME_ID, gameId);
    }

    public void setCustomHandleMessage(boolean customHandle) {
        storage.writeBoolean(KEY_CUSTOM_HANDLE, customHandle);
    }

    public boolean isCustomHandleMessage() {
        return storage.readBoolean(KEY_CUSTOM_HANDLE);
    }
}
