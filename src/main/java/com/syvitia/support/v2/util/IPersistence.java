package com.syvitia.support.v2.util;

/** The v2 name of {@link com.syvitia.support.util.IPersistence}. */
public interface IPersistence extends com.syvitia.support.util.IPersistence {
}
