/*
 * Asks, for an SSO token and a game id, whether the AI Guide entry shows.
 */
package com.syvitia.support.v2.sdk.aiguide.service;

import com.syvitia.support.v2.sdk.aiguide.listener.GPCCheckAIGuideEntryStatus;

public interface AIGuideService {
    void getAIGuideEntryStatus(String ssoToken, String gameId, GPCCheckAIGuideEntryStatus listener);
}
