package com.syvitia.support.v2.util;

/** The v2 name of {@link com.syvitia.support.util.MD5}. */
public class MD5 extends com.syvitia.support.util.MD5 {
}
