/*
 * Formats log lines as ClassName -> method() : message under one fixed tag and drops any below a
 * process-wide minimum priority. Each instance contributes only its class name or text; the level
 * and the optional OnLogger listener are static, so setLoggerLevel and setOnLoggerListener affect
 * every Logger at once. The public level methods all funnel into the private log, which hands the
 * line to the listener or writes it through android.util.Log.
 */
package com.brirodex.mobile.sdk.utils;

import android.util.Log;

public class Logger {

    private final String className;
    private static final String TAG = "UN-SDK";

    private static final String arrow = " -> ";
    private static final String Brackets = "()";
    private static final String colon = " : ";
    private static final String EMPTY = "";
    private static OnLogger listener;
    /**
     * VERBOSE is the lowest standard Log priority, so by default nothing is filtered out.
     */
    private static int priorityLevel = Log.VERBOSE;

    public Logger(final Class<?> clazz) {
        this.className = clazz.getSimpleName();
    }

    public Logger(final String text) {
        this.className = text;
    }

    /**
     * get current logger Level
     *
     * @return levels
     */
    public static int getLoggerLevel() {
        return priorityLevel;
    }

    private void log(final int priority, final String methodName, final String message) {
        log(priority, methodName, message, null);
    }

    /**
     * With a null methodName the message is passed on unchanged. Example: a Logger built for
     * SensorManager calling e("init", "boom") produces SensorManager -> init() : boom.
     */
    private void log(final int priority, final String methodName, String message, Throwable throwable) {

        if (!shouldCreateLog(priority)) {
            return;
        }
        if (methodName != null) {
            //noinspection StringBufferWithoutInitialCapacity
            StringBuilder sb = new StringBuilder();
            sb.append(className);
            sb.append(arrow);
            sb.append(methodName);
            sb.append(Brackets);
            sb.append(colon);
            sb.append(message);
            message = sb.toString();
        }

        // A registered listener replaces Log output entirely and receives the throwable, which may
        // be null.
        if (listener != null) {
            listener.log(priority, TAG, message, throwable);
        } else {
            // println writes the message without a stack trace; when a throwable is present, the
            // level-specific call writes the message again with the trace. Priorities outside
            // VERBOSE to ERROR, such as ASSERT, get only the println line.
            Log.println(priority, TAG, message);
            if (throwable == null) return;
            switch (priority) {
                case Log.VERBOSE:
                    Log.v(TAG, message, throwable);
                    break;
                case Log.DEBUG:
                    Log.d(TAG, message, throwable);
                    break;
                case Log.INFO:
                    Log.i(TAG, message, throwable);
                    break;
                case Log.WARN:
                    Log.w(TAG, message, throwable);
                    break;
                case Log.ERROR:
                    Log.e(TAG, message, throwable);
                    break;

            }
        }
    }

    /**
     * Only the listener is cleared; the priority level keeps its current value.
     */
    public static void release() {
        listener = null;
    }

    /**
     * set logger levels
     *
     * @param priority Log.VERBOSE, Log.ERROR
     */
    public static void setLoggerLevel(int priority) {
        priorityLevel = priority;
    }

    public static void setOnLoggerListener(OnLogger log) {
        listener = log;
    }

    /**
     * Relies on the numeric order of the Log constants, VERBOSE 2 up to ERROR 6. Example: after
     * setLoggerLevel(Log.WARN), DEBUG (3) is rejected and ERROR (6) passes. Callers also use it to
     * skip building messages that would be dropped.
     */
    public static boolean shouldCreateLog(final int priority) {
        return priority >= priorityLevel;
    }

    public void d(final String methodName, final String message) {
        log(Log.DEBUG, methodName, message);
    }

    public void d(final String methodName, final String message, final Throwable throwable) {
        log(Log.DEBUG, methodName, message, throwable);
    }

    /**
     * The throwable-only overloads pass an empty message, giving Name -> method() : followed by
     * the trace.
     */
    public void d(final String methodName, final Throwable throwable) {
        log(Log.DEBUG, methodName, EMPTY, throwable);
    }

    public void e(final String methodName, final String message) {
        log(Log.ERROR, methodName, message);
    }

    public void e(final String methodName, final String message, final Throwable throwable) {
        log(Log.ERROR, methodName, message, throwable);
    }

    public void e(final String methodName, final Throwable throwable) {
        log(Log.ERROR, methodName, EMPTY, throwable);
    }

    public void i(final String methodName, final String message) {
        log(Log.INFO, methodName, message);
    }

    public void i(final String methodName, final String message, final Throwable throwable) {
        log(Log.INFO, methodName, message, throwable);
    }

    public void i(final String methodName, final Throwable throwable) {
        log(Log.INFO, methodName, EMPTY, throwable);
    }

    public void v(final String methodName, final String message) {
        log(Log.VERBOSE, methodName, message);
    }

    public void v(final String methodName, final String message, final Throwable throwable) {
        log(Log.VERBOSE, methodName, message, throwable);
    }

    public void v(final String methodName, final Throwable throwable) {
        log(Log.VERBOSE, methodName, EMPTY, throwable);
    }

    public void w(final String methodName, final String message) {
        log(Log.WARN, methodName, message);
    }

    public void w(final String methodName, final String message, final Throwable throwable) {
        log(Log.WARN, methodName, message, throwable);
    }

    public void w(final String methodName, final Throwable throwable) {
        log(Log.WARN, methodName, EMPTY, throwable);
    }

    /**
     * Receives the priority, the fixed tag, the already formatted message and the throwable, which
     * may be null.
     */
    public interface OnLogger {
        void log(int priority, String tag, String message, Throwable throwable);
    }
}// end of class
