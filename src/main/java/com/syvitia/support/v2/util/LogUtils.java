/*
 * Gives this package its own static logging entry points. Each output method returns early when
 * the process-wide sEnable flag is false. The two-argument w and e overloads pass through their
 * three-argument forms with a null throwable, so those levels have one forwarding point each.
 */
package com.syvitia.support.v2.util;

import android.content.Context;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;

/**
 * Forwards to com.syvitia.support.util.LogUtils. With sEnable false every output method here is
 * silent, while init, setDebugMode and isDebugMode still pass through.
 */
public class LogUtils {
	public final static String MODULE_APPCONF = "AppConf";
	private static Context context;

	public static void init(Context ctx)
	{
		com.syvitia.support.util.LogUtils.init(ctx);
	}

	/**
	 * Shared by every caller in the process; it starts true, so logging is on until
	 * setEnabel(false).
	 */
	protected static boolean sEnable = true;

	/**
	 * Read only by loadDefaultLogAdapters and set through setShadowIsLoadDefaultLogAdapters.
	 */
	protected static boolean sIsLoadDefaultLogAdapters = true;

	public static void loadDefaultLogAdapters()
	{
		if(!sIsLoadDefaultLogAdapters) {
			return;
		}
	}

	public static void v(String tag, String msg) {
		if(!sEnable) return;
        com.syvitia.support.util.LogUtils.v(tag, msg);
	}

	public static void d(String msg)
	{
		if(!sEnable) return;
		// Logs with an empty tag.
		d("", msg);
	}

	public static void d(String tag, String msg) {
		if(!sEnable) return;
        com.syvitia.support.util.LogUtils.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable e)
	{
		if(!sEnable) return;
        com.syvitia.support.util.LogUtils.d(tag, msg, e);
	}

	public static void i(String tag, String msg) {
		if(!sEnable) return;
        com.syvitia.support.util.LogUtils.i(tag, msg);
	}

	public static void i(String tag, String msg, Throwable e) {
		if(!sEnable) return;
        com.syvitia.support.util.LogUtils.i(tag, msg, e);
	}

	public static void w(String tag, String msg) {
        if(!sEnable) return;
		w(tag, msg, null);
	}

	public static void w(String tag, String msg, Throwable e) {
        if(!sEnable) return;
        com.syvitia.support.util.LogUtils.w(tag, msg, e);
	}

	public static void e (String tag, GPCExceptionV2 exception) {
		if(!sEnable) return;
		// Logs only for a non-null exception whose isNone() is false. The text comes from toString
		// and no throwable is passed, so no stack trace is printed.
		if(exception != null && !exception.isNone()) {
			e(tag, "occurs " + "Exception:" + exception.toString(), null);
		}
	}

	public static void e (String tag, String msg) {
		// Has no check of its own; the three-argument e applies the enable flag.
		e (tag,msg,null);
	}

	public static void e (String tag, String msg, Throwable e)
	{
		if(!sEnable) return;
        com.syvitia.support.util.LogUtils.e(tag, msg, e);
	}

	public static void logFlow(String flow, String msg) {
        if(!sEnable) return;
        // For example, logFlow("Login", "start") logs "[Login] start" at info level under tag
        // FLOW.
        i("FLOW",  String.format("[%s] %s", flow, msg));
	}

	public static void setDebugMode(boolean debugMode) {
		// Ignores sEnable and changes the delegate's setting directly.
		com.syvitia.support.util.LogUtils.setDebugMode(debugMode);
	}

	public static void setEnabel(boolean bEnable)
	{
		sEnable = bEnable;
	}

	public static boolean isDebugMode()
	{
		return com.syvitia.support.util.LogUtils.isDebugMode();
	}

	public static void setShadowIsLoadDefaultLogAdapters(boolean isLoadDefaultLogAdapters)
	{
		sIsLoadDefaultLogAdapters = isLoadDefaultLogAdapters;
	}


}
