/*
 * Immutable value passed to the log adapters; every field is fixed at construction and only read
 * through getters.
 */
package com.syvitia.support.util.log.bean;

/**
 * One log entry: tag, message, android.util.Log priority and an optional throwable.
 */
public class IGGLogEntity implements Cloneable {
    private final String tag;
    private final String msg;
    private final int priority;
    private final Throwable throwable;

    public IGGLogEntity(String tag, String msg, int priority, Throwable throwable) {
        this.tag = tag;
        this.msg = msg;
        this.priority = priority;
        this.throwable = throwable;
    }

    public String getTag() {
        return tag;
    }

    public String getMsg() {
        return msg;
    }

    public int getPriority() {
        return priority;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public IGGLogEntity clone() {
        return new IGGLogEntity(tag, msg, priority, throwable);
    }
}
