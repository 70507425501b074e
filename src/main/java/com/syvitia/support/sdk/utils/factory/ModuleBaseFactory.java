/*
 * Keeps one shared map from an interface name string to an implementation object. addSpy stores
 * entries and getSpyObject finds them by the fully qualified name of the class it is given.
 */
package com.syvitia.support.sdk.utils.factory;

import com.syvitia.support.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class ModuleBaseFactory {
	private static final String TAG = "ModuleBaseFactory";

	public static Map<String, Object> sServiceImplMap = new HashMap<String, Object>();

	public static void addSpy(String spyInterface, Object object) {
		sServiceImplMap.put(spyInterface, object);
	}

	/**
	 * The key is spyInterface.getName(), so addSpy must have used that exact fully qualified name.
	 * A missing key, a stored null, or an exception during lookup all return null.
	 */
	public static <T> T getSpyObject(Class<T> spyInterface) {
		try {
			if (sServiceImplMap.containsKey(spyInterface.getName())) {
				if (sServiceImplMap.get(spyInterface.getName()) == null) {
					return null;
				}
				return (T) sServiceImplMap.get(spyInterface.getName());
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
		}
		return null;
	}
}
