/*
 * Asks the remote permission endpoint whether the AI guide entry should be shown, using the legacy
 * service client supplied by the module manager. The game ID and SSO token go out as request
 * parameters. The response is first checked as a general success envelope and then re-parsed for
 * its data object. Each branch of the response handler answers the listener exactly once: with a
 * status and a none exception on success, or with null and an error whose code names the failure
 * kind: business, remote data or network.
 */
package com.syvitia.support.v2.sdk.aiguide.service;

import com.syvitia.support.v2.sdk.aiguide.bean.GPCAIGuideEntryStatus;
import com.syvitia.support.v2.sdk.aiguide.error.GPCAIGuideErrorCode;
import com.syvitia.support.v2.sdk.aiguide.listener.GPCCheckAIGuideEntryStatus;
import com.syvitia.support.v2.sdk.bean.GPCGeneralResponse;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.error.utils.GPCExceptionUtils;
import com.syvitia.support.v2.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.syvitia.support.v2.sdk.service.request.general.ILegacyServiceClient;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Description: AI Guide
 */
public class AIGuideServiceAGImpl implements AIGuideService {
    private static final String TAG = "AIGuideServiceAGImpl";
    /**
     * Obtained once in the constructor. Protected, so a subclass can set a different client.
     */
    protected ILegacyServiceClient service;
    public AIGuideServiceAGImpl(){
        this.service = ModulesManagerInSupport.serviceFactory().getService();
    }

    @Override
    public void getAIGuideEntryStatus(String ssoToken, String gID, final GPCCheckAIGuideEntryStatus checkAiGuideEntryStatus) {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", gID);
        params.put("sso_token", ssoToken);

        // A GET with default headers. The path is relative, so the client resolves the host.
        service.getRequest("/ai/chat_ai/hub/permission_allow_info", params, new GPCDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCExceptionV2 e, Integer statusCode, String responseString) {
                if (e.isNone()) {
                    try{
                        LogUtils.d(TAG, "responseString: " + responseString);
                        // The envelope decides success. The same raw string is parsed again below,
                        // because the flag lives under "data".
                        GPCGeneralResponse response = GPCGeneralResponse.generator(responseString);
                        if (response.isSuccess()) {
                            //获取ai guide 入口是否展示数据
                            JSONObject jsonObject = new JSONObject(responseString);
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            // Only 1 counts as shown, so 0, 2 or -1 all give false. A missing
                            // "data" or "show" throws and is handled by the catch below.
                            int show = dataObject.getInt("show");
                            boolean isShow = show == 1;
                            GPCAIGuideEntryStatus aiGuideEntryStatus = new GPCAIGuideEntryStatus();
                            aiGuideEntryStatus.isShowEntry = isShow;
                            checkAiGuideEntryStatus.onResponse(GPCExceptionV2.noneException(), aiGuideEntryStatus);
                        } else {
                            // The server answered but reported failure, so the response's own
                            // exception is attached to the business error.
                            GPCExceptionV2 ee = GPCExceptionUtils.instantiatedException(GPCAIGuideErrorCode.AI_GUIDE_ENTRY_STATUS_ERROR_FOR_BUSINESS, "10", response.createException());
                            checkAiGuideEntryStatus.onResponse(ee, null);
                        }
                    }catch (Exception ex){
                        LogUtils.e(TAG, "getAIGuideEntryStatus", ex);
                        GPCExceptionV2 ee = GPCExceptionUtils.instantiatedException(GPCAIGuideErrorCode.AI_GUIDE_ENTRY_STATUS_ERROR_FOR_REMOTE_DATA, "20");
                        checkAiGuideEntryStatus.onResponse(ee, null);
                    }
                } else {
                    // A transport-level failure keeps the original exception as the cause of the
                    // network error.
                    GPCExceptionV2 ee = GPCExceptionUtils.instantiatedException(GPCAIGuideErrorCode.AI_GUIDE_ENTRY_STATUS_ERROR_FOR_NET, "20", e);
                    checkAiGuideEntryStatus.onResponse(ee, null);
                }
            }
        });
    }
}
