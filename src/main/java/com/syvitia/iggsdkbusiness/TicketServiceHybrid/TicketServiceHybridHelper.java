/*
 * Opens the operations SDK's ticket service panel on the plugin's current activity, with an
 * IGGRepayment handler attached. RegisterTSH must run before Open: it fetches and caches the
 * TSHybrid instance in tsHybrid, sets the compat proxy and registers a new IGGRepayment. Open
 * first asks the current session for a web SSO token and then shows the panel from the token
 * callback through _openTSH. _openTSH does nothing while the cached instance is null. One shared
 * helper is created lazily by sharedInstance.
 */
package com.syvitia.iggsdkbusiness.TicketServiceHybrid;

import android.app.Activity;
import android.util.Log;

import com.garbelix.operations.OperationsSDK;
import com.garbelix.photoselector.util.ImageLoaderHelper;
import com.garbelix.tsh.TSHybrid;
import com.syvitia.iggsdkbusiness.IGGSDKPlugin;
import com.syvitia.iggsdkbusiness.Operations.OperationsSDKDefaultCompatProxy;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.support.sdk.repayment.IGGRepayment;

import org.json.JSONObject;

public class TicketServiceHybridHelper {
    private static TicketServiceHybridHelper instance;
    String TAG = "TicketServiceHybrid";

    /**
     * Creates the helper on the first call and returns that same helper on every later call.
     */
    public static TicketServiceHybridHelper sharedInstance() {
        if (instance == null) {
            instance = new TicketServiceHybridHelper();
        }
        return instance;
    }

    /**
     * Set only by RegisterTSH; while it is null, _openTSH shows nothing.
     */
    TSHybrid tsHybrid;

    public void Open() {
        try {
            ((IGGSession) IGGAccountSession.currentSession).requestSSOTokenForWeb(new IGGSession.IGGRequestSSOTokenForWebListener() {
                @Override
                public void onComplete(IGGException e, String tokenStr) {
                    // Neither the token nor the error is passed on, so the panel opens once the
                    // request completes, whether it succeeded or not.
                    _openTSH();
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    public void RegisterTSH(){
        try {
            Log.d(TAG, "RegisterTSH");
            // Uses the application context rather than the activity itself.
            ImageLoaderHelper.initImageLoader(getActivity().getApplicationContext());
            // The ticket service is fetched once and reused on later registrations.
            if (tsHybrid == null) {
                tsHybrid = OperationsSDK.sharedInstance().ticketService();
            }
            OperationsSDK.sharedInstance().setProxy(new OperationsSDKDefaultCompatProxy());

            // When a repayment is already registered, the service and then that repayment are
            // destroyed before a new IGGRepayment is registered below.
            if (tsHybrid.getRepayment() != null) {
                tsHybrid.destroy();
            }

            if (tsHybrid.getRepayment() != null) {
                tsHybrid.getRepayment().destroy();
            }

            tsHybrid.registerRepayment(new IGGRepayment());
            Log.d(TAG, "RegisterTSH");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    void _openTSH(){
        try{
            if(tsHybrid != null) {
                tsHybrid.showPanel(IGGSDKPlugin.instance().getActivity());
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Does registration and display in one step, but with a local TSHybrid, so the cached tsHybrid
     * field is left unchanged.
     */
    private void openTSH() {
        Log.d(TAG, "Open IGGTSHybrid");
        try {

            ImageLoaderHelper.initImageLoader(getActivity().getApplicationContext());

            TSHybrid tsHybrid = OperationsSDK.sharedInstance().ticketService();
            OperationsSDK.sharedInstance().setProxy(new OperationsSDKDefaultCompatProxy());

            if(tsHybrid.getRepayment() != null) {
                tsHybrid.destroy();
            }

            if(tsHybrid.getRepayment() != null) {
                tsHybrid.getRepayment().destroy();
            }

            tsHybrid.registerRepayment(new IGGRepayment());
            tsHybrid.showPanel(IGGSDKPlugin.instance().getActivity());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private Activity getActivity() {
        return IGGSDKPlugin.instance().getActivity();
    }

    /**
     * Forwards a callback name and payload to Unity through the plugin.
     */
    private void CallBack(String methodName, String message) {
        IGGSDKPlugin.instance().SendMessageToUnity(methodName, message);
    }

    String TicketServiceHybridResult = "TicketServiceHybridResult";

    /**
     * Builds {"showNotice":"1"} for true and {"showNotice":"0"} for false; if building fails, the
     * error is logged and an empty string is returned.
     */
    private String getResultStr(boolean isshow) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            if (isshow) {
                jsonObject.put("showNotice", "1");
            } else {
                jsonObject.put("showNotice", "0");
            }
            result = jsonObject.toString();
            Log.d(TAG, result);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }
}
