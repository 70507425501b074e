/*
 * Static log dispatcher: each level method wraps the tag, message, priority and optional throwable
 * into an IGGLogEntity and passes it to log, which hands a clone to every registered adapter.
 * Nothing is output until init has run; its first call registers a single logcat adapter, and
 * compareAndSet makes every later call do nothing. The debug-mode flag is stored separately and is
 * not read by the logging path here.
 */
package com.syvitia.util;

import android.content.Context;
import android.util.Log;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.support.util.log.adapter.IGGLogAdapter;
import com.syvitia.support.util.log.adapter.IGGLogcatAdapter;
import com.syvitia.support.util.log.bean.IGGLogEntity;
import com.syvitia.support.util.log.format.IGGLogcatFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LogUtils {
	public static final String MODULE_APPCONF = "AppConf";
	// workflow
    public static final String FOLW_INIT_IGGSDK = "Init IGGSDK";
    public static final String FOLW_LOGIN = "Login";
    public static final String FOLW_PAYMENT = "Payment";

    /**
     * Replaced in init, so the only adapter is the logcat one added there.
     */
    private static List<IGGLogAdapter> sLogBridges = new ArrayList<IGGLogAdapter>();

	private static AtomicBoolean isInited = new AtomicBoolean(false); 
	/**
	 * Only written by setDebugMode and read by isDebugMode; it does not filter messages here.
	 */
	private static boolean sIsDebugMode = false;
	
	public static void init(Context context) {
		
		// compareAndSet lets only the first caller set up the adapters, even if several threads
		// call init at once.
		if (isInited.compareAndSet(false, true)) {
			
			sLogBridges = new ArrayList<IGGLogAdapter>();

			// logcat output
    		sLogBridges.add(new IGGLogcatAdapter(context, new IGGLogcatFormat()));
    		
		}
		
	}
	
	public static void v(String tag, String msg) {
		log(new IGGLogEntity(tag, msg, Log.VERBOSE, null));
	}
	
	public static void d(String msg) {
		// The one-argument form logs with an empty tag.
		d("", msg);
	}

	public static void d(String tag, String msg) {
		log(new IGGLogEntity(tag, msg, Log.DEBUG, null));
	}
	
	public static void i(String tag, String msg) {
		log(new IGGLogEntity(tag, msg, Log.INFO, null));
	}
	
	public static void w(String tag, String msg) {
		w(tag, msg, null);
	}
	
	public static void w(String tag, String msg, Throwable t) {
		log(new IGGLogEntity(tag, msg, Log.WARN, t));
	}

	public static void e(String tag, IGGException e) {
		// A null exception or one whose isNone() returns true logs nothing; any other is logged at
		// error level with the "occurs IGGException:" prefix.
		if (e != null && !e.isNone()) {
			e(tag, "occurs IGGException:" + e.toString(), null);
		}
	}
	
	public static void e(String tag, String msg) {
		e(tag, msg, null);
	}
	
	public static void e(String tag, String msg, Throwable t) {
		log(new IGGLogEntity(tag, msg, Log.ERROR, t));
	}
	
	private static void log(IGGLogEntity entity) {
		// Before init every message is silently dropped.
		if (! isInited.get()) {
			return;
		}
		
		java.util.Iterator<IGGLogAdapter> it = sLogBridges.iterator();
		while(it.hasNext()) {
			try {
				// Each adapter receives its own clone rather than the shared entity.
				it.next().log(entity.clone());
			} catch (Exception e) {
				// a failing adapter must not affect the others
			}
		}
	}

	public static void setDebugMode(boolean debug) {
		sIsDebugMode = debug;
	}
	
	public static boolean isDebugMode() {
		return sIsDebugMode;
	}
}
