/*
 * Starts a passport login or account-binding flow in a web view activity and turns the activity's
 * result into a callback carrying a token or an error. login remembers the listener and request
 * code, picks the scenario from the request code, and launches GPCPassportWebViewActivity only for
 * the browser behavior. The host must forward its onActivityResult here; results with a different
 * request code, or without extras, are ignored. Success yields a GPCPassportTokenResult, while
 * failures are mapped to codes in the 1141xx range.
 */
package com.syvitia.support.v2.sdk.account.passport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garbelix.sdk.error.GPCException;
import com.syvitia.support.v2.sdk.GPCConfigurationManager;
import com.syvitia.support.v2.sdk.account.passport.bean.GPCPassportLoginBehavior;
import com.syvitia.support.v2.sdk.account.passport.bean.GPCPassportTokenResult;
import com.syvitia.support.v2.sdk.account.passport.bean.GPCScenario;
import com.syvitia.support.v2.sdk.account.passport.listener.GPCPassportLoginManagerRequestTokenListener;
import com.syvitia.support.v2.sdk.account.passport.view.GPCPassportParamsDefaultProxy;
import com.syvitia.support.v2.sdk.account.passport.view.GPCPassportWebViewActivity;
import com.syvitia.support.v2.util.LogUtils;

public class GPCPassportLoginManager {

    public static final int VERSION = 1;
    /**
     * Extra keys read from the result intent: the token, the new-account flag and, on failure, the
     * error code as a string.
     */
    public static final String KEY_TOKEN = "PASSPORT_TOKEN";
    public static final String KEY_IS_NEW_USER = "GPC_PASSPORT_IS_NEW_USER";
    public static final String KEY_EXCEPTION_CODE = "KEY_EXCEPTION_CODE";
    /**
     * Request code that selects the login scenario; REQUEST_CODE_BIND selects binding.
     */
    public static final int REQUEST_CODE_LOGIN = 19002;

    /**
     * Passport Result Code
     */
    public static final int CANCEL_CODE = 1001;

    /**
     * Passport Result Code
     */
    public static final int AUTH_FAILED_CODE = 1002;

    /**
     * Type of the activity request for binding a Passport account.
     */
    public static final int REQUEST_CODE_BIND = 19003;
    /**
     * Result codes returned by the web activity; any other result code is reported as error
     * 114101.
     */
    public static final int RESULT_CODE_SUCEESS = 16897;
    public static final int RESULT_CODE_FAILED = 16898;
    public static final int RESULT_CODE_CANCEL = 16899;
    private static final String TAG = "PassportLoginManager";
    /**
     * Receives the result; set by login and cleared after most results are delivered.
     */
    private GPCPassportLoginManagerRequestTokenListener listener;
    /**
     * Defaults to the browser behavior, the only one that launches an activity.
     */
    private GPCPassportLoginBehavior behavior = GPCPassportLoginBehavior.GPCPassportLoginBehaviorBrowser;
    /**
     * ARGB color string passed to the web activity's params.
     */
    private String headerBackground = "#ff222222";
    /**
     * Stored so onActivityResult can drop results that belong to other requests.
     */
    private int requestCode;

    public void setBehavior(GPCPassportLoginBehavior behavior) {
        this.behavior = behavior;
    }

    /**
     * Set the color of the Passport header background .
     *
     * @param headerBackground Set the color of the header background
     */
    public void setHeaderBackground(String headerBackground) {
        this.headerBackground = headerBackground;
    }

    /**
     * Log-in to the Passport Account .
     *
     * @param activity activity for login
     * @param listener Listens for the Passport log-in result
     */
    public void login(int requestCode, Activity activity, GPCPassportLoginManagerRequestTokenListener listener) {
        this.listener = listener;
        this.requestCode = requestCode;
        // An unknown request code is logged and falls back to the login scenario, but the activity
        // is still launched with that code.
        GPCScenario scenario = GPCScenario.PassportScenarioLogin;
        if (REQUEST_CODE_LOGIN == requestCode) {
            scenario = GPCScenario.PassportScenarioLogin;
        } else if (REQUEST_CODE_BIND == requestCode) {
            scenario = GPCScenario.PassportScenarioBinding;
        } else {
            LogUtils.e(TAG, "unknown requestCode:" + requestCode);
        }

        boolean inComplianceReview = GPCConfigurationManager.sharedInstance().configuration().inComplianceReview();
        // Only the browser behavior launches anything. The native behavior is accepted silently
        // and any other value is just logged; in both cases login sends no callback.
        if (behavior == GPCPassportLoginBehavior.GPCPassportLoginBehaviorBrowser) {
            GPCPassportWebViewActivity.startActivityForResult(
                activity,
                requestCode,
                new GPCPassportParamsDefaultProxy(scenario.getScenario(), inComplianceReview, headerBackground)
            );
        } else if (behavior != GPCPassportLoginBehavior.GPCPassportLoginBehaviorNative) {
            LogUtils.w(TAG, "unknow behavior:" + behavior);
        }
    }

