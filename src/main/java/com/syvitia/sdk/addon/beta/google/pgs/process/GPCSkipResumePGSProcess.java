/*
 * Asks the helper to skip resuming for the given key, then ends the flow by reporting
 * onProcessEndForSkip with no error to the listener.
 */
package com.syvitia.sdk.addon.beta.google.pgs.process;

import com.syvitia.sdk.addon.beta.google.pgs.GPCAutoBindAndResumeIfNeedResultExtensional;
import com.syvitia.sdk.addon.beta.google.pgs.GPCAutoBindAndResumeIfNeedResultListener;
import com.syvitia.sdk.addon.beta.google.pgs.helper.GPCPGSHelper;
import com.syvitia.support.sdk.error.IGGSupportException;

public class GPCSkipResumePGSProcess implements IGPCPGSProcess {
    private GPCPGSHelper helper;
    /**
     * Passed unchanged to helper.skipResumePGS on each invoke.
     */
    private String key;
    private GPCAutoBindAndResumeIfNeedResultListener autoBindAndResumeIfNeedResultListener;

    public GPCSkipResumePGSProcess(
            GPCPGSHelper helper,
            String key,
            GPCAutoBindAndResumeIfNeedResultListener autoBindAndResumeIfNeedResultListener
    ) {
        this.helper = helper;
        this.key = key;
        this.autoBindAndResumeIfNeedResultListener = autoBindAndResumeIfNeedResultListener;
    }


    @Override
    public void invoke() {

        // Runs before the listener is notified. The listener is not null-checked, so it must be
        // supplied at construction.
        helper.skipResumePGS(this.key);

        // 跳出流程
        autoBindAndResumeIfNeedResultListener.onProccess(
                IGGSupportException.noneException(),
                GPCAutoBindAndResumeIfNeedResultExtensional.onProcessEndForSkip
        );

    }
}
