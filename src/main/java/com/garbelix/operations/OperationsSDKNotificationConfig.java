package com.garbelix.operations;

/**
 * Icons of the notifications the Operations SDK posts for remote messages.
 */
public class OperationsSDKNotificationConfig {
    private int smallIcon;
    private int largeIcon;

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public int getLargeIcon() {
        return largeIcon;
    }
}
