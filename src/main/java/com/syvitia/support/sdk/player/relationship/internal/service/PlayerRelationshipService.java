/*
 * Sends a panel event report as a POST to a fixed path, with message_id and event_type parameters
 * and default request headers. The client's response is then turned into one IGGSupportException
 * passed to the callback. Success gives noneException, while a business error or a failure gives
 * an SDK code with the numeric code kept as the underlying exception.
 */
package com.syvitia.support.sdk.player.relationship.internal.service;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.player.relationship.GPCPlayerRelationshipRecordPanelActionCallback;
import com.syvitia.support.v2.bridge.IGGDefaultRequestHeaders;
import com.syvitia.support.v2.sdk.service.request.client.IServiceClient;
import com.syvitia.support.v2.sdk.service.request.client.ServiceClientResponseListener;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;

import java.util.HashMap;

import org.json.JSONObject;

public class PlayerRelationshipService implements IPlayerRelationshipService {
    private IServiceClient serviceClient;
    public PlayerRelationshipService()
    {
        // The client is fetched from the service factory once per instance and reused for every
        // report.
        serviceClient= ModulesManagerInSupport.serviceFactory().getServiceClient();
    }
    @Override
    public void ReportPlayerRelationshipPanelAction(String messageId , String clickId , final GPCPlayerRelationshipRecordPanelActionCallback callback) {
        HashMap<String,String> map=new HashMap<>();
        map.put("message_id",messageId);
        map.put("event_type",clickId);
        serviceClient.post("/business/player_relationship/event_report" ,
                map,
                new IGGDefaultRequestHeaders(),
                new ServiceClientResponseListener() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        callback.onResult(IGGSupportException.noneException());
                    }

                    @Override
                    public void onBusinessError(int errorCode , JSONObject json) {
                        // Every business error maps to 440104; for example, errorCode 12 gives
                        // 440104 wrapping an exception with code "12".
                        callback.onResult(IGGSupportException.exception("440104").underlyingException(IGGSupportException.exception(""+errorCode)));
                    }

                    @Override
                    public void onFail(int failCode) {
                        // Maps the transport failure code to the SDK error code
                        String error_code;
                        // 5001 gives 440105, 3000 or 4000 give 440102, and any other code falls to
                        // 440103. For example, failCode 3000 reports 440102 with the underlying
                        // code "3000".
                        if (failCode==5001) {
                            error_code = "440105";
                        } else if (failCode==4000 || failCode==3000){
                            error_code = "440102";
                        }else {
                            error_code = "440103";
                        }
                        callback.onResult(IGGSupportException.exception(error_code).underlyingException(IGGSupportException.exception(""+failCode)));
                    }
                });

    }
}
