package com.syvitia.support.v2.util;

/** The v2 name of {@link com.syvitia.support.util.Base64}. */
public class Base64 extends com.syvitia.support.util.Base64 {
}
