package com.syvitia.support.sdk.utils.common;

import java.util.UUID;

/**
 * A new random id (a UUID without dashes) on each build().
 */
public class UUIDBuilder {

    public String build() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
