/*
 * Posts a notification through the inherited post, handing it the config and the intent that the
 * inherited openPanel builds from the application, config and appearance; both helpers come from
 * DefaultActivityNotificationImpl.
 */
package HHHTHHHHHtt;

import android.app.Application;

import com.garbelix.operations.notification.DefaultActivityNotificationImpl;
import com.garbelix.operations.notification.NotificationConfig;
import com.garbelix.tsh.bean.TSHybridAppearance;

/**
 * The notification opens the panel's own screen, in the game's appearance.
 */
public class ActivityNotificationImpl extends DefaultActivityNotificationImpl implements NotificationFactory {
    @Override
    public void showNotification(Application application, NotificationConfig config, TSHybridAppearance appearance) {
        post(application, config, openPanel(application, config, appearance));
    }
}
