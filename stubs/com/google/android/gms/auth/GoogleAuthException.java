// Stand-in for Google Play services auth (a device service that is not rebuilt): a token request
// the services refused.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
