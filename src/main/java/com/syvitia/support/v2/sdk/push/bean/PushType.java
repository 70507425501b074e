package com.syvitia.support.v2.sdk.push.bean;

/**
 * Push channels; toString gives the name compared with the push type strings.
 */
public enum PushType {
    FCM,
    ADM
}
