package com.syvitia.support.v2.util;

/** The v2 name of {@link com.syvitia.support.util.IGGURLEncoder}. */
public class URLEncoder extends com.syvitia.support.util.IGGURLEncoder {
}
