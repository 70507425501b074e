/*
 * Keeps a global map from class names to substitute objects, which the factories check before
 * building their default implementations.
 */
package com.syvitia.support.v2.sdk.utils.factory;

import com.syvitia.support.v2.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class ModuleBaseFactory {
    private static final String TAG = "ModuleBaseFactory";

    /**
     * Keys must equal Class.getName() of the requested type for getSpyObject to find them.
     */
    public static Map<String, Object> sServiceImplMap = new HashMap<>();

    /**
     * A later call with the same key replaces the earlier spy; registering null makes the factory
     * fall back to its default.
     */
    public static void addSpy(String key, Object spy) {
        sServiceImplMap.put(key, spy);
    }

    public static <T> T getSpyObject(Class<T> clazz){
        try {
            if (sServiceImplMap.containsKey(clazz.getName())) {
                // A key present with a null value yields null, the same as an absent key.
                return (sServiceImplMap.get(clazz.getName()) == null) ? null :
                        (T) sServiceImplMap.get(clazz.getName());
            }
        }
        catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return null;
    }
}
