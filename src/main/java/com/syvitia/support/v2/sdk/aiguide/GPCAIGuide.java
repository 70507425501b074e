/*
 * Decides whether the AI guide entry should be shown for the current user by combining a per-user
 * boolean kept in local storage with a remote check. getAIGuideEntryStatus answers the listener at
 * once from the stored value when one exists. It then requests a web SSO token and passes it, with
 * the configured game ID, to the service. Any status the service returns is written back to
 * storage, but the listener hears the fresh result only when no stored value existed, so with a
 * stored value the network result only refreshes storage for the next call. Without a stored
 * value, every failure is reported with a status of false.
 */
package com.syvitia.support.v2.sdk.aiguide;

import com.syvitia.support.sdk.IGGConfigurationManager;
import com.syvitia.support.v2.sdk.account.GPCSession;
import com.syvitia.support.v2.sdk.account.GPCSessionManager;
import com.syvitia.support.v2.sdk.aiguide.bean.GPCAIGuideEntryStatus;
import com.syvitia.support.v2.sdk.aiguide.listener.GPCCheckAIGuideEntryStatus;
import com.syvitia.support.v2.sdk.aiguide.service.AIGuideService;
import com.syvitia.support.v2.sdk.aiguide.service.AIGuideServiceAGImpl;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.LocalStorage;
import com.syvitia.support.v2.util.LogUtils;

public class GPCAIGuide {
    private static final String TAG = "GPCAIGuide";
    /**
     * Keys are this prefix plus "_" plus the user ID, so user "123" is stored under
     * "gpc.sdk.ai.guide.cache._123".
     */
    private static final String AI_GUIDE_CACHE_PREFIX = "gpc.sdk.ai.guide.cache.";
    private AIGuideService aiGuideService = new AIGuideServiceAGImpl();
    private LocalStorage localStorage = new LocalStorage(ModulesManagerInSupport.getContext(),
            "_ai_guide.profile");

    /**
     * Returns null when the user has no stored key, which the caller reads as "listener not yet
     * answered".
     */
    private GPCAIGuideEntryStatus getCache(String userId) {
        if (localStorage.keyExists(AI_GUIDE_CACHE_PREFIX+"_" + userId)) {
            boolean isShowEntry = localStorage.readBoolean(AI_GUIDE_CACHE_PREFIX+"_" + userId);
            GPCAIGuideEntryStatus aiGuideEntryStatus = new GPCAIGuideEntryStatus();
            aiGuideEntryStatus.isShowEntry = isShowEntry;
            return aiGuideEntryStatus;
        }
        return null;
    }

    public void getAIGuideEntryStatus(final GPCCheckAIGuideEntryStatus checkAiGuideEntryStatus) {
        final String userId = GPCSessionManager.sharedInstance().currentSession().getUserId();
        final String gameId = IGGConfigurationManager.sharedInstance().configuration().getGameId();
        // Captured as final so the asynchronous callbacks below can tell whether the listener was
        // already answered from storage.
        final GPCAIGuideEntryStatus cache = getCache(userId);
        if (cache != null) {
            checkAiGuideEntryStatus.onResponse(GPCExceptionV2.noneException(), cache);
        }

        GPCSessionManager.sharedInstance().currentSession().requestSSOTokenForWeb("AI_GUIDE_ENTRY_STATUS", new GPCSession.GPCRequestSSOTokenForWebListener() {
            @Override
            public void onComplete(GPCExceptionV2 e, String webSSOToken) {
                if (!e.isOccurred()) {
                    //请求AI Guide入口状态
                    aiGuideService.getAIGuideEntryStatus(webSSOToken, gameId, new GPCCheckAIGuideEntryStatus() {
                        @Override
                        public void onResponse(GPCExceptionV2 error, final GPCAIGuideEntryStatus aiGuideEntryStatus) {
                            // The service passes null on every error, so a failed request leaves
                            // any earlier stored value untouched.
                            if (aiGuideEntryStatus != null) {
                                //写缓存
                                localStorage.writeBoolean(AI_GUIDE_CACHE_PREFIX+"_" + userId, aiGuideEntryStatus.isShowEntry);
                            }
                            // Skipped when the stored value was already delivered, to avoid
                            // answering the listener a second time with different data.
                            if (cache == null) {
                                if (aiGuideEntryStatus == null) {
                                    // No status came back, so the caller gets false together with
                                    // the service's error.
                                    GPCAIGuideEntryStatus entry = new GPCAIGuideEntryStatus();
                                    entry.isShowEntry = false;
                                    checkAiGuideEntryStatus.onResponse(error, entry);
                                } else {
                                    checkAiGuideEntryStatus.onResponse(error, aiGuideEntryStatus);
                                }
                            }
                        }
                    });
                } else {
                    LogUtils.e(TAG, "request web sso token error.errorcode.");
                    e.printReadableUniqueCode();
                    // A token failure with nothing stored still answers the listener, with false
                    // and the token error.
                    if (cache == null) {
                        GPCAIGuideEntryStatus entry = new GPCAIGuideEntryStatus();
                        entry.isShowEntry = false;
                        checkAiGuideEntryStatus.onResponse(e, entry);
                    }
                }
            }
        });
    }
}
