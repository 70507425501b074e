package com.syvitia.support.v2.sdk.utils.modules;

import android.app.Application;
import android.content.Context;

import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.eventcollection.internal.client.EventHub;
import com.syvitia.support.v2.sdk.notification.GPCNotificationCenter;
import com.syvitia.support.v2.sdk.utils.modules.cache.CacheModule;
import com.syvitia.support.v2.sdk.utils.modules.familyurl.LocalConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The hub of the v2 support layer: it holds the SDK modules, drives them through the lifecycle
 * (pre-init, async init, init finished, destroy) and fans out game, user and session id changes.
 * Modules run in registration order; the notification center comes first so the others can
 * observe from their onPreInit.
 */
public final class ModulesManagerInSupport {

    private static volatile Context context;
    private static volatile boolean inited;
    private static LocalConfigManager localConfigManager;

    private static final GPCNotificationCenter notificationCenter = new GPCNotificationCenter();
    private static final PathModule pathModule = new PathModule();
    private static final CacheModule cacheModule = new CacheModule();
    private static final DataCenterModule dataCenterModule = new DataCenterModule();
    private static final LogModule logModule = new LogModule();
    private static final ServiceFactoryModule serviceFactory = new ServiceFactoryModule();
    private static final DynamicModule dynamicModule = new DynamicModule();
    private static final EventHub eventHub = new EventHub();

    private static final List<Module> modules = Collections.unmodifiableList(new ArrayList<Module>() {{
        add(notificationCenter);
        add(pathModule);
        add(cacheModule);
        add(dataCenterModule);
        add(logModule);
        add(serviceFactory);
        add(ServerTimeModule.sharedInstance());
        add(new I18NModule());
        add(new ConfigurationSyncModule());
        add(new LegacyTaskModule());
        add(dynamicModule);
        add(eventHub);
    }});

    private ModulesManagerInSupport() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ModulesManagerInSupport.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isInited() {
        return inited;
    }

    public static void onCreate() {
    }

    public static void onPreInit(Application application, GPCConfiguration configuration) {
        setContext(application);
        for (Module module : modules) {
            module.onPreInit(application, configuration);
        }
    }

    public static void onAsyncInit() {
        for (Module module : modules) {
            module.onAsyncInit();
        }
    }

    public static void onInitSDKFinish() {
        inited = true;
        for (Module module : modules) {
            module.onInitFinish();
        }
    }

    public static void onDestroy() {
        for (Module module : modules) {
            module.onDestroy();
        }
        inited = false;
    }

    public static void onGameIdChange(String oldGameId, String newGameId) {
        for (Module module : modules) {
            module.onGameIdChange(oldGameId, newGameId);
        }
    }

    public static void onIGXIdChange(String oldUserId, String newUserId) {
        for (Module module : modules) {
            module.onUserIdChange(oldUserId, newUserId);
        }
    }

    public static void onSessionIdChange(String oldSessionId, String newSessionId) {
        for (Module module : modules) {
            module.onSessionIdChange(oldSessionId, newSessionId);
        }
    }

    /**
     * The registered module of that class, else one DynamicModule loaded, else null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Module> T module(Class<T> moduleClass) {
        for (Module module : modules) {
            if (moduleClass.isInstance(module)) {
                return (T) module;
            }
        }
        return dynamicModule.module(moduleClass);
    }

    public static EventHub eventHub() {
        return eventHub;
    }

    public static GPCNotificationCenter notificationCenter() {
        return notificationCenter;
    }

    public static PathModule pathModule() {
        return pathModule;
    }

    public static CacheModule cacheModule() {
        return cacheModule;
    }

    public static DataCenterModule dataCenterModule() {
        return dataCenterModule;
    }

    public static LogModule logModule() {
        return logModule;
    }

    public static ServiceFactoryModule serviceFactory() {
        return serviceFactory;
    }

    public static synchronized LocalConfigManager getLocalConfigManager() {
        if (localConfigManager == null) {
            localConfigManager = new LocalConfigManager();
        }
        return localConfigManager;
    }
}
