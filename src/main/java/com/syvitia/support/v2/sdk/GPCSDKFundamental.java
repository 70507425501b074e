/*
 * Starts the SDK for an Android app and loads its primary app config. Each `initialize` path
 * copies the caller's configuration into the shared `GPCConfigurationManager` configuration, runs
 * `ModulesManagerInSupport.onPreInit` and posts the main-activity notification, in that order. It
 * then does the module work (store the game id, call `onAsyncInit`) either inline or through
 * `SDKTask`. The overloads that take a config name then load the primary config through
 * `GPCAppConfigService` and call `onInitSDKFinish` once it loads or falls back. The instance keeps
 * the `Application` and the last config that was loaded; game-id and header changes are forwarded
 * to the module manager.
 */
package com.syvitia.support.v2.sdk;

import android.app.Activity;
import android.app.Application;

import com.syvitia.support.v2.sdk.bean.GPCEasternStandardTime;
import com.syvitia.support.v2.sdk.bean.GPCExternalAppConfig;
import com.syvitia.support.v2.sdk.bean.GPCPrimaryAppConfig;
import com.syvitia.support.v2.sdk.bean.GPCPrimaryAppConfigBackup;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.notification.GPCNotification;
import com.syvitia.support.v2.sdk.service.GPCAppConfigService;
import com.syvitia.support.v2.sdk.utils.common.GPCThrowException;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.LocalStorage;
import com.syvitia.support.v2.util.LogUtils;
import com.syvitia.support.v2.util.SDKTask;
import com.syvitia.support.v2.util.VersionUtil;

import java.util.Map;

public class GPCSDKFundamental {

    private static final String TAG = "GPCSDKFundamental";

    /**
     * Set by `initialize`; `setGameId` only tells modules of a change once this is non-null, and
     * `processModuelsWork` needs it to open local storage.
     */
    private Application application;
    /**
     * Holds the config from the last load, or the backup's config on fallback; cleared by
     * `onDestroy`.
     */
    private GPCPrimaryAppConfig appConfig;

    /**
     * Result of loading the primary config: `onInitialized` when the server config loaded,
     * `onFailback` otherwise, with a backup that may be null.
     */
    public interface GPCSDKInitFinishedListener {
    	
    	void onFailback(GPCPrimaryAppConfigBackup primaryConfig, GPCEasternStandardTime current);
        void onInitialized(GPCPrimaryAppConfig primaryConfig, GPCEasternStandardTime serverTime);
    }

    public interface InitFinishedListener {
        void onSuccess();
        void onFailed();
    }

    public GPCSDKFundamental() {
        LogUtils.i(TAG,"GPCSDK Version:" + getVersion().getGeneralName());
        LogUtils.i(TAG,"GPCSDK CodeBase Version:" + getVersion().getCodebaseVersionName());
    }

    /**
     * Set current Main Activity.
     * Call this function after onCreate of your main activitys.
     * @param currentActivity
     */
    public static void updateMainActivity(Activity currentActivity) {
        if (currentActivity == null) {
            LogUtils.i(TAG, "updateMainActivity:" + currentActivity);
        } else {
        	LogUtils.i(TAG, "updateMainActivity:" + currentActivity.getLocalClassName());
        }

        // Stores the activity only once a shared configuration exists; the notification below is
        // posted either way.
        if (GPCConfigurationManager.sharedInstance().configuration() != null) {
            GPCConfigurationManager.sharedInstance().configuration().setMainActivity(currentActivity);
        }

        notifycationUpdateMainActivity(currentActivity);
    }

    /**
     * Modules listening on the notification center under "main_activity_setted" receive the
     * activity, which may be null.
     */
    protected static void notifycationUpdateMainActivity(Activity mainActivity) {
    	GPCNotification notification = new GPCNotification("main_activity_setted", mainActivity);
        ModulesManagerInSupport.notificationCenter().postNotification(notification);
    }

