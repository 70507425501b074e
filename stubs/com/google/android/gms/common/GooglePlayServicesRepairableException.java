// Stand-in for Google Play services (a device service that is not rebuilt): the services need an
// update the user can make.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
