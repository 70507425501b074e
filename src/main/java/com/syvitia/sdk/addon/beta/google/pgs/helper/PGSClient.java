/*
 * Wraps the Play Games sign-in and players clients so that callers get each asynchronous Task
 * outcome through a single-method listener instead of a raw Task. Every public operation has the
 * same shape: it starts a Play Games Task, and on completion maps each case to its own four-digit
 * code wrapped in IGGSupportException. Those cases are success, failure with an exception, failure
 * without one, and a throwable raised while handling the result. A throwable raised while starting
 * the Task is also caught and reported with its own code. The clientID given at construction and
 * the forceRefreshToken flag are used only by requestServerSideAccess, so setForceRefreshToken
 * must run before that call to take effect.
 */
package com.syvitia.sdk.addon.beta.google.pgs.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.syvitia.sdk.addon.beta.google.pgs.helper.bean.PGSPlayer;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.util.LogUtils;

public class PGSClient {
    private static final String TAG = "PGSClient";

    /**
     * Each operation has its own series of codes. In each series, x0 means the task failed with an
     * exception, x1 means starting the call threw, and x2 means the task failed without an
     * exception. The last code in each series is for a throwable thrown while handling the
     * completed task. This series, 9000 to 9003, belongs to isAuthenticated.
     */
    public static final String IS_AUTHENTICATED_EXCEPTION_FAIL = "9000";
    public static final String IS_AUTHENTICATED_THROWABLE_FAIL = "9001";
    public static final String IS_AUTHENTICATED_UNKNOWN_FAIL = "9002";
    public static final String IS_AUTHENTICATED_HANDLE_RESULE_THROWABLE_FAIL = "9003";
    /**
     * The get-player series runs from 9030 to 9034. In it, 9033 reports a successful task whose
     * Player is null.
     */
    public static final String GET_PLAYER_EXCEPTION_FAIL = "9030";
    public static final String GET_PLAYER_THROWABLE_FAIL = "9031";
    public static final String GET_PLAYER_UNKNOWN_FAIL = "9032";
    public static final String GET_PLAYER_UNKNOWN_DATG_EMPTY_FAIL = "9033";
    public static final String GET_PLAYER_HANDLE_RESULE_THROWABLE_FAIL = "9034";

    /**
     * The sign-in series runs from 9010 to 9013. It has no empty-result code, because the result
     * is a boolean flag.
     */
    public static final String SIGN_IN_EXCEPTION_FAIL = "9010";
    public static final String SIGN_IN_THROWABLE_FAIL = "9011";
    public static final String SIGN_IN_UNKNOWN_FAIL = "9012";
    public static final String SIGN_IN_HANDLE_RESULE_HROWABLE_FAIL = "9013";
    /**
     * The server-side-access series runs from 9020 to 9024. In it, 9023 reports a successful task
     * that returned a null or empty auth code.
     */
    public static final String REQUEST_SERVER_SIDE_ACCESS_EXCEPTION_FAIL = "9020";
    public static final String REQUEST_SERVER_SIDE_ACCESS_THROWABLE_FAIL = "9021";
    public static final String REQUEST_SERVER_SIDE_ACCESS_UNKNOWN_FAIL = "9022";
    public static final String REQUEST_SERVER_SIDE_ACCESS_DATG_EMPTY_FAIL = "9023";
    public static final String REQUEST_SERVER_SIDE_ACCESS_HANDLE_RESULE_THROWABLE_FAIL = "9024";
    /**
     * Server client ID, fixed at construction. It is sent with every requestServerSideAccess call.
     */
    private final String clientID;
    private final PlayersClient playersClient;
    private final GamesSignInClient gamesSignInClient;

    /**
     * Passed as the second argument of requestServerSideAccess. It is false until
     * setForceRefreshToken changes it, and the last value set applies to every later request.
     */
    private boolean forceRefreshToken = false;

    private Activity activity;

    /**
     * On success, error is IGGSupportException.noneException() and e is null. On every failure
     * path, e is non-null and isAuthenticated is false.
     */
    public interface OnAuthenticateListener {
        void onComplete(IGGSupportException error, Exception e, boolean isAuthenticated);
    }

    /**
     * Same contract as OnAuthenticateListener, filled from the sign-in Task.
     */
    public interface OnSignInListener {
        void onComplete(IGGSupportException error, Exception e, boolean isAuthenticated);
    }

    /**
     * authCode is non-empty on success and null on every failure path, including an empty result.
     */
    public interface OnRequestServerSideAccessListener {
        void onComplete(IGGSupportException error, Exception e, String authCode);
    }

    /**
     * player is a new PGSPlayer on success and null on every failure path.
     */
    public interface OnGetPlayerListener {
        void onComplete(IGGSupportException error, Exception e, PGSPlayer player);
    }

