package HHHTHHHHHtt;

import android.app.Application;

import com.garbelix.operations.notification.NotificationConfig;
import com.garbelix.tsh.bean.TSHybridAppearance;

/**
 * Shows a ticket-service notification the way the panel is shown (own screen or dialog).
 */
public interface NotificationFactory {
    void showNotification(Application application, NotificationConfig config, TSHybridAppearance appearance);
}
