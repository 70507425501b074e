package com.garbelix.operations.base;

/**
 * How the Operations screens run: pickers through system intents, and the ticket-service panel
 * as a dialog over the game instead of its own activity.
 */
public class RunningTimeConfiguration {
    private static final RunningTimeConfiguration INSTANCE = new RunningTimeConfiguration();

    public volatile boolean isIntentModel = true;
    public volatile boolean isTSHDialogModel = false;

    public static RunningTimeConfiguration getInstance() {
        return INSTANCE;
    }
}