    /**
     * 处理登录回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "requestCode:" + requestCode + ", resultCode:" + resultCode);
        // With no intent or no extras nothing is reported, and the listener stays set.
        if (null != data && null != data.getExtras()) {
            Bundle extra = data.getExtras();
            // Ignore results that belong to another request
            if (requestCode != this.requestCode) {
                return;
            }
            if (RESULT_CODE_SUCEESS == resultCode) {
                String token = extra.getString(KEY_TOKEN);
                // Bundle.getBoolean returns false when the key is absent, so a missing flag means
                // an existing account.
                boolean isNewUser = extra.getBoolean(KEY_IS_NEW_USER);
                GPCPassportTokenResult tokenResult = new GPCPassportTokenResult();
                tokenResult.setToken(token);
                tokenResult.setAccountNewlyCreated(isNewUser);
                if (listener != null) {
                    listener.onLoginGPCPassportResult(GPCException.noneException(), tokenResult);
                }
            } else if (RESULT_CODE_FAILED == resultCode) {
                String exceptionCode = extra.getString(KEY_EXCEPTION_CODE);

                GPCException passportException = GPCException.exception(exceptionCode);
                // A missing or non-numeric code parses to 0.
                int _passportException = parseIntSafety(exceptionCode);
                // Mapping of the parsed code: 0 gives 114101, 901 to 999 give 114102, 1001 gives
                // 114103, 1002 gives 114104, and anything else, such as 500, 1000 or 1500, gives
                // 114105. For example, "950" passes 900 < 950 < 1000 and yields 114102. Each error
                // wraps the page's original code as its underlying exception.
                if (_passportException == 0) {
                    if (listener != null) {
                        listener.onLoginGPCPassportResult(GPCException.exception("114101").underlyingException(passportException), null);
                    }
                    return;
                } else if (900 < _passportException && _passportException < 1000) {
                    if (listener != null) {
                        listener.onLoginGPCPassportResult(GPCException.exception("114102").underlyingException(passportException), null);
                    }
                } else if (_passportException > 1000) {
                    // A page-reported cancel gives the same 114103 as RESULT_CODE_CANCEL.
                    if (_passportException == CANCEL_CODE) {
                        if (listener != null) {
                            listener.onLoginGPCPassportResult(GPCException.exception("114103").underlyingException(passportException), null);
                        }
                        return;
                    } else {
                        String error = _passportException == AUTH_FAILED_CODE ? "114104" : "114105";
                        if (listener != null) {
                            listener.onLoginGPCPassportResult(GPCException.exception(error).underlyingException(passportException), null);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onLoginGPCPassportResult(GPCException.exception("114105").underlyingException(passportException), null);
                    }
                }

            } else if (RESULT_CODE_CANCEL == resultCode) {
                if (listener != null) {
                    // A plain cancel has no page code, so 114103 is wrapped in itself.
                    listener.onLoginGPCPassportResult(GPCException.exception("114103").underlyingException(GPCException.exception("114103")), null);
                }
            } else {
                if (listener != null) {
                    listener.onLoginGPCPassportResult(GPCException.exception("114101").underlyingException(GPCException.exception("114101")), null);
                }
            }
            // Reached by every branch except the two early returns for code 0 and 1001, which
            // leave the listener set.
            listener = null;
        }

    }

    /**
     * Returns the parsed int, or 0 when the value is null, not numeric (e.g. "abc") or too large
     * for an int (e.g. "99999999999"); the parse error is logged. A literal "0" also returns 0, so
     * callers cannot tell it apart from a failed parse.
     */
    public static int parseIntSafety(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return 0;
    }
}
