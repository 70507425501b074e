/*
 * Holds one push message's text, mqId, display and messageState strings, which are filled through
 * setters before the object is handed to the push message listeners.
 */
package com.syvitia.support.v2.sdk.bean;

/**
 * A push message as handed to the push message listeners.
 */
public class GPCPushCommonMessageInfo {
    private String message;
    private String mqId;
    private String display;
    private String messageState;

    public String getMessage() {
        return message;
    }

    /**
     * The text is stored as given, with no check for null or empty.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void setMqId(String mqId) {
        this.mqId = mqId;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setMessageState(String messageState) {
        this.messageState = messageState;
    }
}