    /**
     * After Call function onCreate of Application, Call this function to init GPCSDK.
     * @param application pls pass this in your Application.
     * @param configuration GPCConfiguration
     */
    public void initialize(Application application, GPCConfiguration configuration) {
    	LogUtils.i(TAG, "initialize");
    	
    	// Any exception other than `GPCThrowException` is logged and swallowed, so this overload
    	// gives no failure signal to the caller.
    	try {
    		
    		this.application = application;
    		
    		LogUtils.d(TAG, " ModulesManager.onPreInit before");
            GPCConfiguration localConf = GPCConfigurationManager.sharedInstance().configuration();
            // The caller's values go into the shared configuration object, so later reads through
            // `GPCConfigurationManager` see them.
            localConf.copyFrom(configuration);

            if (localConf.getMainActivity() == null) {
            	LogUtils.e(TAG, "Main Activity is null! Some functions do not work properly, Please config Main Activity!");
            }
            
            ModulesManagerInSupport.onPreInit(application, localConf);
            LogUtils.d(TAG, "initialize sync part end.");
    		
            notifycationUpdateMainActivity(localConf.getMainActivity());
            // Runs inline on the calling thread, unlike the listener overload, and
            // `onInitSDKFinish` follows right after.
            processModuelsWork();
            
            onInitSDKFinish();

    	} catch (Exception e) {
    		
    		if (e instanceof GPCThrowException) {
    			throw e;
    		}
    		
    		LogUtils.e(TAG, "", e);
    	}
    }

    public void initialize(final Application application, GPCConfiguration configuration, final InitFinishedListener listener) {
        LogUtils.i(TAG, "initialize");
        
        try {
    		
            this.application = application;
    		
    		LogUtils.d(TAG, " ModulesManager.onPreInit before");
            GPCConfiguration localConf = GPCConfigurationManager.sharedInstance().configuration();
            localConf.copyFrom(configuration);

            if (localConf.getMainActivity() == null) {
            	LogUtils.e(TAG, "Main Activity is null! Some functions do not work properly, Please config Main Activity!");
            }
            
            ModulesManagerInSupport.onPreInit(application, localConf);
            LogUtils.d(TAG, "initialize sync part end.");
            
            notifycationUpdateMainActivity(localConf.getMainActivity());
            
            // Only the module work goes to `SDKTask`; pre-init and the notification have already
            // run on the calling thread.
            new SDKTask().excuteForTimeConsuming(new SDKTask.SDKTaskRunnable<Object>() {
                @Override
                public Object run() throws Exception {
                    // A failure in module work reports `onFailed` and returns, so `onSuccess` is
                    // not called for that run.
                    try {
                        LogUtils.d(TAG, "initialize async part start.");

                        processModuelsWork();

                    } catch (Exception e) {
                    	LogUtils.e(TAG, "", e);
                        listener.onFailed();
                        return null;
                    }

                    // Exceptions thrown by the caller's `onSuccess` are logged here so they do not
                    // count as an init failure.
                    try {
                        listener.onSuccess();
                    } catch (Exception e) {
                        LogUtils.e(TAG, "", e);
                    }
                    
                    return null;
                }
            }, new SDKTask.SDKTaskResultListener<Object>() {

                @Override
                public void onResult(GPCExceptionV2 ex, Object obj) {
                    // Any error that `SDKTask` reports for the task is also turned into
                    // `onFailed`.
                    if (ex.isOccurred()) {
                        LogUtils.e(TAG, ex);
                        listener.onFailed();
                    }
                }
                
            });
            
		} catch (Exception e) {
			// `GPCThrowException` propagates to the caller; every other setup failure is logged
			// and reported through `onFailed`.
			if (e instanceof GPCThrowException) {
    			throw e;
    		}
			LogUtils.e(TAG, "", e);
			listener.onFailed();
		}
    }

