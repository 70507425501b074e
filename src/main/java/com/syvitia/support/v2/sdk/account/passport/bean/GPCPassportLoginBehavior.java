package com.syvitia.support.v2.sdk.account.passport.bean;

/**
 * How the passport login is shown: in the SDK's web view, or left to the game.
 */
public enum GPCPassportLoginBehavior {
    GPCPassportLoginBehaviorBrowser,
    GPCPassportLoginBehaviorNative
}
