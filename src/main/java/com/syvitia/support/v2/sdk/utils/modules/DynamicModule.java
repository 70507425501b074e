/*
 * Acts as a composite module: it loads optional modules by class name through reflection and
 * forwards every lifecycle call to the ones that loaded. Classes that are absent or fail to
 * instantiate are skipped with a log message. The modules list sets the call order, Misc first and
 * then Payment. The map lets callers fetch a loaded module by its class.
 */
package com.syvitia.support.v2.sdk.utils.modules;

import android.content.Context;

import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.utils.modules.annotation.ModuleTarget;
import com.syvitia.support.v2.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicModule implements Module {

    private static final String TAG = "DynamicModule";

    /**
     * These names serve both as Class.forName targets and as keys in clzNameTomoduleMap.
     */
    public final static String PAYMENT_MODULE = "com.syvitia.support.sdk.utils.modules.PaymentModule";
    public final static String MISC_MODULE = "com.syvitia.support.v2.sdk.utils.modules.MiscModule";

    private List<Module> modules = new ArrayList<Module>();
    private Map<String, Module> clzNameTomoduleMap = new HashMap<String, Module>();


    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {

        // Misc is loaded before Payment, and that order fixes the order of every forwarded
        // lifecycle call.
        Module miscModule = loadDynamicModule(MISC_MODULE);
        if (miscModule != null) {
            modules.add(miscModule);
            clzNameTomoduleMap.put(MISC_MODULE, miscModule);
        } else {
            LogUtils.w(TAG, "MiscModule is null.");
        }


        Module paymentModule = loadDynamicModule(PAYMENT_MODULE);
        if (paymentModule != null) {
            modules.add(paymentModule);
            clzNameTomoduleMap.put(PAYMENT_MODULE, paymentModule);
        } else {
            LogUtils.w(TAG, "PaymentModule is null.");
        }

        // Only modules that loaded receive onPreInit, and each gets the same context and
        // configuration.
        for (Module module : modules) {
            module.onPreInit(context, configuration);
        }

    }

    // loads an optional module by class name; returns null when it is not available
    private Module loadDynamicModule(String name) {
        Module module = null;
        try {
            Class<?> clzz = Class.forName(name);
            // newInstance needs an accessible no-argument constructor; a failure there, or a class
            // that is not a Module, lands in the generic catch and yields null.
            module = (Module) clzz.newInstance();
            // The annotation value is only logged and does not affect loading.
            ModuleTarget moduleTarget = clzz.getAnnotation(ModuleTarget.class);
            if (moduleTarget != null) {
                LogUtils.d(TAG, "value:" + moduleTarget.value());
            }
        } catch (ClassNotFoundException ce) {
            // An absent class is logged at debug level and any other failure at error level; both
            // return null.
            LogUtils.d(TAG, "ClassNotFoundException:" + ce.toString());
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return module;
    }

    @Override
    public void onAsyncInit() {

        for (Module module : modules) {
            module.onAsyncInit();
        }
    }

    @Override
    public void onInitFinish() {

        for (Module module : modules) {
            module.onInitFinish();
        }
    }

    @Override
    public void onDestroy() {

        for (Module module : modules) {
            module.onDestroy();
        }
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {
        for (Module module : modules) {
            module.onGameIdChange(oldGameId, newGameId);
        }
    }

    @Override
    public void onUserIdChange(String oldUserId, String newUserId) {
        for (Module module : modules) {
            module.onUserIdChange(oldUserId, newUserId);
        }
    }

    @Override
    public void onSessionIdChange(String oldString, String newSessionId) {
        for (Module module : modules) {
            module.onSessionIdChange(oldString, newSessionId);
        }
    }

    public <T extends Module> T module(Class<T> moduleClass) {

        // The lookup is by fully qualified name, so it returns non-null only for a class named by
        // one of the constants that loaded. For example, module(MiscModule.class) matches
        // MISC_MODULE. The cast is unchecked.
        return (T) clzNameTomoduleMap.get(moduleClass.getName());

    }
}
