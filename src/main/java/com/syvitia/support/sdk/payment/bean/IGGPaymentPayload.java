package com.syvitia.support.sdk.payment.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * What the game attaches to a purchase: the character, the server and custom values, sent on to
 * the gateway inside the order's payload.
 */
public class IGGPaymentPayload {
    private final String charId;
    private final int serverId;
    private final Map<String, String> values = new HashMap<>();

    public IGGPaymentPayload(String charId, int serverId) {
        this.charId = charId;
        this.serverId = serverId;
    }

    public String getCharId() {
        return charId;
    }

    public int getServerId() {
        return serverId;
    }

    /** The custom values; the map may be filled by the caller. */
    public Map<String, String> getVaules() {
        return values;
    }
}
