/*
 * Owns one process-wide IGGConfiguration behind a lazily created singleton and plugs it into the
 * module lifecycle. onPreInit seeds the app ID from the package name, and generatorConfiguration
 * later copies a builder's values over it.
 */
package com.syvitia.support.sdk;

import android.content.Context;

import com.syvitia.support.util.LogUtils;
import com.syvitia.support.v2.sdk.GPCConfiguration;

public class IGGConfigurationManager implements com.syvitia.support.v2.sdk.utils.modules.Module {
    private static final String TAG = "IGGConfigurationManager";
    private static IGGConfigurationManager sInstance;
    private IGGConfiguration configuration = new IGGConfiguration();

    private IGGConfigurationManager() {
    }

    /**
     * The synchronized method and the inner block both lock IGGConfigurationManager.class, so the
     * inner block adds no extra exclusion; the instance is created once.
     */
    public static synchronized IGGConfigurationManager sharedInstance() {
        IGGConfigurationManager iGGConfigurationManager;
        synchronized (IGGConfigurationManager.class) {
            if (sInstance == null) {
                sInstance = new IGGConfigurationManager();
            }
            iGGConfigurationManager = sInstance;
        }
        return iGGConfigurationManager;
    }

    @Override // com.syvitia.support.v2.sdk.utils.modules.Module
    public void onPreInit(Context context, GPCConfiguration gpcConfiguration) {
        // If generatorConfiguration runs after this, build replaces the package name with the
        // builder's appId, which may be null.
        this.configuration.setAppId(context.getPackageName());
    }

    @Override // com.syvitia.support.v2.sdk.utils.modules.Module
    public void onAsyncInit() {
    }

    @Override // com.syvitia.support.v2.sdk.utils.modules.Module
    public void onInitFinish() {
    }

    @Override // com.syvitia.support.v2.sdk.utils.modules.Module
    public void onDestroy() {
    }

    @Override // com.syvitia.support.v2.sdk.utils.modules.Module
    public void onGameIdChange(String original, String current) {
    }

    @Override // com.syvitia.support.v2.sdk.utils.modules.Module
    public void onUserIdChange(String original, String current) {
    }

    @Override // com.syvitia.support.v2.sdk.utils.modules.Module
    public void onSessionIdChange(String original, String current) {
    }

    public synchronized void generatorConfiguration(IGGConfigurationBuilder configurationBuilder) {
        LogUtils.d(TAG, "setConfigurationValue");
        configurationBuilder.build(this.configuration);
    }

    /**
     * Returns the shared instance itself, so changes made through it are seen by every caller; the
     * lock only guards reading the field.
     */
    public synchronized IGGConfiguration configuration() {
        return this.configuration;
    }
}
