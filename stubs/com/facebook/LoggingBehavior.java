// Stand-in for the Facebook SDK (a social SDK that can't be had here): what the SDK writes to the log.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
