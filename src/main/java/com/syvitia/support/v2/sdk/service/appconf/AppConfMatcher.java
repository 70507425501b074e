package com.syvitia.support.v2.sdk.service.appconf;

import android.text.TextUtils;

import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.GPCSDKConstant;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.sdk.utils.modules.matcher.IURLMatcher;
import com.syvitia.support.v2.util.URLEncoder;

import java.util.Locale;

/**
 * URL of a named app config on one CDN: "<appconf prefix of that CDN>?game_id=<game id>&name=<name>",
 * with "&format=json" or "&format=xml" for those formats. Null when the local conf has no prefix
 * for the CDN.
 */
public class AppConfMatcher implements IURLMatcher {
    private final GPCConfiguration configuration;
    private final String name;
    private final GPCSDKConstant.GPCAppConfigContentFormat format;
    private final GPCSDKConstant.CDNType cdnType;

    public AppConfMatcher(GPCConfiguration configuration, String name,
                          GPCSDKConstant.GPCAppConfigContentFormat format, GPCSDKConstant.CDNType cdnType) {
        this.configuration = configuration;
        this.name = name;
        this.format = format;
        this.cdnType = cdnType;
    }

    @Override
    public String URL() {
        String prefix = ModulesManagerInSupport.getLocalConfigManager().getAppConfDomain(cdnType);
        if (TextUtils.isEmpty(prefix)) {
            return null;
        }
        String url = prefix + "?game_id=" + URLEncoder.encode(configuration.getGameId())
                + "&name=" + URLEncoder.encode(name);
        if (format != null && format != GPCSDKConstant.GPCAppConfigContentFormat.DEFAULT) {
            url = url + "&format=" + format.name().toLowerCase(Locale.US);
        }
        return url;
    }
}
