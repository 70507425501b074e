package com.syvitia.support.v2.sdk.agreementsigning.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The consents the server holds for the user: ids agreed to and ids refused.
 */
public class GPCCacheConsents {
    private final List<String> agrees = new ArrayList<>();
    private final List<String> disagrees = new ArrayList<>();

    public List<String> getAgrees() {
        return agrees;
    }

    public List<String> getDisagrees() {
        return disagrees;
    }
}
