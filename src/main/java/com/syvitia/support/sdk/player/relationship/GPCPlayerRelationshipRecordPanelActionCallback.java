package com.syvitia.support.sdk.player.relationship;

import com.syvitia.support.sdk.error.IGGSupportException;

/**
 * Result of recording a panel event; the exception is the none exception on success.
 */
public interface GPCPlayerRelationshipRecordPanelActionCallback {
    void onResult(IGGSupportException exception);
}