    /**
     * After Call function onCreate of Application, Call this function to init GPCConfiguration.
     * Marked as deprecated, suggested to use initialize(Application application, GPCConfiguration configuration, InitFinishedListener listener)
     * @param application pls pass this in your Application.
     * @param builder GPCConfigurationBuilder
     */
    @Deprecated
    public void initialize(Application application, GPCConfigurationBuilder builder, final InitFinishedListener listener) {
        // Builds a fresh configuration from the builder and then takes the same path as the
        // configuration overload.
        GPCConfiguration configuration = new GPCConfiguration();
        builder.build(configuration);
        this.initialize(application, configuration, listener);
    }

    /**
     * After Call function onCreate of Application, Call this function to init GPCSDK and get app config.
     * @param application pls pass this in your Application.
     * @param builder Pls set in your Application.
     * @param primaryAppConfName name of the primary app config to load.
     * @param listener GPCSDKInitFinishedListener register this for trace the result of the initialize.
     */
    @Deprecated
    public void initialize(Application application, GPCConfigurationBuilder builder, final String primaryAppConfName, final GPCSDKInitFinishedListener listener) {
        GPCConfiguration configuration = new GPCConfiguration();
        builder.build(configuration);
        this.initialize(application, configuration, primaryAppConfName, listener);
    }

    /**
     * After Call function initialize(Application application, GPCConfiguration configuration, String primaryAppConfName, GPCSDKInitFinishedListener listener), Pls call this after receive the app config.
     */
    public void postExternalConfig(GPCExternalAppConfig externalAppConfig) {
        LogUtils.i(TAG,"postExternalConfig");
        GPCAppConfigService service = new GPCAppConfigService();
        service.postExternalAppConfig(this.getApplication(), externalAppConfig);
        // Finishes SDK init after an externally supplied config, as the config-loading
        // `initialize` would after a load.
        this.onInitSDKFinish();
    }

    /**
     * After Call function onCreate of Application, Call this function to init GPCSDK and get app config.
     * @param application pls pass this in your Application.
     * @param configuration Pls set in your Application.
     * @param primaryAppConfName name of the primary app config to load.
     * @param listener GPCSDKInitFinishedListener register this for trace the result of the initialize.
     */
    public void initialize(Application application, GPCConfiguration configuration,  final String primaryAppConfName, final GPCSDKInitFinishedListener listener) {
        LogUtils.i(TAG,"initialize:" + primaryAppConfName);
        // The config load is chained after basic init succeeds, so modules are initialized before
        // the config request starts.
        this.initialize(application, configuration, new InitFinishedListener() {
            @Override
            public void onSuccess() {

                GPCSDKFundamental.this.getAppConfig(primaryAppConfName, new GPCSDKInitFinishedListener() {

                    @Override
                    public void onInitialized(GPCPrimaryAppConfig primaryConfig, GPCEasternStandardTime serverTime) {
                    	LogUtils.i(TAG, "onInitialized serverTime:" + serverTime.toString());
                    	
                        // Modules are told init has finished before the caller's listener is
                        // called, on both success and fallback.
                        GPCSDKFundamental.this.onInitSDKFinish();
                        listener.onInitialized(primaryConfig, serverTime);
                    }

					@Override
					public void onFailback(GPCPrimaryAppConfigBackup primaryConfig, GPCEasternStandardTime current) {
						LogUtils.i(TAG, "onFailback current:" + current.toString() + ", primaryConfig == null?" + (primaryConfig == null));
                        GPCSDKFundamental.this.onInitSDKFinish();
                        listener.onFailback(primaryConfig, current);
					}
                });
            }

            @Override
            public void onFailed() {
            	LogUtils.e(TAG, "onFailed!");
            	
            	// When basic init fails no config load is attempted and `onInitSDKFinish` is not
            	// called; the caller gets a fallback with a null config and the device time in
            	// whole seconds (12,345 ms becomes 12 s).
            	GPCEasternStandardTime current = new GPCEasternStandardTime();
                current.initWithTimestampOfSecond(System.currentTimeMillis() / 1000);
                listener.onFailback(null, current);
            }
        });
    }

    public void onCreate() {
        LogUtils.d(TAG, "onCreate");
        ModulesManagerInSupport.onCreate();
    }