    /**
     * Both Play Games clients are obtained once, here, and are reused for every later call.
     */
    public PGSClient(Activity activity, final String clientID) {
        this.activity = activity;

        gamesSignInClient = PlayGames.getGamesSignInClient(activity);
        playersClient = PlayGames.getPlayersClient(activity);

        this.clientID = clientID;
    }

    /**
     * Reports the current authentication state. A successful task can still carry isAuthenticated
     * false, and that is delivered with noneException, so callers must check the flag and not only
     * the error.
     */
    public void isAuthenticated(final OnAuthenticateListener listener) {
        LogUtils.i(TAG, "isAuthenticated");

        try {
            gamesSignInClient.isAuthenticated()
                .addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
                    @Override
                    public void onComplete(Task<AuthenticationResult> task) {
                        // Any throwable while reading the result, including one from getResult()
                        // or from the listener itself, is reported with 9003 instead of escaping
                        // into the Tasks callback.
                        try {

                            LogUtils.i(TAG, "isAuthenticated onComplete " + task.isSuccessful());
                            if (task.isSuccessful()) {
                                listener.onComplete(IGGSupportException.noneException(), null, task.getResult().isAuthenticated());
                            } else {
                                // A failed Task may carry no exception. A new Exception is then
                                // created, so that e is non-null on every failure path.
                                if(task.getException() != null) {
                                    LogUtils.e(TAG, "isAuthenticated exception", task.getException());
                                    listener.onComplete(IGGSupportException.exception(IS_AUTHENTICATED_EXCEPTION_FAIL), task.getException(), false);
                                } else {
                                    LogUtils.e(TAG, "isAuthenticated exception unknown");
                                    listener.onComplete(IGGSupportException.exception(IS_AUTHENTICATED_UNKNOWN_FAIL), new Exception("PGS isAuthenticated unknown exception"), false);
                                }
                            }
                        } catch (Throwable e) {
                            LogUtils.e(TAG, "isAuthenticated Throwable", e);
                            listener.onComplete(IGGSupportException.exception(IS_AUTHENTICATED_HANDLE_RESULE_THROWABLE_FAIL), new Exception(e), false);
                        }
                    }
                });
        } catch (Throwable e) {
            // Covers throwables raised while starting the Task or attaching the listener, before
            // any completion callback can run.
            LogUtils.e(TAG, "isAuthenticated Throwable", e);
            listener.onComplete(IGGSupportException.exception(IS_AUTHENTICATED_THROWABLE_FAIL), new Exception(e), false);
        }
    }

    /**
     * Requests sign-in through Play Games and reports the outcome with the 9010 series. As in
     * isAuthenticated, a successful task passes on whatever isAuthenticated flag its result holds.
     */
    public void signIn(final OnSignInListener listener) {
        LogUtils.i(TAG, "signIn");

        try {
            gamesSignInClient.signIn().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
                @Override
                public void onComplete(Task<AuthenticationResult> task) {

                    // With a null listener, the completion callback returns at once and the result
                    // is dropped.
                    if(listener == null) {
                        return;
                    }

                    try {
                        LogUtils.i(TAG, "signIn onComplete " + task.isSuccessful());
                        if (task.isSuccessful()) {
                            // Continue with sign-in successful actions
                            listener.onComplete(IGGSupportException.noneException(), null, task.getResult().isAuthenticated());
                        } else {
                            if(task.getException() != null) {
                                LogUtils.e(TAG, "signIn exception", task.getException());
                                listener.onComplete(IGGSupportException.exception(SIGN_IN_EXCEPTION_FAIL), task.getException(), false);
                            } else {
                                LogUtils.e(TAG, "signIn exception unknown");
                                listener.onComplete(IGGSupportException.exception(SIGN_IN_UNKNOWN_FAIL), new Exception("PGS signIn unknown exception"), false);
                            }
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, "signIn Throwable", e);
                        listener.onComplete(IGGSupportException.exception(SIGN_IN_HANDLE_RESULE_HROWABLE_FAIL), new Exception(e), false);
                    }
                }
            });
        } catch (Throwable e) {
            LogUtils.e(TAG, "signIn Throwable", e);
            listener.onComplete(IGGSupportException.exception(SIGN_IN_THROWABLE_FAIL), new Exception(e), false);
        }
    }

    /**
     * Requests a server auth code for clientID, using the current forceRefreshToken value. A
     * success that yields an empty code is turned into failure 9023, so a success callback always
     * carries a usable authCode.
     */
    public void requestServerSideAccess(final OnRequestServerSideAccessListener listener) {
        LogUtils.i(TAG, "requestServerSideAccess");

        try {
            gamesSignInClient.requestServerSideAccess(clientID, forceRefreshToken).addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {

                    try {
                        LogUtils.i(TAG, "requestServerSideAccess onComplete " + task.isSuccessful());
                        if (task.isSuccessful()) {
                            // TextUtils.isEmpty is true for both null and "", so either value
                            // reports 9023 with a null authCode.
                            if(TextUtils.isEmpty(task.getResult())) {
                                LogUtils.e(TAG, "requestServerSideAccess result is null");
                                listener.onComplete(IGGSupportException.exception(REQUEST_SERVER_SIDE_ACCESS_DATG_EMPTY_FAIL), new Exception("PGS requestServerSideAccess result is null"), null);
                            } else {
                                listener.onComplete(IGGSupportException.noneException(), null, task.getResult());
                            }

                        } else {
                            if(task.getException() != null) {
                                LogUtils.e(TAG, "requestServerSideAccess exception", task.getException());
                                listener.onComplete(IGGSupportException.exception(REQUEST_SERVER_SIDE_ACCESS_EXCEPTION_FAIL), task.getException(), null);
                            } else {
                                LogUtils.e(TAG, "requestServerSideAccess exception unknown");
                                listener.onComplete(IGGSupportException.exception(REQUEST_SERVER_SIDE_ACCESS_UNKNOWN_FAIL), new Exception("PGS requestServerSideAccess unknown exception"), null);
                            }
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, "requestServerSideAccess Throwable", e);
                        listener.onComplete(IGGSupportException.exception(REQUEST_SERVER_SIDE_ACCESS_HANDLE_RESULE_THROWABLE_FAIL), new Exception(e), null);
                    }
                }
            });
        } catch (Throwable e) {
            LogUtils.e(TAG, "requestServerSideAccess Throwable", e);
            listener.onComplete(IGGSupportException.exception(REQUEST_SERVER_SIDE_ACCESS_THROWABLE_FAIL), new Exception(e), null);
        }
    }

    /**
     * Affects only requestServerSideAccess calls made after it. The value persists across calls
     * until it is set again.
     */
    public void setForceRefreshToken(boolean forceRefreshToken) {
        this.forceRefreshToken = forceRefreshToken;
    }



    /**
     * Loads the current player and copies its ID, display name, title and retrieved timestamp into
     * a new PGSPlayer. Listeners therefore never receive the Play Games Player object itself.
     */
    public void getPlayer(final OnGetPlayerListener listener) {
        LogUtils.i(TAG, "getPlayer");

        try {
            playersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
                @Override
                public void onComplete(Task<Player> task) {

                    try {
                        LogUtils.i(TAG, "getPlayer onComplete " + task.isSuccessful());
                        if (task.isSuccessful()) {
                            Player player = task.getResult();
                            // A successful task can still return a null Player. That case is
                            // reported as failure 9033 rather than passed on.
                            if(player != null) {
                                PGSPlayer pgsPlayer = new PGSPlayer();
                                pgsPlayer.setPlayerId(player.getPlayerId());
                                pgsPlayer.setDisplayName(player.getDisplayName());
                                pgsPlayer.setTitle(player.getTitle());
                                pgsPlayer.setRetrievedTimestamp(player.getRetrievedTimestamp());

                                LogUtils.d(TAG, "player :" + player.getPlayerId() + ", " + player.getDisplayName());

                                listener.onComplete(IGGSupportException.noneException(), null, pgsPlayer);
                            } else {
                                LogUtils.e(TAG, "getPlayer result is null");
                                listener.onComplete(IGGSupportException.exception(GET_PLAYER_UNKNOWN_DATG_EMPTY_FAIL), new Exception("PGS getPlayer result is null"), null);
                            }


                        } else {
                            if(task.getException() != null) {
                                LogUtils.e(TAG, "getPlayer exception", task.getException());
                                listener.onComplete(IGGSupportException.exception(GET_PLAYER_EXCEPTION_FAIL), task.getException(), null);
                            } else {
                                LogUtils.e(TAG, "getPlayer exception unknown");
                                listener.onComplete(IGGSupportException.exception(GET_PLAYER_UNKNOWN_FAIL), new Exception("PGS getPlayer unknown exception"), null);
                            }
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, "getPlayer Throwable", e);
                        listener.onComplete(IGGSupportException.exception(GET_PLAYER_HANDLE_RESULE_THROWABLE_FAIL), new Exception(e), null);
                    }
                }
            });
        } catch (Throwable e) {
            LogUtils.e(TAG, "getPlayer Throwable", e);
            listener.onComplete(IGGSupportException.exception(GET_PLAYER_THROWABLE_FAIL), new Exception(e), null);
        }
    }
}
