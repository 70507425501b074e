/*
 * Loads a named app configuration from three kinds of remote address, tried one after another, and
 * falls back to a locally stored copy when all three fail. Each public load call goes through
 * load, which uses an atomic flag to allow one request at a time and stores the name, format, type
 * and listener in the shared config field. The three address loaders then start each other from
 * their failure callbacks. A remote success is tagged, posted as a notification, saved to storage
 * and passed to the listener. The final failure reads storage and reports the result as a failed
 * load that carries any backup found.
 */
package com.syvitia.support.v2.sdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.v2.sdk.GPCConfigurationManager;
import com.syvitia.support.v2.sdk.GPCSDKConstant;
import com.syvitia.support.v2.sdk.bean.GPCAppConfig;
import com.syvitia.support.v2.sdk.bean.GPCAppConfigBackup;
import com.syvitia.support.v2.sdk.bean.GPCEasternStandardTime;
import com.syvitia.support.v2.sdk.bean.GPCExternalAppConfig;
import com.syvitia.support.v2.sdk.bean.GPCPrimaryAppConfig;
import com.syvitia.support.v2.sdk.bean.GPCPrimaryAppConfigBackup;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.notification.GPCNotification;
import com.syvitia.support.v2.sdk.notification.bean.LoadedAppConfigEvent;
import com.syvitia.support.v2.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.syvitia.support.v2.sdk.service.appconf.AppConfMatcher;
import com.syvitia.support.v2.sdk.service.appconf.GPCAppConfData;
import com.syvitia.support.v2.sdk.service.appconf.LoadAppConfigFormServerRunnable;
import com.syvitia.support.v2.sdk.service.interceptors.UserDefined304Interceptor;
import com.syvitia.support.v2.sdk.service.request.general.ILegacyServiceClient;
import com.syvitia.support.v2.sdk.utils.common.config.AppConfDataGenerator;
import com.syvitia.support.v2.sdk.utils.common.config.AppConfigStorage;
import com.syvitia.support.v2.sdk.utils.common.config.bean.AppConfigBackup;
import com.syvitia.support.v2.sdk.utils.factory.Factory;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.sdk.utils.modules.matcher.IURLMatcher;
import com.syvitia.support.v2.util.BusinessFlowLogger;
import com.syvitia.support.v2.util.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class GPCAppConfigService {
    private static String TAG = GPCAppConfigService.class.getSimpleName();
    /**
     * One task field per address kind; each is replaced whenever its stage of the fallback chain
     * starts.
     */
    private LoadAppConfigFormServerRunnable taskByStaticAddress;
    private LoadAppConfigFormServerRunnable taskByDynamicAddress;
    private LoadAppConfigFormServerRunnable taskBySNDAddress;
    /**
     * Request state shared by every stage of the chain. It is replaced only after load wins the
     * loading flag, so it stays fixed until the flag is cleared.
     */
    private LoadConfig config;

    private ILegacyServiceClient service;

    /**
     * True while a chain is running. It is cleared only in onAppConfigLoadFinished or
     * onAppConfigLoadFromLocal.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    private Context context;
    private AppConfigStorage storage;

    /**
     * Takes the context from the modules manager, so that manager must be initialised before this
     * service is built.
     */
    public GPCAppConfigService() {
        this.context = ModulesManagerInSupport.getContext();
        this.storage = new AppConfigStorage(context);
        this.service = Factory.serviceFactory().createService();

        // Every request made by the three address loaders goes through this client and its added
        // interceptor.
        this.service.addHTTPInterceptor(new UserDefined304Interceptor());
    }

    public interface AppConfigSimpleListener {
        /**
         * report to listener when loaded finished
         *
         * @param appConfig the loaded config, or {@code null} if loading failed
         * @param iggSupportException none exception on success, otherwise the load error
         */
        void onAppConfigLoadFinished(GPCAppConfig appConfig, IGGSupportException iggSupportException);
    }

    /**
     * Turns the primary-config result into the simple listener form. A failure that still has a
     * stored copy is reported as a success with no error.
     */
    public void loadPrimaryConfigSimple(final String name, final AppConfigSimpleListener listener) {
        loadPrimaryConfig(name, new PrimaryAppConfigListener() {
            @Override
            public void onAppConfigLoadFinished(GPCPrimaryAppConfig appconfig, GPCEasternStandardTime serverTime) {
                // When the server time has no timestamp, the device clock in milliseconds is used
                // instead.
                if (serverTime.getTimestamp() == null) {
                    appconfig.setServerTimeStamp(System.currentTimeMillis());
                } else {
                    appconfig.setServerTimeStamp(serverTime.getTimestamp());
                }
                // Copies three switches from the loaded config into the data center module before
                // the caller is notified.
                if(appconfig!=null){
                    ModulesManagerInSupport.dataCenterModule().setPGSAutoLoginSwitch(appconfig.getPGSAutoLoginSwitch());
                    ModulesManagerInSupport.dataCenterModule().setPGSAutoBindSwitch(appconfig.getPGSAutoBindSwitch());
                    ModulesManagerInSupport.dataCenterModule().setEnableAnticheat(appconfig.getEnableAnticheat());
                }
                listener.onAppConfigLoadFinished(appconfig, IGGSupportException.noneException());
            }

            @Override
            public void onAppConfigLoadFailed(GPCPrimaryAppConfigBackup appConfigBackup, GPCEasternStandardTime currentTime, GPCExceptionV2 exceptio) {
                // The error reaches the caller only when there is no backup or the backup has no
                // config.
                if (appConfigBackup == null || appConfigBackup.appConf == null) {
                    listener.onAppConfigLoadFinished(null, new IGGSupportException(exceptio));
                } else {
                    if (currentTime.getTimestamp() == null) {
                        appConfigBackup.appConf.setServerTimeStamp(System.currentTimeMillis());
                    } else {
                        appConfigBackup.appConf.setServerTimeStamp(currentTime.getTimestamp());
                    }
                    // The stored copy also records when it was saved, next to the server time set
                    // above.
                    appConfigBackup.appConf.setBackupsTimeStamp(appConfigBackup.backupsTimeStamp);

                    if(appConfigBackup.appConf!=null){
                        ModulesManagerInSupport.dataCenterModule().setPGSAutoLoginSwitch(appConfigBackup.appConf.getPGSAutoLoginSwitch());
                        ModulesManagerInSupport.dataCenterModule().setPGSAutoBindSwitch(appConfigBackup.appConf.getPGSAutoBindSwitch());
                        ModulesManagerInSupport.dataCenterModule().setEnableAnticheat(appConfigBackup.appConf.getEnableAnticheat());
                    }

                    // The caller gets the stored copy with a none exception, so it cannot tell
                    // this apart from a fresh load.
                    listener.onAppConfigLoadFinished(appConfigBackup.appConf, IGGSupportException.noneException());
                }
            }
        });
    }

    /**
     * Same adaptation as loadPrimaryConfigSimple for the general config, without stamping times or
     * copying switches.
     */
    public void loadGeneralConfigSimple(final String name, final AppConfigSimpleListener listener) {
        loadConfig(name, new AppConfigListener() {
            @Override
            public void onAppConfigLoadFinished(GPCAppConfig appconfig, GPCEasternStandardTime serverTime) {
                listener.onAppConfigLoadFinished(appconfig, IGGSupportException.noneException());
            }

            @Override
            public void onAppConfigLoadFailed(GPCAppConfigBackup appConfigBackup, GPCEasternStandardTime currentTime, GPCExceptionV2 exceptio) {
                if (appConfigBackup == null || appConfigBackup.appConf == null) {
                    listener.onAppConfigLoadFinished(null, new IGGSupportException(exceptio));
                } else {
                    listener.onAppConfigLoadFinished(appConfigBackup.appConf, IGGSupportException.noneException());
                }
            }
        });
    }

    public interface AppConfigListener {
        void onAppConfigLoadFinished(GPCAppConfig appconfig, GPCEasternStandardTime time);
        void onAppConfigLoadFailed(GPCAppConfigBackup appConfigBackup, GPCEasternStandardTime currentTime, GPCExceptionV2 exception);
    }

    /**
     * Passes type 2 into the shared chain. This value is later given to setConfigType and to the
     * local-storage lookup.
     */
    public void loadConfig(final String name, final AppConfigListener listener) {
        load(name, GPCSDKConstant.GPCAppConfigContentFormat.DEFAULT, 2, new AppConfDataListener<GPCAppConfig>() {
            @Override
            public void onAppConfigLoadFinished(GPCAppConfData confData) {
                listener.onAppConfigLoadFinished(confData.createAppConfig(), confData.getTime());
            }

            @Override
            public void onAppConfigLoadFailed(AppConfigBackup<GPCAppConfig> backupInner, GPCEasternStandardTime currentTime, GPCExceptionV2 exception) {
                // A null backup means storage held nothing for this name and type.
                if (backupInner == null) {
                    listener.onAppConfigLoadFailed(null, currentTime, exception);
                } else {
                    // Changes the generic backup into the public general-config backup by copying
                    // its config and timestamp.
                    GPCAppConfigBackup backup = new GPCAppConfigBackup();
                    backup.appConf = backupInner.appConf;
                    backup.backupsTimeStamp = backupInner.backupsTimeStamp;
                    listener.onAppConfigLoadFailed(backup, currentTime, exception);
                }
            }

        });
    }

    public interface PrimaryAppConfigListener {

        void onAppConfigLoadFinished(GPCPrimaryAppConfig appconfig, GPCEasternStandardTime time);

        void onAppConfigLoadFailed(GPCPrimaryAppConfigBackup appConfigBackup, GPCEasternStandardTime currentTime, GPCExceptionV2 exception);
    }

    /**
     * Passes type 1 into the shared chain; everything else matches loadConfig apart from the
     * primary config and backup types.
     */
    public void loadPrimaryConfig(final String name, final PrimaryAppConfigListener listener) {
        load(name, GPCSDKConstant.GPCAppConfigContentFormat.DEFAULT, 1, new AppConfDataListener<GPCPrimaryAppConfig>() {
            @Override
            public void onAppConfigLoadFinished(GPCAppConfData confData) {
                listener.onAppConfigLoadFinished(confData.createPrimaryAppConfig(), confData.getTime());
            }

            @Override
            public void onAppConfigLoadFailed(AppConfigBackup<GPCPrimaryAppConfig> appConfigBackup, GPCEasternStandardTime currentTime, GPCExceptionV2 exception) {
                if (appConfigBackup == null) {
                    listener.onAppConfigLoadFailed(null, currentTime, exception);
                } else {
                    GPCPrimaryAppConfigBackup backup = new GPCPrimaryAppConfigBackup();
                    backup.appConf = appConfigBackup.appConf;
                    backup.backupsTimeStamp = appConfigBackup.backupsTimeStamp;
                    listener.onAppConfigLoadFailed(backup, currentTime, exception);
                }
            }
        });
    }

    /**
     * Entry point of every chain: static, then dynamic, then the SND address, then local storage.
     */
    private void load(String name, GPCSDKConstant.GPCAppConfigContentFormat format, int type, AppConfDataListener listener) {
        // A second call made while a chain is in flight only logs a warning. Its listener is never
        // called.
        boolean result = isLoading.compareAndSet(false, true);
        if(!result) {
            LogUtils.w(TAG, "A load on the unfinished, later again.");
            return;
        }

        LogUtils.logFlow("AppConf","load:" +name);

        // A new LoadConfig is built for each accepted request, so nothing from an earlier request
        // is kept.
        config = new LoadConfig();
        config.temporaryAppConfigListener = listener;
        config.temporaryName = name;
        config.temporaryFormat = format;
        config.type = type;

        loadFromStaticAddress();
    }

    private class LoadConfig {
        public String temporaryName;
        public GPCSDKConstant.GPCAppConfigContentFormat temporaryFormat;
        public AppConfDataListener temporaryAppConfigListener;
        /**
         * Defaults to 2, but load always overwrites it.
         */
        public int type = 2;
    }

    private void loadFromStaticAddress() {
        LogUtils.logFlow("AppConf","load StaticAddress");
        // The matcher builds the request URL from the global configuration plus this request's
        // name, format and the static address kind.
        IURLMatcher matcher = new AppConfMatcher(GPCConfigurationManager.sharedInstance().configuration(),
                config.temporaryName,
                config.temporaryFormat,
                GPCSDKConstant.CDNType.STATIC_ADDRESS);

        taskByStaticAddress = new LoadAppConfigFormServerRunnable(service, matcher.URL(), context);
        taskByStaticAddress.start(new LoadAppConfigFormServerRunnable.AppConfigLoadFromServerListener() {

            @Override
            public void onAppConfigLoadSuccess(GPCAppConfData appConfData, long interval) {
                LogUtils.logFlow("AppConf","load StaticAddress succcess.");
                onAppConfigLoadFinished(appConfData, interval);
            }

            @Override
            public void onAppConfigLoadFail(GPCExceptionV2 exceptio) {
                LogUtils.logFlow("AppConf","load StaticAddress Falid:"+exceptio.toString());
                // Any failure here moves on to the dynamic address; the error is only logged.
                loadFromDynamicAddress();
            }
        });
    }

    /**
     * Second stage; it runs only after the static address fails.
     */
    private void loadFromDynamicAddress() {
        LogUtils.logFlow("AppConf","load DynamicAddress");
        IURLMatcher matcher = new AppConfMatcher(GPCConfigurationManager.sharedInstance().configuration(),
                config.temporaryName,
                config.temporaryFormat,
                GPCSDKConstant.CDNType.DYNAMIC_ADDRESS);

        taskByDynamicAddress = new LoadAppConfigFormServerRunnable(service, matcher.URL(), context);
        taskByDynamicAddress.start(new LoadAppConfigFormServerRunnable.AppConfigLoadFromServerListener() {

            @Override
            public void onAppConfigLoadSuccess(GPCAppConfData appConfData, long interval) {
                LogUtils.logFlow("AppConf","load DynamicAddress succcess.");
                onAppConfigLoadFinished(appConfData, interval);
            }

            @Override
            public void onAppConfigLoadFail(GPCExceptionV2 exceptio) {
                LogUtils.logFlow("AppConf","load DynamicAddress Falid:"+exceptio.toString());
                // A failure at the dynamic address moves on to the last remote stage.
                loadFromSNDAddress();
            }
        });
    }

    /**
     * Last remote stage; if it fails, the stored copy for the request's name and type is read
     * instead.
     */
    private void loadFromSNDAddress() {
        LogUtils.logFlow("AppConf","load SNDAddress");
        IURLMatcher matcher = new AppConfMatcher(GPCConfigurationManager.sharedInstance().configuration(),
                config.temporaryName,
                config.temporaryFormat,
                GPCSDKConstant.CDNType.SND_ADDRESS);

        taskBySNDAddress = new LoadAppConfigFormServerRunnable(service, matcher.URL(), context);
        taskBySNDAddress.start(new LoadAppConfigFormServerRunnable.AppConfigLoadFromServerListener() {

            @Override
            public void onAppConfigLoadSuccess(GPCAppConfData appConfData, long interval) {
                LogUtils.logFlow("AppConf","load SNDAddress succcess.");
                onAppConfigLoadFinished(appConfData, interval);
            }

            @Override
            public void onAppConfigLoadFail(final GPCExceptionV2 exceptio) {
                LogUtils.logFlow("AppConf","load SNDAddress Falid:"+exceptio.toString());
                // Looks up storage under the same name and type used by saveLocalConfig on an
                // earlier success.
                final GPCAppConfData confData = storage.getLocalConfig(config.temporaryName, config.type);
                if (confData == null) {
                    LogUtils.logFlow("AppConf","load localAppconf Falid.");
                } else {
                    LogUtils.logFlow("AppConf","load localAppconf success.");
                }
                // The local result goes to the main looper, so that path's listener and flag reset
                // run on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onAppConfigLoadFromLocal(config.temporaryAppConfigListener, confData, exceptio);
                    }
                });
            }
        });
    }

    /**
     * Internal callback that sits between the chain and the typed public listeners. T is the
     * config type carried by the backup.
     */
    private interface AppConfDataListener<T> {
        void onAppConfigLoadFinished(GPCAppConfData confData);

        void onAppConfigLoadFailed(AppConfigBackup<T> appConfigBackup, GPCEasternStandardTime currentTime, GPCExceptionV2 exception);
    }

    /**
     * Handles a remote success from any of the three stages. interval is the value the task gives
     * on success.
     */
    protected void onAppConfigLoadFinished(GPCAppConfData appConfData, long interval) {
        // If data is null, no notification, save or listener call happens, but the flag below is
        // still cleared.
        if (config.temporaryAppConfigListener != null && appConfData != null) {

            // The requested type is stamped before the primary check, the notification and the
            // save below.
            appConfData.setConfigType(config.type);
            if (appConfData.isPrimaryAppConfig()) {
                //save last newest primary app config name
                storage.saveLastPrimaryConfigName(config.temporaryName);
            }

            logAppConfigLoadSuccess();

            // Order matters: the notification goes out first, then the data is saved, then the
            // listener is called.
            postAppConfig(appConfData, interval);

            //save local
            storage.saveLocalConfig(config.temporaryName, appConfData);
            config.temporaryAppConfigListener.onAppConfigLoadFinished(appConfData);
            LogUtils.logFlow("AppConf","onAppConfigLoadFinished success");
        }
        // Cleared after the listener returns, so a load started from inside that listener is
        // rejected as still in flight.
        isLoading.set(false);
    }

    /**
     * Handles the final remote failure: a stored copy is posted and returned as a backup; with no
     * copy, a failure notification is posted.
     */
    protected void onAppConfigLoadFromLocal(AppConfDataListener listener, GPCAppConfData dataLocal, GPCExceptionV2 exception) {
        LogUtils.i(TAG, "onAppConfigLoadFromLocal");
        // Cleared before any callback here, so unlike the remote path a listener may start a new
        // load right away.
        isLoading.set(false);
        // Runs before the null-listener check, so the code is printed even when nobody is
        // listening.
        exception.printReadableUniqueCode();
        if (listener == null) {
            LogUtils.w(TAG, "listener is null");
            return;
        }
        if (dataLocal != null) {
            logAppConfigLoadSuccess();

            // An interval of -1 marks data from storage; postExternalAppConfig uses 0.
            postAppConfig(dataLocal, -1);

            GPCEasternStandardTime time = dataLocal.getTime();
            LogUtils.d(TAG, "isPrimaryAppConfig:"+dataLocal.isPrimaryAppConfig());
            // The branch picks the backup's generic type so it matches the typed wrapper, which
            // copies appConf and backupsTimeStamp.
            if (dataLocal.isPrimaryAppConfig()) {
                AppConfigBackup<GPCPrimaryAppConfig> backup = new AppConfigBackup<>();
                backup.appConf = dataLocal.createPrimaryAppConfig();
                // The backup timestamp is when the local copy was saved, taken from the stored
                // data.
                backup.backupsTimeStamp = dataLocal.getLocalTimestamp();

                listener.onAppConfigLoadFailed(backup, time, exception);
            } else {
                AppConfigBackup<GPCAppConfig> backup = new AppConfigBackup<>();
                backup.appConf = dataLocal.createAppConfig();
                backup.backupsTimeStamp = dataLocal.getLocalTimestamp();

                listener.onAppConfigLoadFailed(backup, time, exception);
            }
        } else {
            // With no stored copy, a failure event is broadcast with a null config and a request
            // time of 0.
            logAppConfigLoadFail();
            GPCEasternStandardTime time = new GPCEasternStandardTime();
            // The current time is turned from milliseconds to whole seconds, e.g. 1700000000123 ms
            // becomes 1700000000.
            time.initWithTimestampOfSecond(System.currentTimeMillis() / 1000);
            LoadedPrimaryAppConfigEvent event = new LoadedPrimaryAppConfigEvent();
            event.setPrimaryAppConfig(null);
            event.setTime(time);
            event.setRequestTime(0);
            // Only the primary failure name is posted here, even when the request was for a
            // general config.
            GPCNotification n = new GPCNotification("primary_app_config_load_failed_notification", event);
            try {
                ModulesManagerInSupport.notificationCenter().postNotification(n);
            } catch (Exception ex) {
                LogUtils.e(TAG, "Notify appconfig exception.", ex);
            }
            // A null backup reaches the wrapper, which then reports the error to the simple
            // listener.
            listener.onAppConfigLoadFailed(null, time, exception);
        }
    }

    private void logAppConfigLoadSuccess() {
        BusinessFlowLogger.logi("AppConfig", "AppConfig Load Success");
    }

    private void logAppConfigLoadFail() {
        BusinessFlowLogger.logw("AppConfig", "AppConfig Load Fail");
    }

    /**
     * Broadcasts a config supplied from outside; it does not touch the loading flag, storage or
     * any listener.
     */
    public void postExternalAppConfig(Context context, GPCExternalAppConfig orginalAppConfig) {
        LogUtils.d(TAG, "postAppConfig");
        if (orginalAppConfig == null) {
            LogUtils.d(TAG, "External AppConfig is null");
            return;
        }
        // Turns the external config into the same data form the remote path produces, so one
        // notification path serves both.
        AppConfDataGenerator confDataGenerator =  new AppConfDataGenerator(context);
        GPCAppConfData data = confDataGenerator.create(context, orginalAppConfig);
        // A request time of 0 marks this as external, as opposed to -1 for local or the task's
        // value for remote.
        postAppConfig(data, 0);
    }

    /**
     * Picks the notification name and event type from isPrimaryAppConfig; only the primary event
     * records interval.
     */
    private void postAppConfig(GPCAppConfData appConfData, long interval) {
        LogUtils.d(TAG, "postAppConfigNotification:" + appConfData.toString());
        GPCNotification n;
        if (!appConfData.isPrimaryAppConfig()) {
            LoadedAppConfigEvent event = new LoadedAppConfigEvent();
            event.setAppConfig(appConfData.createAppConfig());
            event.setTime(appConfData.getTime());
            n = new GPCNotification("app_config_notification", event);
        } else {
            LoadedPrimaryAppConfigEvent event = new LoadedPrimaryAppConfigEvent();
            event.setPrimaryAppConfig(appConfData.createPrimaryAppConfig());
            event.setTime(appConfData.getTime());
            event.setRequestTime(interval);
            n = new GPCNotification("primary_app_config_notification", event);
        }
        // Notification errors are logged and not thrown, so a failing observer cannot stop the
        // save and listener steps that follow.
        try {
            ModulesManagerInSupport.notificationCenter().postNotification(n);
        } catch (Exception ex) {
            LogUtils.e(TAG, "Notify appconfig exception.", ex);
        }
    }
}
