package com.syvitia.support.sdk;

import com.syvitia.support.sdk.bean.IGGCharacter;
import com.syvitia.support.sdk.bean.IGGServerInfo;

/**
 * The game tells the SDK its current character and server (for payment payloads).
 */
public interface IGGGameDelegate {

    IGGCharacter getCharacter();

    IGGServerInfo getServerInfo();
}