    public void onDestroy() {
        LogUtils.d(TAG, "onDestroy");
        ModulesManagerInSupport.onDestroy();
        this.appConfig = null;
    }
    
    /**
     * Public so `postExternalConfig` and the config-loading paths can signal completion; each call
     * is forwarded to the module manager again.
     */
    public void onInitSDKFinish() {
    	LogUtils.d(TAG, "onInitSDKFinish");
    	ModulesManagerInSupport.onInitSDKFinish();
    }

    /**
     * Writes the configured game id into the "_getui_push_message" store before the module async
     * init, so that step needs `application` to be set.
     */
    private void processModuelsWork() {
        
        (new LocalStorage(this.application, "_getui_push_message")).writeString("gameId", GPCConfigurationManager.sharedInstance().configuration().getGameId());
        ModulesManagerInSupport.onAsyncInit();
    }

    /**
     * Loads the named primary config; on success or on a backup it also updates the cached
     * `appConfig`.
     */
    public void getAppConfig(final String primaryServerConfig, final GPCSDKInitFinishedListener listener) {
        
        LogUtils.d(TAG, "getAppConfig");
        
        GPCAppConfigService service = new GPCAppConfigService();
        service.loadPrimaryConfig(primaryServerConfig, new GPCAppConfigService.PrimaryAppConfigListener() {

            @Override
            public void onAppConfigLoadFinished(GPCPrimaryAppConfig appconfig, GPCEasternStandardTime serverTime) {
                
                LogUtils.d(TAG, "onAppConfigLoadFinished");
                
                GPCSDKFundamental.this.appConfig = appconfig;
                listener.onInitialized(appconfig, serverTime);
            }

            @Override
            public void onAppConfigLoadFailed(GPCPrimaryAppConfigBackup appConfigBackup, GPCEasternStandardTime currentTime, GPCExceptionV2 ex) {

                LogUtils.e(TAG, "onAppConfigLoadFailed");
                ex.printReadableUniqueCode();
                
                if (appConfigBackup != null) {
                	// The backup's embedded config becomes the current one; with no backup the
                	// previous `appConfig` is kept and the listener gets null.
                	GPCSDKFundamental.this.appConfig = appConfigBackup.appConf;
                	listener.onFailback(appConfigBackup, currentTime);
                } else {
                	listener.onFailback(null, currentTime);
                }
            }
        });
    }

    
    public GPCVersion getVersion() {
        return VersionUtil.version;
    }

    /**
     * Calls `equals` on the stored game id, so that id must be non-null; an equal id returns early
     * with no change or notification.
     */
    public void setGameId(String gameId) {
        LogUtils.i(TAG, "setGameId : " + gameId);
        String originalGameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        LogUtils.i(TAG, "setGameId : original gameid " + originalGameId);
        if (originalGameId.equals(gameId)) {
            LogUtils.i(TAG, "current gameid is the same as original gameid " + gameId);
            return;
        }
        GPCConfigurationManager.sharedInstance().configuration().setGameId(gameId);

        // Modules are only told of the change after `initialize` has set the application, while
        // the "game_id_changed" notification with old and new ids is posted in every case.
        if (this.application != null) {
            ModulesManagerInSupport.onGameIdChange(originalGameId, gameId);
        }
        GPCNotification notification = new GPCNotification("game_id_changed", originalGameId, gameId);
        ModulesManagerInSupport.notificationCenter().postNotification(notification);
    }

    /**
     * Headers are handed to the module manager's service factory, which applies them to API
     * requests.
     */
    public void setCommonApiRequestHeaders(Map<String,String> commonApiRequestHeaders) {
        ModulesManagerInSupport.serviceFactory().setCommonApiRequestHeaders(commonApiRequestHeaders);
    }

    public void setCommonWebViewRequestHeaders(Map<String,String> commonWebViewRequestHeaders) {
        ModulesManagerInSupport.serviceFactory().setCommonWebViewRequestHeaders(commonWebViewRequestHeaders);
    }
    
    public Application getApplication() {
    	return this.application;
    }
    
}
