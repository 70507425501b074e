package com.syvitia.support.v2.sdk.aiguide.error;

/**
 * Error codes of the AI Guide entry status request.
 */
public interface GPCAIGuideErrorCode {
    String AI_GUIDE_ENTRY_STATUS_ERROR_FOR_NET = "330102";
    String AI_GUIDE_ENTRY_STATUS_ERROR_FOR_REMOTE_DATA = "330103";
    String AI_GUIDE_ENTRY_STATUS_ERROR_FOR_BUSINESS = "330104";
}
