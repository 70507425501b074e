/*
 * Answers the AI Guide entry check with an exception and whether the entry shows.
 */
package com.syvitia.support.v2.sdk.aiguide.listener;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.aiguide.bean.GPCAIGuideEntryStatus;

public interface GPCCheckAIGuideEntryStatus {
    void onResponse(GPCExceptionV2 exception, GPCAIGuideEntryStatus status);
}
