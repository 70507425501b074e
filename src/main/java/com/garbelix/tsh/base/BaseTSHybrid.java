/*
 * Adds notification handling to the operations base module, with subclasses choosing the display
 * style through getType. processNotificationData copies a push's id into the NotificationConfig as
 * its ticket id. notification shows the config through the factory for the current type, or
 * through the default activity notification when the module is not ready. notifyController posts
 * the config's fields as a JSON event. appearanceValue, set by setAppearance, reaches only the
 * type-specific factories.
 */
package com.garbelix.tsh.base;

import HHHTHHHHHtt.DialogNotificationImpl;
import HHHTHHHHHtt.ActivityNotificationImpl;
import HHHTHHHHHtt.NotificationFactory;

import android.app.Application;
import android.text.TextUtils;

import com.garbelix.operations.base.OperationsSDKBaseModule;
import com.garbelix.operations.notification.DefaultActivityNotificationImpl;
import com.garbelix.operations.notification.NotificationConfig;
import com.garbelix.operations.utils.EventHub;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.tsh.bean.TSHybridAppearance;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTSHybrid extends OperationsSDKBaseModule {

    public static final String TAG = "BaseTSHybrid";

    /** 默认资讯类型 **/
    public static final String TYPE_ACTIVITY = "TYPE_ACTIVITY";

    /** 弹窗资讯显示 **/
    public static final String TYPE_DIALOG = "TYPE_DIALOG";

    /**
     * Null until setAppearance is called; the default fallback in notification never receives it.
     */
    public TSHybridAppearance appearanceValue;

    public abstract String getType();

    /**
     * 按类型构建 NotificationFactory，未就绪时返回 null
     */
    public final NotificationFactory notificationFactory() {
        if (isReady()) {
            LogUtils.d(TAG, "isReady");
            // Any type other than TYPE_DIALOG, including null, gets the activity style.
            if (TYPE_DIALOG.equals(getType())) {
                LogUtils.d(TAG, "TSHDialogNotificationImpl");
                return new DialogNotificationImpl();
            } else {
                LogUtils.d(TAG, "TSHActivityNotificationImpl");
                return new ActivityNotificationImpl();
            }
        }
        return null;
    }

    /**
     * 显示未读信息通知
     *
     * @param application Application
     */
    @Override
    public void notification(Application application, NotificationConfig notificationConfig) {
        NotificationFactory notificationFactory = notificationFactory();
        if (notificationFactory != null) {
            notificationFactory.showNotification(application, notificationConfig, appearanceValue);
        } else {
            LogUtils.d(TAG, "DefaultNotificationFactory");
            new DefaultActivityNotificationImpl().notification(application, notificationConfig);
        }
    }

    @Override
    public boolean notifyController(NotificationConfig notificationConfig) {
        // Only non-empty fields are added. For title "Hi", empty content and ticket id "42", the
        // event body is {"title":"Hi","question_id":"42"}. A failure while filling is logged, and
        // the event is still posted with the fields added so far.
        JSONObject params = new JSONObject();
        try {
            if (!TextUtils.isEmpty(notificationConfig.getTitle())) {
                params.put("title", notificationConfig.getTitle());
            }
            if (!TextUtils.isEmpty(notificationConfig.getContent())) {
                params.put("content", notificationConfig.getContent());
            }
            if (!TextUtils.isEmpty(notificationConfig.getTicketId())) {
                params.put("question_id", notificationConfig.getTicketId());
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "notifyController", e);
        }
        return EventHub.Companion.postEvent("ACTION_TSH_NOTIFICATION",
                params.toString());
    }

    public void setAppearance(TSHybridAppearance appearance) {
        this.appearanceValue = appearance;
    }

    @Override
    public String payloadJsonKey() {
        return "m_crm";
    }

    @Override
    public void processNotificationData(NotificationConfig notificationConfig, JSONObject push) throws JSONException {
        String ticketId = "";
        // A missing or JSON-null id leaves the ticket id as the empty string, which
        // notifyController then omits.
        if (!push.isNull("id")) {
            ticketId = push.getString("id");
        }
        if (notificationConfig != null) {
            notificationConfig.setTicketId(ticketId);
        }
    }

    @Override
    public boolean didReceiveLinkOneMessage(int unReadNum,String crmMsg) {
        return false;
    }
}
