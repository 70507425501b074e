package com.syvitia.util;

/** The SDK's name of {@link com.syvitia.support.util.PermissionsChecker}. */
public class PermissionsChecker extends com.syvitia.support.util.PermissionsChecker {
}
