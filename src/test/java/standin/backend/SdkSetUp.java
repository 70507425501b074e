package standin.backend;

import com.syvitia.support.sdk.IGGIdsManager;
import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.GPCSDKFundamental;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Test set-up: the SDK's support layers pointed at the back-end stand-in and set up for one game. */
public final class SdkSetUp {
    public static final String GAME_ID = "1051029902";
    /** The API gateway's key in the local conf. */
    public static final String GATEWAY_KEY = "gw-secret";

    private SdkSetUp() {
    }

    /**
     * The device's ids (udid-1, uiid-1) and the SDK's local conf naming url for its hosts; more holds
     * further top-level entries of the conf, each led by a comma.
     */
    public static void pointAt(String url, String more) throws IOException {
        IGGIdsManager.sharedInstance().setUDID("udid-1");
        IGGIdsManager.sharedInstance().setUIID("uiid-1");
        conf(url, more);
    }

    /** The SDK's local conf naming url for its hosts; more holds further top-level entries, each led by a comma. */
    public static void conf(String url, String more) throws IOException {
        File conf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gpc_conf.json");
        try (FileWriter writer = new FileWriter(conf)) {
            writer.write("{\"_\":{\"version\":\"1\"},"
                    + "\"family\":{\"id_alias\":\"gpc\",\"domain\":{\"web\":\"" + url + "\",\"general\":\"" + url + "\"}},"
                    + "\"system\":{\"apis\":{\"prefixes\":[\"" + url + "\"],\"secret_key\":{\"android\":\"" + GATEWAY_KEY + "\"}}}"
                    + more + "}");
        }
        ModulesManagerInSupport.dataCenterModule().setConfFileName(conf.getAbsolutePath());
    }

    /** The v1 support layer as a game sets it up: application, game id, secret key, then init. */
    public static void support(String secretKey) {
        IGGSDKSupport support = IGGSDKSupport.sharedInstance();
        support.setApplication(RuntimeEnvironment.getApplication());
        support.setGameId(GAME_ID);
        support.setSecretKey(secretKey);
        support.init("uiid-1", "uuid-1");
    }

    /** The v2 fundamental alone, initialized for the game. */
    public static GPCSDKFundamental fundamental() {
        GPCConfiguration configuration = new GPCConfiguration();
        configuration.setGameId(GAME_ID);
        GPCSDKFundamental fundamental = new GPCSDKFundamental();
        fundamental.initialize(RuntimeEnvironment.getApplication(), configuration);
        return fundamental;
    }
}
