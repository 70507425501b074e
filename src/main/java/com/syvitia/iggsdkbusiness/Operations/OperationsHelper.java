/*
 * Bridges a Unity-hosted game to the Operations SDK and related support services through a lazily
 * created singleton. setProxy registers an i18n language for the game, starts SDK init, and
 * installs the compat proxy that supplies user, game and token data. Unity hears back through
 * IGGSDKPlugin.SendMessageToUnity under the OperationsPrepared key once init succeeds. The other
 * public methods are thin wrappers: they forward a LinkOne message, open the membership panel,
 * open account closing, refresh user notices, or record panel open/close/action events. Most of
 * them catch exceptions and only log them.
 */
package com.syvitia.iggsdkbusiness.Operations;

import android.app.Activity;
import android.util.Log;

import com.garbelix.operations.OPSOnPreparedListener;
import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.migrate.error.GPCException;
import com.syvitia.iggsdkbusiness.IGGSDKPlugin;
import com.syvitia.iggsdkbusiness.Operations.GPCNoticeHub.NoticeHubHelper;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.player.relationship.GPCPlayerRelationshipRecordPanelActionCallback;
import com.syvitia.support.sdk.player.relationship.extended.GPCPlayerRelationshipImpl;

import java.util.HashMap;

import org.json.JSONObject;

public class OperationsHelper {
    /**
     * Lazily set by sharedInstance with no locking. The constructor is public, so code can still
     * make other instances.
     */
    static OperationsHelper instance = null;
    String TAG = "OperationsHelper";

    /**
     * Used as callback keys when messaging Unity. The Unity side must listen under these exact
     * strings.
     */
    String OperationsResult = "OperationsResult";

    String OperationsPrepared = "OperationsPrepared";

    String Token = "";

    /**
     * Resolves the activity from the plugin each time, so the value is never cached here.
     */
    private static Activity getActivity() {
        return IGGSDKPlugin.instance().getActivity();
    }

    private void CallBack(String strCallBack, String strMsg) {
        IGGSDKPlugin.instance().SendMessageToUnity(strCallBack, strMsg);
    }

    public static OperationsHelper sharedInstance() {
        if (null == instance) {
            instance = new OperationsHelper();
        }
        return instance;
    }

    /**
     * Fills the game-to-language table. It works only because field initializers run before the
     * constructor body, so gameIDHashmap already exists even though it is declared at the bottom.
     */
    public OperationsHelper() {
        gameIDHashmap.clear();
        gameIDHashmap.put("1051019902", "zh-rTW");
    }

