// Stand-in for the Facebook SDK (a social SDK that can't be had here): an error a Facebook call reports.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
