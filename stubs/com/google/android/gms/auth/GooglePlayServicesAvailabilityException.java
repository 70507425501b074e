// Stand-in for Google Play services auth (a device service that is not rebuilt): the services are
// missing or out of date.
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message + " (" + connectionStatusCode + ")", intent);
    }
}
