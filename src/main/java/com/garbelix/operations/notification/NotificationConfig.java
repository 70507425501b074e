/*
 * Carries one remote message's texts, icons and ticket id from OperationsSDKBaseModule to the
 * notification code. Texts and icons are fixed when it is built. Only the ticket id can change
 * later, so it can be filled in once the payload has been parsed.
 */
package com.garbelix.operations.notification;

/**
 * One notification of a remote message: its texts, the ticket it is about, and its icons.
 */
public class NotificationConfig {
    private String title;
    private String content;
    /**
     * Null until set; post and openPanel both handle null.
     */
    private String ticketId;
    private int smallIcon;
    private int largeIcon;

    public NotificationConfig(String title, String content, int smallIcon, int largeIcon) {
        this.title = title;
        this.content = content;
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public int getLargeIcon() {
        return largeIcon;
    }
}
