package com.syvitia.support.v2.sdk.aiguide.bean;

/**
 * Whether the AI Guide entry is shown to the current user.
 */
public class GPCAIGuideEntryStatus {
    public boolean isShowEntry;
}
