package com.garbelix.operations.utils;

/**
 * The Operations SDK's log calls under its own package name; the entries go through the support
 * logging facade.
 */
public class LogUtils extends com.syvitia.support.util.LogUtils {
}
