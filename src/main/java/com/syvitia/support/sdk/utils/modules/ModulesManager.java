package com.syvitia.support.sdk.utils.modules;

/**
 * The v1 modules shared by the whole process.
 */
public final class ModulesManager {

    private static final IGGServiceURLBuilderManager SERVICE_URL_BUILDER_MANAGER = new IGGServiceURLBuilderManager();

    private ModulesManager() {
    }

    public static IGGServiceURLBuilderManager serviceURLBuilderManager() {
        return SERVICE_URL_BUILDER_MANAGER;
    }
}