    //初始化Operations SDK
    public void setProxy() {

        try {
            Log.d(TAG, "setProxy");
            String gameId = IGGSDK.sharedInstance().getGameId();

            // Example: game id "1051019902" maps to "zh-rTW". Any other id, or a null id, falls
            // back to "en".
            String langKey = gameIDHashmap.containsKey(gameId) ? gameIDHashmap.get(gameId) : "en";

            OperationsSDK.sharedInstance().getI18N().add(gameId, langKey);
            // The language pairing is added before init, so it is registered before the SDK
            // prepares.
            OperationsSDK.sharedInstance().init(new OPSOnPreparedListener() {
                @Override
                public void onPrepared(GPCException error) {
                    // onPrepared runs whether or not error is set. Unity gets OperationsPrepared
                    // with an empty message only when init finished without an error.
                    if (error != null && error.isOccurred()) {
                        Log.e(TAG, "Operations SDK init failed: " + error.toString());
                        return;
                    }
                    Log.e("TicketServiceHybrid", OperationsPrepared );
                    CallBack(OperationsPrepared, "");
                }
            });
            // The proxy is set after init has been called. Because onPrepared may fire later, the
            // SDK can only ask for user, game and token data once this line has run.
            OperationsSDK.sharedInstance().setProxy(new OperationsSDKDefaultCompatProxy());

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Order matters: the refresh listener is installed before the refresh is triggered, so the
     * refresh result has a receiver.
     */
    public void registerOperations() {

        Log.d(TAG, "registerOperations");

        // init user notice refresh listener.
        NoticeHubHelper.sharedInstance().initUserNoticeRefreshListener();

        // trigger user notice refresh.
        NoticeHubHelper.sharedInstance().triggerUserNoticeRefresh();

    }

    /**
     * Passes category and payload through unchanged. Failures are only logged.
     */
    public void didReceiveLinkOneMessage(int category, String payload) {

        try {
            Log.d(TAG, "category = " + category + " payload = " + payload);
            OperationsSDK.sharedInstance().didReceiveLinkOneMessage(
                    category, payload);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }
    public void OpenOperations() {

        try {
            IGGSession session = (IGGSession) IGGAccountSession.currentSession;
            // The cast assumes the current session is an IGGSession. If it is not, or the session
            // is null, the exception is caught and logged and no panel opens.
            session.requestSSOTokenForWeb(new IGGSession.IGGRequestSSOTokenForWebListener() {
                @Override
                public void onComplete(IGGException e, String s) {
                    // Runs from the token callback, so the panel opens only after the token
                    // request finishes. The error and the token string are not read here.
                    OperationsSDK.sharedInstance().primeMembership().showPanel(getActivity());
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Builds flags as strings rather than booleans. Example: (true, false) yields showEntry "1"
     * and showNotice "0". If a put fails, the empty string is returned.
     */
    private String getResult(boolean IsShowEntry, boolean IsShowNotice) {

        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            if (IsShowEntry) {
                jsonObject.put("showEntry", "1");
            } else {
                jsonObject.put("showEntry", "0");
            }

            if (IsShowNotice) {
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

    // show ClosingAccount centre.
    public void DeleteAccount() {

        try {
            // Opens the SDK's account-closing screen on the current activity. Errors are only
            // logged.
            OperationsSDK.sharedInstance().ticketService().showClosingAccount(getActivity());
        } catch (Exception e) {
            Log.e(TAG, "Exception " + e.toString());
        }
    }

    //Record activity

    //记录板块打开事件。
    public void RecordPanelOpen(String msgId) {
        try {
            // Each record call builds a fresh GPCPlayerRelationshipImpl and reports only through
            // the log. The callback's error object is dereferenced directly, so the check below
            // relies on it always being non-null.
            GPCPlayerRelationshipImpl recordPanel = new GPCPlayerRelationshipImpl();
            recordPanel.recordPanelOpen(msgId, new GPCPlayerRelationshipRecordPanelActionCallback() {
                @Override
                public void onResult(IGGSupportException e) {
                    // isNone() marks success. On failure, the readable unique code is logged.
                    if (e.isNone()) {
                        Log.d(TAG, "记录打开事件成功 msgID : "+msgId);
                    } else {
                        Log.d(TAG, "记录打开事件失败"+e.getReadableUniqueCode());
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG,e.toString());
        }
    }

    //记录板块关闭事件。
    public void RecordPanelClosed(String msgId) {
        try {
            GPCPlayerRelationshipImpl recordPanel = new GPCPlayerRelationshipImpl();
            recordPanel.recordPanelClosed(msgId, new GPCPlayerRelationshipRecordPanelActionCallback() {
                @Override
                public void onResult(IGGSupportException e) {
                    if (e.isNone()) {
                        Log.d(TAG, "记录关闭事件成功 : "+msgId);
                    } else {
                        Log.d(TAG, "记录关闭事件失败"+e.getReadableUniqueCode());
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG,e.toString());
        }
    }

    //记录板块行为事件。
    public void RecordPanelAction(String msgId, String actionId) {
        try {
            GPCPlayerRelationshipImpl recordPanel = new GPCPlayerRelationshipImpl();
            // Records an action against the same message id used by the open and close calls,
            // together with the action id.
            recordPanel.recordPanelAction(msgId, actionId, new GPCPlayerRelationshipRecordPanelActionCallback() {
                @Override
                public void onResult(IGGSupportException e) {
                    if (e.isNone()) {
                        Log.d(TAG, "记录行为事件成功 msgID : "+msgId+" actionId : "+actionId);
                    } else {
                        Log.d(TAG, "记录行为事件失败"+e.getReadableUniqueCode());
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG,e.toString());
        }
    }

    /**
     * Maps a game id to an i18n language key for setProxy. It holds one entry, added in the
     * constructor.
     */
    HashMap<String, String> gameIDHashmap = new HashMap<String, String>();

    boolean bSetPoxy = false;

}
