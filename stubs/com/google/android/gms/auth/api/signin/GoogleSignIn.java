// Stand-in for Google Sign-In of Google Play services (a device service that is not rebuilt). The
// account chooser answers the sign-in intent with it and the chosen account's name
// (AccountManager.KEY_ACCOUNT_NAME); no name means the user backed out (status 12501), an account
// the device does not hold fails (12500). The ID token is an unsigned JWT naming the account
// (sub, email) and the web client id (aud).
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_CLIENT_ID = "server_client_id";
    static final String EXTRA_REQUEST_EMAIL = "request_email";
    static volatile GoogleSignInAccount signedIn;
    private static Activity lastActivity;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        lastActivity = activity;
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) {
            return Task.forException(new ApiException(12501, "sign in cancelled"));
        }
        boolean held = false;
        for (Account account : AccountManager.get(lastActivity).getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE)) {
            held |= account.name.equals(name);
        }
        if (!held) {
            return Task.forException(new ApiException(12500, "sign in failed"));
        }
        String clientId = data.getStringExtra(EXTRA_CLIENT_ID);
        String email = data.getBooleanExtra(EXTRA_REQUEST_EMAIL, false) ? name : null;
        signedIn = new GoogleSignInAccount(email, clientId == null ? null : idToken(name, clientId));
        return Task.forResult(signedIn);
    }

    private static String idToken(String name, String clientId) {
        long now = System.currentTimeMillis() / 1000;
        try {
            JSONObject claims = new JSONObject().put("iss", "accounts.google.com").put("aud", clientId)
                    .put("sub", UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString())
                    .put("email", name).put("iat", now).put("exp", now + 3600);
            return part("{\"alg\":\"none\"}") + "." + part(claims.toString()) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
