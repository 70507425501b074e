/*
 * Reports that a push message was read or changed state. When modules are initialized, the report
 * goes out at once through DeviceServiceAGImpl.markMessage; otherwise it is persisted as a
 * "MessageRead" LegacyTask whose JSON data carries the message id and type. onMessage forwards any
 * state unchanged, while onMessageUpdateState takes the id and state from intent extras, reports
 * only state "2" (as "3"), and then overwrites those extras. getAPPState separately maps whether
 * the app is running and in the foreground to a state string.
 */
package com.syvitia.support.v2.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.push.service.DeviceServiceAGImpl;
import com.syvitia.support.v2.sdk.push.service.MessageMarkingListener;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.sdk.utils.modules.legacytask.LegacyTask;
import com.syvitia.support.v2.sdk.utils.modules.legacytask.LegacyTaskPersistence;
import com.syvitia.support.v2.util.DeviceUtil;
import com.syvitia.support.v2.util.LogUtils;
import com.syvitia.support.v2.util.backgroundcheck.SDKBackgroundUtil;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCMessageMarker {
    private static final String TAG = "GPCMessageMarker";

    /**
     * The state is not checked here; it is passed straight on as the reported type.
     */
    public static void onMessage(final Context context, String messageId,String messageState){

		LogUtils.i(TAG,"Received messageId: " + messageId);
		LogUtils.i(TAG,"State of queue to be updated to: " + messageState);

        onMessageRead(context, messageId, messageState);

    }

	public static void  onMessageUpdateState(Context context, Intent intent){
		LogUtils.i(TAG, "onMessageUpdateState");
		if(intent == null) {
			LogUtils.i(TAG, "intent is null.");
			return;
		}
		if(intent.getExtras() == null)
		{
			LogUtils.i(TAG, "intent.getExtras() is null.");
			return ;
		}			
		String messageId = intent.getExtras().getString("messageId");
		String messageState = intent.getExtras().getString("messageState");
		LogUtils.i(TAG, "onMessageUpdateState:" + messageId + "," + messageState);
		// Both checks must pass: a non-empty id, and a state equal to "2", which is reported as
		// "3". Any other state is ignored.
		if(messageId != null && !messageId.equals(""))
		{
			if (messageState != null && messageState.equals("2"))
			{
				onMessageRead(context, messageId, "3");
			}
		}
		// This runs on every path past the extras check, so re-handling the same Intent object
		// finds an empty id and reports nothing.
		erasureMessageInfo(intent);
	}


    private static void onMessageRead(final Context context,String messageId,String messageType){
        // 更新点读
       LogUtils.d(TAG,"onMessageRead:"+ messageId + ", " +messageType);
       // TextUtils.isEmpty rejects both null and "", so no task or request is created without an
       // id.
       if(TextUtils.isEmpty(messageId)){
           LogUtils.e(TAG,"Invalid Content, messageId is null!");
           return;
       }

        // 模块已初始化则立即上报，否则存为遗留任务
       if (ModulesManagerInSupport.isInited()) {
           LogUtils.d(TAG,"ModulesManager.isInited() : true");
           DeviceServiceAGImpl provider =  new DeviceServiceAGImpl();
           // The outcome is only logged; a failed mark is not retried or saved as a legacy task.
           provider.markMessage(messageId, messageType, new MessageMarkingListener() {
               @Override
               public void onMessageMarkingFinished(GPCExceptionV2 e, boolean result) {
                    if(e.isNone()){
                        LogUtils.i(TAG,"onMessageRead success");
                    } else {
                        LogUtils.i(TAG,"onMessageRead failed");
                    }
               }
           });
       } else {
           LogUtils.d(TAG,"ModulesManager.isInited() : false");
           // A new random UUID per call means repeated reads of the same message are saved as
           // separate tasks.
           LegacyTask task = new LegacyTask();
           task.setTaskId(UUID.randomUUID().toString());
           task.setType(1);
           task.setName("MessageRead");
           try {
               JSONObject dataJson = new JSONObject();
               dataJson.put("message_read_id", messageId);
               dataJson.put("message_read_type", messageType);
               task.setData(dataJson.toString());
           } catch (JSONException e) {
               LogUtils.e(TAG, "", e);
           }
           LogUtils.d(TAG, "save:" + task.toString());
           new LegacyTaskPersistence(context).save(task);
       }
    }

	private static void erasureMessageInfo(Intent intent){
		intent.putExtra("messageId","");
		intent.putExtra("messageState","0");
	}

    /**
     * Returns "5" only when the app is running and in the foreground; offline and background both
     * return "2".
     */
    public static String getAPPState(Context context) {
        String stream = "2";//Offline
        if(! DeviceUtil.isAPPRun(context)){
            //App is offline
			LogUtils.i(TAG,"Received message when app is offline");
        } else if(SDKBackgroundUtil.isAppInForeground(context)){
            //App in foreground
			LogUtils.i(TAG,"Received message when app in foreground");
            stream = "5";
        } else{
            //App in background
			LogUtils.i(TAG,"Received message when app in background");
        }

        return stream;
    }

}
