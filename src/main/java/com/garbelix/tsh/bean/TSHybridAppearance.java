package com.garbelix.tsh.bean;

/**
 * How the ticket-service panel's header looks; unset values keep the panel's defaults.
 */
public class TSHybridAppearance {
    /** e.g. "#1E88E5" */
    public String headerBackgroundColor;
    /** Drawable resource ids; 0 keeps the default icon. */
    public int backButtonIcon;
    public int exitButtonIcon;
}
