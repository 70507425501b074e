/*
 * Loads the payment module by reflection from its class name, so it is used only when that class
 * can be found and instantiated. Each lifecycle and id-change callback is then forwarded to every
 * loaded module in list order. onPreInit is the only place modules are loaded. Before it runs, the
 * forwarding methods do nothing and module() returns null. The name-keyed map lets callers fetch a
 * loaded module by its class.
 */
package com.syvitia.support.sdk.utils.modules;

import android.content.Context;

import com.syvitia.support.sdk.utils.modules.annotation.ModuleTarget;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.v2.sdk.GPCConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentDynamicModule implements com.syvitia.support.v2.sdk.utils.modules.Module {
	private static final String TAG = "DynamicModule";

	public static final String PAYMENT_MODULE = "com.syvitia.support.sdk.utils.modules.PaymentModule";
	private List<com.syvitia.support.v2.sdk.utils.modules.Module> modules = new ArrayList<com.syvitia.support.v2.sdk.utils.modules.Module>();
	private Map<String, com.syvitia.support.v2.sdk.utils.modules.Module> clzNameTomoduleMap = new HashMap<String, com.syvitia.support.v2.sdk.utils.modules.Module>();

	@Override
	public void onPreInit(Context context, GPCConfiguration configuration) {
		// If loading fails, modules stays empty, a warning is logged, and every later callback
		// becomes a no-op. A second onPreInit appends a new instance, so the list then holds two
		// modules while the map keeps only the newest.
		com.syvitia.support.v2.sdk.utils.modules.Module module = loadDynamicModule(PAYMENT_MODULE);
		if (module != null) {
			modules.add(module);
			clzNameTomoduleMap.put(PAYMENT_MODULE, module);
		} else {
			LogUtils.w(TAG, "PaymentModule is null.");
		}

		// Forwarding happens after loading so the new module gets the same context and
		// configuration as its first lifecycle call.
		for (com.syvitia.support.v2.sdk.utils.modules.Module m : modules) {
			m.onPreInit(context, configuration);
		}
	}

	/**
	 * newInstance needs an accessible no-argument constructor. A missing class is logged at debug
	 * level. Any other failure, such as instantiation, access, or the cast to Module, is logged as
	 * an error. Both cases return null. The ModuleTarget annotation is read only for logging.
	 */
	private com.syvitia.support.v2.sdk.utils.modules.Module loadDynamicModule(String clzName) {
		try {
			Class<?> clazz = Class.forName(clzName);
			com.syvitia.support.v2.sdk.utils.modules.Module module = (com.syvitia.support.v2.sdk.utils.modules.Module) clazz.newInstance();
			ModuleTarget annotation = clazz.getAnnotation(ModuleTarget.class);
			if (annotation != null) {
				LogUtils.d(TAG, "value:" + annotation.value());
			}
			return module;
		} catch (ClassNotFoundException e) {
			LogUtils.d(TAG, "ClassNotFoundException:" + e.toString());
		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
		}
		return null;
	}

	@Override
	public void onAsyncInit() {
		for (com.syvitia.support.v2.sdk.utils.modules.Module m : modules) {
			m.onAsyncInit();
		}
	}

	@Override
	public void onInitFinish() {
		for (com.syvitia.support.v2.sdk.utils.modules.Module m : modules) {
			m.onInitFinish();
		}
	}

	@Override
	public void onDestroy() {
		for (com.syvitia.support.v2.sdk.utils.modules.Module m : modules) {
			m.onDestroy();
		}
	}

	@Override
	public void onGameIdChange(String oldVal, String newVal) {
		for (com.syvitia.support.v2.sdk.utils.modules.Module m : modules) {
			m.onGameIdChange(oldVal, newVal);
		}
	}

	@Override
	public void onUserIdChange(String oldVal, String newVal) {
		for (com.syvitia.support.v2.sdk.utils.modules.Module m : modules) {
			m.onUserIdChange(oldVal, newVal);
		}

	}

	@Override
	public void onSessionIdChange(String oldVal, String newVal) {
		for (com.syvitia.support.v2.sdk.utils.modules.Module m : modules) {
			m.onSessionIdChange(oldVal, newVal);
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends com.syvitia.support.v2.sdk.utils.modules.Module> T module(Class<T> clz) {
		// The lookup key is clz.getName(), which matches PAYMENT_MODULE only when clz is
		// PaymentModule. Any other class returns null.
		return (T) clzNameTomoduleMap.get(clz.getName());
	}
}
