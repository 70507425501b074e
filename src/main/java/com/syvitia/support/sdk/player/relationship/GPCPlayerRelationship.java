package com.syvitia.support.sdk.player.relationship;

/**
 * Records what the player does with a player-relationship panel (opened, closed, an action).
 */
public interface GPCPlayerRelationship {
    void recordPanelAction(String messageId, String action, GPCPlayerRelationshipRecordPanelActionCallback callback);

    void recordPanelOpen(String messageId, GPCPlayerRelationshipRecordPanelActionCallback callback);

    void recordPanelClosed(String messageId, GPCPlayerRelationshipRecordPanelActionCallback callback);
}
