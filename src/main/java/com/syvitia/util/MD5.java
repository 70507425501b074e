package com.syvitia.util;

/** The SDK's name of {@link com.syvitia.support.util.MD5}. */
public class MD5 extends com.syvitia.support.util.MD5 {
}
