package com.syvitia.sdk.bean;

/** The SDK's name of {@link com.syvitia.support.sdk.bean.IGGCharacter}. */
public class IGGCharacter extends com.syvitia.support.sdk.bean.IGGCharacter {
}
