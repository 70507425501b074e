package HHHTHHHHHtt;

import android.app.Application;
import android.content.Intent;

import com.garbelix.operations.notification.DefaultActivityNotificationImpl;
import com.garbelix.operations.notification.NotificationConfig;
import com.garbelix.tsh.bean.TSHybridAppearance;

/**
 * In dialog mode the panel lives over the game: the notification brings the game to the front.
 */
public class DialogNotificationImpl extends DefaultActivityNotificationImpl implements NotificationFactory {
    @Override
    public void showNotification(Application application, NotificationConfig config, TSHybridAppearance appearance) {
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        if (launch == null) {
            launch = openPanel(application, config, appearance);
        }
        post(application, config, launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
