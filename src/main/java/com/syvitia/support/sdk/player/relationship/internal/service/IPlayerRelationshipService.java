package com.syvitia.support.sdk.player.relationship.internal.service;

import com.syvitia.support.sdk.player.relationship.GPCPlayerRelationshipRecordPanelActionCallback;

/**
 * Reports one panel event of a player-relationship message to the server.
 */
public interface IPlayerRelationshipService {
    void ReportPlayerRelationshipPanelAction(String messageId, String clickId, GPCPlayerRelationshipRecordPanelActionCallback callback);
}
