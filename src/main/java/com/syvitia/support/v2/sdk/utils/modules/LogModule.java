package com.syvitia.support.v2.sdk.utils.modules;

import android.content.Context;

import com.syvitia.support.v2.sdk.GPCConfiguration;

/**
 * Logging switches. Profiling (reporting of failed remote API calls) stays off: nothing in the
 * SDK supplies a profiling configuration yet.
 */
public class LogModule implements Module {
    private Profiling profiling;

    public Profiling getProfiling() {
        return profiling;
    }

    public static class Profiling {
        private final RemoteApi remoteApi;

        public Profiling(RemoteApi remoteApi) {
            this.remoteApi = remoteApi;
        }

        public RemoteApi getRemoteApi() {
            return remoteApi;
        }
    }

    /**
     * Whether failed remote API calls are reported, and which response codes count as failed
     * (all but 2xx and 304).
     */
    public static class RemoteApi {
        private final boolean open;

        public RemoteApi(boolean open) {
            this.open = open;
        }

        public boolean isOpen() {
            return open;
        }

        public boolean isValidResponseCode(int code) {
            return (code < 200 || code >= 300) && code != 304;
        }
    }

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
    }

    @Override
    public void onAsyncInit() {
    }

    @Override
    public void onInitFinish() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {
    }

    @Override
    public void onUserIdChange(String oldUserId, String newUserId) {
    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {
    }
}
