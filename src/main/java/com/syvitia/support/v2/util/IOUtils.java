package com.syvitia.support.v2.util;

/** The v2 name of {@link com.syvitia.support.util.IOUtils}. */
public class IOUtils extends com.syvitia.support.util.IOUtils {
}
