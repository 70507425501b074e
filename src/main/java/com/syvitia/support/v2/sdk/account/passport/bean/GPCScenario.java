package com.syvitia.support.v2.sdk.account.passport.bean;

/**
 * The passport page's scenario: signing in, or binding the passport to the current account.
 */
public enum GPCScenario {
    PassportScenarioLogin(1),
    PassportScenarioBinding(2);

    private final int scenario;

    GPCScenario(int scenario) {
        this.scenario = scenario;
    }

    public int getScenario() {
        return scenario;
    }
}
