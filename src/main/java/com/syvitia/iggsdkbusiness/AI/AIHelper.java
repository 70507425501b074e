/*
 * Asks the support SDK whether the AI guide entry should be shown, and reports the answer to Unity
 * as "1" or "0" under the CheckAIStateCallBack message name. It also opens the customer-service
 * panel through the operations SDK ticket service. Both paths go through IGGSDKPlugin: the panel
 * uses its current activity, and the check replies through SendMessageToUnity on a lazily created
 * singleton.
 */
package com.syvitia.iggsdkbusiness.AI;

import android.app.Activity;
import android.util.Log;

import com.garbelix.operations.OperationsSDK;
import com.garbelix.tsh.TSHybrid;
import com.syvitia.iggsdkbusiness.IGGSDKPlugin;
import com.syvitia.support.v2.sdk.aiguide.GPCAIGuide;
import com.syvitia.support.v2.sdk.aiguide.bean.GPCAIGuideEntryStatus;
import com.syvitia.support.v2.sdk.aiguide.listener.GPCCheckAIGuideEntryStatus;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;

import java.util.HashMap;
import java.util.Map;

public class AIHelper {
    private static AIHelper instance;

    String TAG = "AIHelper";
    String CheckAIStateCallBack = "CheckAIStateCallBack";
    String Enable = "1";
    String Disable = "0";
    //AI 檢查
    public  void Check(){
        Log("Check");
        // The status arrives later in onResponse, and each branch there sends exactly one message.
        // A null status counts as disabled, and the exception argument is never inspected.
        new GPCAIGuide().getAIGuideEntryStatus(new GPCCheckAIGuideEntryStatus() {
            @Override
            public void onResponse(GPCExceptionV2 e, GPCAIGuideEntryStatus aiGuideEntryStatus) {
                Log("onResponse");
                if (null != aiGuideEntryStatus) {
                    Log("isShowEntry = " + aiGuideEntryStatus.isShowEntry);
                    if(aiGuideEntryStatus.isShowEntry == true){
                        CallBack(CheckAIStateCallBack,Enable);
                    }else{
                        CallBack(CheckAIStateCallBack,Disable);
                    }
                }else{
                    Log("aiGuideEntryStatus null");
                    CallBack(CheckAIStateCallBack,Disable);
                }
            }
        });
    }


    //開啟 AI 客服面板
    public void OpenAIPanel(){
        // The panel target is set only by the fixed two-entry payload below. The activity is read
        // from the plugin at call time, so it must be live when this runs.
        TSHybrid tsHybrid = OperationsSDK.sharedInstance().ticketService();
        Map<String, String> payload = new HashMap<>();
        payload.put("app","gs");
        payload.put("to","ai_cs");
        tsHybrid.showPanelWithPayload(getActivity(), payload);
    }


    private static Activity getActivity() {
        return IGGSDKPlugin.instance().getActivity();
    }

    /**
     * Wraps SendMessageToUnity and logs the message name first, so each reply to Unity also
     * appears in the debug log.
     */
    void CallBack(String _CallBackMethodName, String _NoParameters)
    {
        Log(_CallBackMethodName);
        IGGSDKPlugin.instance().SendMessageToUnity(_CallBackMethodName, _NoParameters);
    }

    void Log(String _message)
    {
        Log.d(TAG, _message);
    }


    /**
     * Creates the instance on the first call. Unlike EventCollectionHelper, this method is not
     * synchronized.
     */
    public static AIHelper sharedInstance() {
        if (instance == null) {
            instance = new AIHelper();
        }
        return instance;
    }
}
