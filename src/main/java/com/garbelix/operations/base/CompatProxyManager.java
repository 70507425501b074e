package com.garbelix.operations.base;

import com.garbelix.operations.compact.OperationsCompatProxy;

/**
 * Holds the game's proxy (user, game, web SSO token) for every Operations module.
 */
public class CompatProxyManager {
    private static final CompatProxyManager INSTANCE = new CompatProxyManager();

    public volatile OperationsCompatProxy proxy;

    public static CompatProxyManager sharedInstance() {
        return INSTANCE;
    }
}
