// Stand-in for the Facebook SDK (a social SDK that can't be had here): the token a Facebook login
// gives (with the profile the user shared at login, which the Graph "me" request reads), and the
// one currently logged in. userOf answers for a token as Facebook's token check does for a server
// (the back-end stand-in asks it).
package com.facebook;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class AccessToken {
    private static final Map<String, String> USERS = Collections.synchronizedMap(new HashMap<>());
    private static AccessToken current;
    private final String token;
    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;
    private final Bundle profile;

    public AccessToken(String token, String applicationId, String userId, Set<String> permissions, Bundle profile) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(permissions);
        this.profile = new Bundle(profile);
        USERS.put(token, userId);
    }

    /** The user a token was given to at login, or null when none was. */
    public static String userOf(String token) {
        return USERS.get(token);
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    Set<String> getPermissions() {
        return permissions;
    }

    Bundle getProfile() {
        return profile;
    }
}
