package com.brirodex.mobile.sdk.managers;

/**
 * Told when a context's session ends: its session id and end state (0 ended, 2 cancelled, or the
 * state a monitoring start gave the context it replaced).
 */
public interface OnSessionEnd {
    void onSessionEnd(String sessionId, int endState);
}
