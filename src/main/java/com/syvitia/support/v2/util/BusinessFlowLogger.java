package com.syvitia.support.v2.util;

/** The v2 name of {@link com.syvitia.support.util.IGGBusinessFlowLogger}. */
public class BusinessFlowLogger extends com.syvitia.support.util.IGGBusinessFlowLogger {
}
