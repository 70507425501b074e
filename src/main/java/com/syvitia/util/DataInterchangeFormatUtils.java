package com.syvitia.util;

/** The SDK's name of {@link com.syvitia.support.v2.util.DataInterchangeFormatUtils}. */
public class DataInterchangeFormatUtils extends com.syvitia.support.v2.util.DataInterchangeFormatUtils {
}
