/*
 * Resolves the device's current region through a RiskService taken from MiscFactory, either to
 * compare it with a requested region or to serve a cached value at game start. checkIfInRegion
 * passes one lookup through to its listener and turns the service's GPCExceptionV2 into an
 * IGGSupportException. getCachedRegion must create the localStorage field before it starts any
 * lookup, because the lookup callbacks write the resolved region into the region_cache file under
 * a single key. A cached value is returned at once and refreshed in the background. Otherwise a
 * lookup with shorter timeouts fills the cache, using the default region when the lookup fails.
 */
package com.syvitia.support.v2.sdk.risk;

import android.content.Context;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.risk.bean.GPCCountryRegion;
import com.syvitia.support.v2.sdk.risk.listener.GPCGetCachedRegionListener;
import com.syvitia.support.v2.sdk.risk.listener.GPCRegionCheckingListener;
import com.syvitia.support.v2.sdk.risk.service.OnCurrentRegionListener;
import com.syvitia.support.v2.sdk.risk.service.RiskService;
import com.syvitia.support.v2.sdk.utils.factory.MiscFactory;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.LocalStorage;

public class GPCRiskManagement {

    /**
     * Region that is cached and reported when the first lookup fails; it is public and not final,
     * so other code can reassign it.
     */
    public static String DEFAULT_REGION_FOR_CHECK_ERROR = "OTHER";
    private static final String TAG = "GPCRiskManagement";
    private static final String REGION_CACHE_FILE_NAME = "region_cache";
    private static final String REGION_CACHE_CURRENT_REGION_KEY_NAME = "region_current";

    private RiskService service;
    /**
     * Replaced on each getCachedRegion call and used by that call's lookup callbacks, which may
     * run after the method has returned.
     */
    private LocalStorage localStorage;

    public GPCRiskManagement() {
        this.service = MiscFactory.getRiskService();
    }

    /**
     * 检查地区合法性
     *
     * @param region   需要比对的地区
     * @param listener 接口回调对象
     */
    public void checkIfInRegion(final GPCCountryRegion region, final GPCRegionCheckingListener listener) {
        service.getCurrentRegion(new OnCurrentRegionListener() {
            @Override
            public void onComplete(GPCExceptionV2 e, String s) {
                // On failure the listener gets false and a null region, so callers must check the
                // exception before they use the region.
                if (e.isOccurred()) {
                    listener.onComplete(new IGGSupportException(e), false, null);
                } else {
                    // Exact, case-sensitive string equality between the region's data and the
                    // looked-up code.
                    boolean inRegion = region.getData().equals(s);
                    listener.onComplete(IGGSupportException.noneException(), inRegion, s);
                }
            }
        });
    }

    /**
     * 返回游戏初始化时获取地区的结果 具体规则为：
     * 1. 如果存在缓存地区，则直接返回缓存地区，并在后台请求当前地区更新缓存；
     * 2. 如果不存在缓存地区，则请求当前地区，失败时使用默认地区，结果写入缓存后返回。
     *
     * @param context  应用上下文
     * @param listener 接口回调对象
     */
    public void getCachedRegion(Context context, final GPCGetCachedRegionListener listener) {
        // A null context keeps whatever context ModulesManagerInSupport already holds, and storage
        // is opened with that context.
        if (context != null) {
            ModulesManagerInSupport.setContext(context);
        }
        localStorage = new LocalStorage(ModulesManagerInSupport.getContext(), REGION_CACHE_FILE_NAME);

        if (localStorage.keyExists(REGION_CACHE_CURRENT_REGION_KEY_NAME)) {
            String s = localStorage.readString(REGION_CACHE_CURRENT_REGION_KEY_NAME);
            // The listener is answered with the cached value before the refresh is started, so on
            // this path it never waits on the network.
            listener.onComplete(IGGSupportException.noneException(), s);

            // 更新缓存的地区信息
            service.getCurrentRegion(new OnCurrentRegionListener() {
                @Override
                public void onComplete(GPCExceptionV2 e, String s) {
                    // Only a successful refresh overwrites the cache; a failed one leaves the old
                    // value, which is returned again on the next call.
                    if (e.isNone()) {
                        localStorage.writeString(REGION_CACHE_CURRENT_REGION_KEY_NAME, s);
                    }
                }
            });
        } else {
            // No cached value yet, so this uses 3000 connect and 2000 socket timeouts instead of
            // the 15000/15000 defaults of the one-argument overload.
            service.getCurrentRegion(3000, 2000, new OnCurrentRegionListener() {
                @Override
                public void onComplete(GPCExceptionV2 e, String s) {
                    if (e.isOccurred()) {
                        // The fallback is cached as well, so the next call takes the cached path
                        // and returns it at once while it refreshes in the background.
                        s = DEFAULT_REGION_FOR_CHECK_ERROR;
                    }
                    localStorage.writeString(REGION_CACHE_CURRENT_REGION_KEY_NAME, s);
                    // The listener still gets the original error together with the default region,
                    // so callers can tell a real lookup from the fallback.
                    IGGSupportException re = e.isNone() ? IGGSupportException.noneException() : new IGGSupportException(e);
                    listener.onComplete(re, s);
                }
            });
        }
    }

}
