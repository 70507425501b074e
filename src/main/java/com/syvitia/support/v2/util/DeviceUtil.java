package com.syvitia.support.v2.util;

/** The v2 name of {@link com.syvitia.support.util.DeviceUtil}. */
public class DeviceUtil extends com.syvitia.support.util.DeviceUtil {
}
