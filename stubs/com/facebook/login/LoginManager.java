// Stand-in for the Facebook SDK (a social SDK that can't be had here). A login opens the Facebook
// login screen for a result (LOGIN_REQUEST_CODE, the asked permissions in "permissions"). The
// result intent carries "access_token", "user_id", "application_id", "granted_permissions" and
// the shared "profile" bundle, or "error"; a cancelled screen gives RESULT_CANCELED.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A login starts an activity for LOGIN_REQUEST_CODE; its result, registered through the
 * CallbackManager, becomes the current AccessToken and a LoginResult whose recent permissions are
 * the granted ones that were also asked for.
 */
public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 64200;
    public static final String ACTION_LOGIN = "com.facebook.sdk.action.LOGIN";
    private static LoginManager instance;
    private final Set<String> requested = new HashSet<>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                onLoginResult(resultCode, data, callback);
            }
        });
    }

    /**
     * Only the access token is cleared here, while the Facebook SDK's logOut also clears the
     * current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requested.clear();
        requested.addAll(permissions);
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    private void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (data != null && data.hasExtra("error")) {
            callback.onError(new FacebookException(data.getStringExtra("error")));
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCancel();
            return;
        }
        Set<String> granted = new HashSet<>(data.getStringArrayListExtra("granted_permissions"));
        Bundle profile = data.getBundleExtra("profile");
        AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("application_id"),
                data.getStringExtra("user_id"), granted, profile == null ? new Bundle() : profile);
        AccessToken.setCurrentAccessToken(token);
        Set<String> recentlyGranted = new HashSet<>(granted);
        recentlyGranted.retainAll(requested);
        callback.onSuccess(new LoginResult(token, recentlyGranted));
    }
}
