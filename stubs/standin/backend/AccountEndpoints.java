// Stand-in for the v1 support layer's account servers (UMS, PMS, PHMS and the API gateway): points
// the v1 URL-builder manager at this loopback server. The account endpoints these jobs call (guest
// login /public/guest_user_login_igg, access-key verification /client/access_token, web SSO token
// /client/web_sso_token) are answered by SdkAccountEndpoints and V2FeatureEndpoints.
package standin.backend;

import com.syvitia.support.sdk.service.helper.prefixengine.IGGRuleType;
import com.syvitia.support.sdk.service.helper.prefixengine.LinkInfo;
import com.syvitia.support.sdk.utils.modules.ModulesManager;

import java.util.Collections;

public final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(BackEnd b) {
        for (IGGRuleType type : IGGRuleType.values()) {
            ModulesManager.serviceURLBuilderManager().setPrefixes(type, Collections.singletonList(new LinkInfo(b.url(), 10L)));
        }
    }
}
