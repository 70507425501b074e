package com.syvitia.support.v2.sdk;

import android.app.Activity;

/**
 * The shared v2 SDK settings, held by GPCConfigurationManager and filled by the caller through
 * GPCSDKFundamental.initialize (copyFrom) or a GPCConfigurationBuilder.
 */
public class GPCConfiguration {
    private String gameId;
    private String secretKey;
    private boolean HTTPCryptoEnable;
    private boolean chinaMainland;
    private boolean complianceReview;
    private Activity mainActivity;

    public GPCConfiguration() {
    }

    /**
     * Copies every setting of the other configuration into this one, so references already taken
     * from GPCConfigurationManager see the new values.
     */
    public void copyFrom(GPCConfiguration other) {
        if (other == null) {
            return;
        }
        this.gameId = other.gameId;
        this.secretKey = other.secretKey;
        this.HTTPCryptoEnable = other.HTTPCryptoEnable;
        this.chinaMainland = other.chinaMainland;
        this.complianceReview = other.complianceReview;
        this.mainActivity = other.mainActivity;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public boolean isHTTPCryptoEnable() {
        return HTTPCryptoEnable;
    }

    public void setHTTPCryptoEnable(boolean HTTPCryptoEnable) {
        this.HTTPCryptoEnable = HTTPCryptoEnable;
    }

    public boolean isChinaMainland() {
        return chinaMainland;
    }

    public void setChinaMainland(boolean chinaMainland) {
        this.chinaMainland = chinaMainland;
    }

    /**
     * True while the app is in a store compliance review. Nothing in the SDK turns it on.
     */
    public boolean inComplianceReview() {
        return complianceReview;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
