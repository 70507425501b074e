package com.syvitia.sdk.account;

import com.syvitia.sdk.error.IGGError;

/**
 * Told how a login ended: with the session logged in (or an error), or that the stored session has
 * expired and the user must log in again.
 */
public interface LoginListener {
    void onLoginFinished(IGGError error, IGGAccountSession session);

    void onLocalSessionExpired(boolean expired, IGGAccountSession session);
}
