/*
 * Routes log calls through a static list of log adapters, wrapping each call in an IGGLogEntity
 * that carries the tag, message, Log priority and an optional throwable. Nothing is emitted until
 * init has run, because log checks isInited first. init replaces the list with a single
 * context-aware adapter. The debug-mode flag is only stored and returned here.
 */
package com.syvitia.support.util;

import android.content.Context;
import android.util.Log;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.util.log.adapter.IGGLogAdapter;
import com.syvitia.support.util.log.adapter.IGGLogcatAdapter;
import com.syvitia.support.util.log.adapter.IGGUnconditionalLogcatAdapter;
import com.syvitia.support.util.log.bean.IGGLogEntity;
import com.syvitia.support.util.log.format.IGGLogcatFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LogUtils {
    private static List<IGGLogAdapter> sLogBridges = new ArrayList<>();
    private static AtomicBoolean isInited = new AtomicBoolean(false);

    static {
        sLogBridges = new ArrayList<>();
        sLogBridges.add(new IGGUnconditionalLogcatAdapter(new IGGLogcatFormat()));
    }

    private static boolean sIsDebugMode = false;

    public static void init(Context context) {
        // compareAndSet lets only the first call replace the adapter list; later calls change
        // nothing, even when they pass another context.
        if (isInited.compareAndSet(false, true)) {
                sLogBridges = new ArrayList<>();
                sLogBridges.add(new IGGLogcatAdapter(context, new IGGLogcatFormat()));
        }
    }

    public static void v(String tag, String msg) {
        log(new IGGLogEntity(tag, msg, Log.VERBOSE, null));
    }

    public static void d( String msg) {
        d("", msg);
    }

    public static void d(String tag, String msg) {
        log(new IGGLogEntity(tag, msg, Log.DEBUG, null));
    }
    public static void d(String tag, String msg,Throwable throwable) {
        log(new IGGLogEntity(tag, msg, Log.DEBUG,throwable));
    }
    public static void i(String tag, String msg) {
        log(new IGGLogEntity(tag, msg, Log.INFO, null));
    }
    public static void i(String tag, String msg, Throwable throwable) {
        log(new IGGLogEntity(tag, msg, Log.INFO, throwable));
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        log(new IGGLogEntity(tag, msg, Log.WARN, throwable));
    }
    public static void e(String tag, IGGSupportException exception) {
        // A null exception, or one reporting isNone, produces no log entry.
        if (null == exception || exception.isNone())
            return;

        e(tag, "occurs IGGSupportException:" + exception.toString(), null);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }
    public static void e(String tag, String msg, Throwable throwable) {
        log(new IGGLogEntity(tag, msg, Log.ERROR, throwable));
    }
    private static void log(IGGLogEntity logEntity) {
        if (!isInited.get())
            return;

        // Each adapter gets its own clone, so one adapter's changes to the entity cannot reach the
        // next. An exception from one adapter is swallowed so that the remaining adapters still
        // run.
        for (IGGLogAdapter logBridge : sLogBridges) {
            try {
                logBridge.log(logEntity.clone());
            } catch (Exception e) {

            }
        }
    }

    public static void setDebugMode(boolean isDebugMode) {
        sIsDebugMode = isDebugMode;
    }

    public static boolean isDebugMode() {
        return sIsDebugMode;
    }

}
