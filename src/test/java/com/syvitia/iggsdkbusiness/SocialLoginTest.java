/*
 * Drives the plug-in's login, bind, switch and push entry points the way the game calls them, and
 * checks the messages the plug-in sends to Unity, which the test reads from captured standard
 * output, against a BackEnd server started for each test. setUp redirects System.out, starts the
 * server, drops any current session, makes a fresh activity Unity's current activity, prepares
 * GameDevice for the server and calls Init, and tearDown undoes this in reverse. await is the
 * shared reader and keeps a cursor, so successive awaits consume messages in the order they were
 * sent. answer and the passport and Google helpers hand screen results back through
 * IGGSDKPlugin.onActivityResult, as the game's activity would.
 */
package com.syvitia.iggsdkbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;
import com.syvitia.iggsdkbusiness.FCM.FCMHelper;
import com.syvitia.iggsdkbusiness.FCM.MyFirebaseMessagingService;
import com.syvitia.iggsdkbusiness.IGGPassport.IGGPassportLogin;
import com.syvitia.iggsdkbusiness.SwitchGoogleAccount.SwitchingGoogleAccount;
import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.support.v2.sdk.account.passport.view.GPCPassportWebViewActivity;
import com.syvitia.support.v2.sdk.push.service.MobileDeviceService;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.backend.BackEnd;

/**
 * The plug-in's login, Play Games, Facebook, passport, Google bind and switch and push jobs, as the
 * game calls them, with results sent to Unity, against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
    /**
     * Every line printed during the test lands here, including each Unity message in the form
     * "UnitySendMessage IGGSDKPlugin <method> <payload>", which await and the loop in
     * playGamesResumeTheGuestSkippedIsNotOfferedAgain search.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    private Activity activity;
    private BackEnd backEnd;
    /**
     * Index of the first captured line that await has not yet passed; it starts at 0 in each test,
     * because JUnit makes a new instance for every test method.
     */
    private int seen;

    @Before
    public void setUp() throws Exception {
        stdout = System.out;
        // With autoflush on, each println reaches the buffer at once, so await can see a message
        // as soon as it is printed.
        System.setOut(new PrintStream(out, true));
        backEnd = BackEnd.start();
        // Clears any session an earlier test left behind, so every test starts with no logged-in
        // player.
        IGGAccountSession.invalidateCurrentSession();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plug-in starts its screens from this activity, so answer and the helpers find them
        // in this activity's shadow.
        UnityPlayer.currentActivity = activity;
        GameDevice.setUp(activity);
        GameDevice.shipConf(backEnd);
        // Init is called only after the device and its configuration point at backEnd.
        IGGSDKPlugin.instance().Init("1051029902", "secret", "web-client");
    }

    @After
    public void tearDown() {
        // Tears down the support SDK singleton before the server stops, so the next test's Init
        // starts from scratch.
        IGGSDKSupport.sharedInstance().destroy();
        backEnd.stop();
        System.setOut(stdout);
    }

    /** The payload of the next message of that name sent to Unity after the last one awaited. */
    private String await(String method) throws InterruptedException {
        // The trailing space stops a method name from matching a longer name that starts with it.
        // The payload is whatever follows, and can be empty, as with GooglePGSAutoBindCallBack.
        String prefix = "UnitySendMessage IGGSDKPlugin " + method + " ";
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Callbacks from background work are posted to the main looper, and they reach the
            // output only once the looper runs them.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            String[] lines = out.toString().split("\n");
            // The scan starts at seen, so a message consumed by an earlier await is never returned
            // again. Lines of other names that come before the match are skipped for good, because
            // seen moves past the match.
            for (int i = seen; i < lines.length; i++) {
                if (lines[i].startsWith(prefix)) {
                    seen = i + 1;
                    return lines[i].substring(prefix.length());
                }
            }
            Thread.sleep(10);
        }
        // The whole captured output goes into the failure, so the messages that did arrive can be
        // read.
        throw new AssertionError("no " + method + " in:\n" + out);
    }

    /** Answers the screen the plug-in opened for a result through the plug-in's forwarding. */
    private ShadowActivity.IntentForResult answer(int resultCode, Intent result) {
        // Taking the entry removes it from the queue, so each call answers the next screen the
        // plug-in started, in order.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        // The plug-in's own request code is passed back, so the plug-in hands the result to the
        // job that opened the screen.
        IGGSDKPlugin.instance().onActivityResult(started.requestCode, resultCode, result);
        return started;
    }

    @Test
    public void guestThenAutoLoginSendTheirPayloads() throws Exception {
        Login.sharedInstance().GuestLogin();
        // With a limit of -1, trailing empty fields are kept, so the count of 4 holds even when
        // the last fields are empty.
        String[] guest = await("GuestLoginSuccessfulCallBack").split(";", -1);
        assertEquals(4, guest.length);
        assertEquals("0", guest[3]);
        Login.sharedInstance().AutoLogin_QuickLogin();
        String[] auto = await("AutoLoginSuccessfulCallBack").split(";", -1);
        assertEquals(8, auto.length);
        // The first two fields of the auto login match those of the guest login, so the quick
        // login returned to the same account.
        assertEquals(Arrays.asList(guest[0], guest[1]), Arrays.asList(auto[0], auto[1]));
        assertEquals("GUEST", auto[5]);
    }

    @Test
    public void autoLoginRefusedByTheServerSendsTheCode() throws Exception {
        // The server refuses a guest login without a game id; the SDK reports that as 200008.
        IGGSDKPlugin.instance().Init("", "secret", "web-client");
        Login.sharedInstance().AutoLogin_QuickLogin();
        assertEquals("200008", await("AutoLoginFailedCallBack"));
    }

    @Test
    public void guestLoginTheServerKeepsAnsweringAbnormalDeviceFails() throws Exception {
        // Every guest login request gets this fixed reply: errCode 100020 with extra characters
        // after the JSON. Whatever the plug-in retries, it ends with failure code 200008.
        backEnd.route("/public/guest_user_login_igg", r -> new BackEnd.Response(200, "text/plain",
                "{\"errCode\":100020,\"errStr\":\"\",\"result\":{}}" + "0".repeat(32)));
        Login.sharedInstance().GuestLogin();
        assertEquals("200008", await("GuestLoginFailedCallBack"));
    }

    @Test
    public void playGamesAutoBindThenAutoLoginToTheBoundAccount() throws Exception {
        Login.sharedInstance().GuestLogin();
        // The first field of the payload identifies the account, and it is compared with the
        // account the Play Games auto login reaches.
        String guest = await("GuestLoginSuccessfulCallBack").split(";")[0];
        Login.sharedInstance().AutoBindGooglePGS();
        assertEquals("", await("GooglePGSAutoBindCallBack"));
        // The stored session is gone, as after a reinstall: the SDK's own empty guest session in its place.
        IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.GUEST, "", "", false, 0, "", "", "", 0, 0);
        // With only an empty guest session left, the Play Games login must reach the account bound
        // at AutoBindGooglePGS, reported with the guest's id and login type GOOGLE_PGS.
        Login.sharedInstance().AutoLogin_PGS();
        String[] auto = await("AutoLoginSuccessfulCallBack").split(";", -1);
        assertEquals(Arrays.asList(guest, "GOOGLE_PGS"), Arrays.asList(auto[0], auto[5]));
    }

    @Test
    public void playGamesSwitchCreatesAnAccountThatResumeOffersToTheGuest() throws Exception {
        Login.sharedInstance().GuestLogin();
        await("GuestLoginSuccessfulCallBack");
        // The steps must follow this order: check the Play Games login, create the account for the
        // player, then start a new guest and resume.
        SwitchingGoogleAccount.sharedInstance().CheckPGSLogin();
        await("SwitchGoolgePGSWithCheckCallBack");
        SwitchingGoogleAccount.sharedInstance().PGSCreateAndLogin();
        await("PGSCreateAndLoginSuccessfulCallBack");
        // The payload is not checked here; the id of the created account is read from the session
        // and compared after the resume.
        String created = IGGAccountSession.currentSession.getIGGId();
        Login.sharedInstance().GuestLogin();
        await("GuestLoginSuccessfulCallBack");
        // The guest's Play Games player is bound to the created account: resume offers it, and logs in to it.
        Login.sharedInstance().ResumeGooglePGS();
        await("GooglePGSAccountChangeBindCallBack");
        Login.sharedInstance().LoginPGSProcess();
        await("GooglePGSAccountChangeSuccessful");
        assertEquals(created, IGGAccountSession.currentSession.getIGGId());
        // Now that the player is on the created account, the check reports success instead of the
        // earlier SwitchGoolgePGSWithCheckCallBack.
        SwitchingGoogleAccount.sharedInstance().CheckPGSLogin();
        await("SwitchGoolgePGSSuccessfulCallBack");
    }

    @Test
    public void playGamesResumeTheGuestSkippedIsNotOfferedAgain() throws Exception {
        Login.sharedInstance().GuestLogin();
        await("GuestLoginSuccessfulCallBack");
        Login.sharedInstance().ResumeGooglePGS();
        await("GooglePGSAccountChangeUnBindCallBack");
        Login.sharedInstance().SkipResumePGSProcess();
        Login.sharedInstance().ResumeGooglePGS();
        // The plug-in logs each step: the offer, the skip, then the end of the second resume.
        for (int i = 0; i < 1000 && steps() < 3; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Exactly three log entries show that the second resume ran to its end without making a
        // second offer.
        assertEquals(3, steps());
        // Splitting on the name with -1 yields one more piece than there are occurrences. One
        // offer gives 2 pieces, and 2 - 1 = 1.
        assertEquals(1, out.toString().split("GooglePGSAccountChangeUnBindCallBack", -1).length - 1);
    }

    /**
     * Counts the entries logged under Login.TAG that start with the result prefix. Each one marks
     * a finished resume or skip step.
     */
    private static int steps() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Login.TAG)) {
            if (item.msg.startsWith("GPCAutoBindAndResumeIfNeedResultExtensional = ")) n++;
        }
        return n;
    }

    /**
     * Builds the result intent handed back for a Facebook login: the token, the user id, an app
     * id, one granted permission and a profile bundle holding the display name.
     */
    private Intent facebookLogin(String token, String userId) {
        Bundle profile = new Bundle();
        profile.putString("name", "Player " + userId);
        return new Intent().putExtra("access_token", token).putExtra("user_id", userId).putExtra("application_id", "app")
                .putStringArrayListExtra("granted_permissions", new ArrayList<>(Collections.singletonList("public_profile")))
                .putExtra("profile", profile);
    }

    @Test
    public void facebookBindItsFailureAndTheSwitchToTheBoundUser() throws Exception {
        Login.sharedInstance().GuestLogin();
        String guest = await("GuestLoginSuccessfulCallBack").split(";")[0];
        FacebookHelper.sharedInstance().RegisterCallback();
        FacebookHelper.sharedInstance().GetToken();
        // The guest gets Facebook user 1001 bound, and the bind reports success with an empty
        // payload.
        answer(Activity.RESULT_OK, facebookLogin("fb-token-a", "1001"));
        assertEquals("", await("FacebookBindSuccessfulCallBack"));
        FacebookHelper.sharedInstance().GetToken();
        // A second Facebook user, 1002, for the same account fails with code 10024, since the
        // account already has user 1001 bound.
        answer(Activity.RESULT_OK, facebookLogin("fb-token-b", "1002"));
        assertEquals("10024", await("FacebookBindFailedCallBack"));
        FacebookHelper.sharedInstance().SwitchFacebook();
        // Switching with user 1001 logs in to the account it was bound to, so the login payload
        // starts with the guest's id.
        answer(Activity.RESULT_OK, facebookLogin("fb-token-c", "1001"));
        assertEquals(guest, await("FacebookLoginSuccessfulCallBack").split(";")[0]);
    }

    @Test
    public void facebookLoginErrorFailsTheBind() throws Exception {
        FacebookHelper.sharedInstance().RegisterCallback();
        FacebookHelper.sharedInstance().GetToken();
        // The result carries only an error extra and no token, so the bind fails with an empty
        // payload.
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "network unreachable"));
        assertEquals("", await("FacebookBindFailedCallBack"));
    }

    @Test
    public void passportBoundASecondRefusedThenItsCheckLogsIn() throws Exception {
        Login.sharedInstance().GuestLogin();
        await("GuestLoginSuccessfulCallBack");
        IGGPassportLogin.sharedInstance().BindIGGPassport();
        // The first passport bound to the guest succeeds. A second passport is then refused, and
        // checking the first passport logs in to its account.
        signInOnPassportPage("p@example.com");
        await("BindIGGPassportSuccessfulCallBack");
        IGGPassportLogin.sharedInstance().BindIGGPassport();
        signInOnPassportPage("q@example.com");
        await("BindIGGPassportIGGIDBindYetFailedCallBack");
        IGGPassportLogin.sharedInstance().CheckCandidatePassport();
        signInOnPassportPage("p@example.com");
        await("LoginIGGPassportSuccessfulCallBack");
    }

    @Test
    public void passportPageResultWithAnAmpersandInItsMessageIsASuccess() throws Exception {
        Login.sharedInstance().GuestLogin();
        await("GuestLoginSuccessfulCallBack");
        IGGPassportLogin.sharedInstance().BindIGGPassport();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        // The page is built from the intent the plug-in started, so it gets the same extras as it
        // would on a device.
        GPCPassportWebViewActivity page = Robolectric.buildActivity(GPCPassportWebViewActivity.class, started.intent).setup().get();
        WebView view = PluginTest.findFirst(page.getWindow().getDecorView(), WebView.class);
        // The result URL goes straight to the page's WebViewClient, as if the page were navigating
        // there. The %26 is an encoded ampersand inside msg, and the test expects it to be read as
        // part of the message, not as a parameter separator.
        Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                backEnd.url() + "/account/embed/result?code=0&msg=Signed%20in%20%26%20bound&token=pp-1&is_new_user=0");
        assertEquals(16897, Shadows.shadowOf(page).getResultCode());
    }

    /** Signs in on the passport page the plug-in opened, and forwards the page's result through the plug-in. */
    private void signInOnPassportPage(String email) throws Exception {
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        GPCPassportWebViewActivity page = Robolectric.buildActivity(GPCPassportWebViewActivity.class, started.intent).setup().get();
        WebView view = PluginTest.findFirst(page.getWindow().getDecorView(), WebView.class);
        // The sign-in form is posted to the server directly rather than through the WebView.
        // Providing an output stream turns the request into a POST.
        HttpURLConnection form = (HttpURLConnection) new URL(backEnd.url() + "/account/embed/sign_in").openConnection();
        // If redirects were followed, the Location header of the redirect would be lost, and the
        // page could not be sent to the address the server chose.
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        form.getOutputStream().write(("email=" + email + "&password=pw").getBytes(StandardCharsets.UTF_8));
        // Reading the header sends the request. The Location is a path on the server, so it is
        // prefixed with the server's url before being handed to the page.
        Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, backEnd.url() + form.getHeaderField("Location"));
        // The page's result code and intent, set while it handled the URL, are forwarded as the
        // game's activity would forward them.
        IGGSDKPlugin.instance().onActivityResult(started.requestCode, Shadows.shadowOf(page).getResultCode(), Shadows.shadowOf(page).getResultIntent());
    }

    private void pickGoogleAccount(String email) {
        // showAccount(false) opens the account picker. peek leaves the picker in the queue, so the
        // answer call on the next line takes that same entry.
        SwitchingGoogleAccount.sharedInstance().showAccount(false);
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(activity).peekNextStartedActivityForResult();
        // The picker's own intent is copied and given the chosen account name, because the reply
        // is read from that extra.
        answer(Activity.RESULT_OK, new Intent(picker.intent).putExtra(AccountManager.KEY_ACCOUNT_NAME, email));
    }

    @Test
    public void googleAccountsListedThenOneBoundAndASecondRefused() throws Exception {
        Shadows.shadowOf(AccountManager.get(activity)).addAccount(new Account("b@example.com", "com.google"));
        BindingGoogleAccount.sharedInstance().getGoogleAccount();
        assertEquals(GameDevice.GOOGLE_ACCOUNT + ":b@example.com", await("GetGoogleAccountCallBack"));
        Login.sharedInstance().GuestLogin();
        await("GuestLoginSuccessfulCallBack");
        // Binds the account GameDevice reports to the guest; a success payload is "0".
        BindingGoogleAccount.sharedInstance().bindingGoogle(GameDevice.GOOGLE_ACCOUNT);
        assertEquals("0", await("BindingGoogleSuccessfulCallBack"));
        // The player has a Google account bound already (10024), reported as 1.
        BindingGoogleAccount.sharedInstance().bindingGoogle("b@example.com");
        assertEquals("1", await("BindingGoogleFailedCallBack"));
    }

    @Test
    public void googleSwitchToABoundAndToAnUnboundAccount() throws Exception {
        AccountManager accounts = AccountManager.get(activity);
        Shadows.shadowOf(accounts).addAccount(new Account("a@example.com", "com.google"));
        Shadows.shadowOf(accounts).addAccount(new Account("b@example.com", "com.google"));
        pickGoogleAccount("a@example.com");
        SwitchingGoogleAccount.sharedInstance().SwitchGoolgeWithCache();
        String created = await("SwitchingGoogleAccountSuccessfulCallBack");
        assertTrue(created, created.endsWith(";a@example.com;1"));

        pickGoogleAccount("a@example.com");
        SwitchingGoogleAccount.sharedInstance().newSwitchAccount();
        String bound = await("SwitchingGoogleAccountSuccessfulCallBack");
        assertEquals(created.split(";")[0], bound.split(";")[0]);

        pickGoogleAccount("b@example.com");
        SwitchingGoogleAccount.sharedInstance().newSwitchAccount();
        assertEquals("", await("SwitchGoolgeWithCheckCallBack"));
    }

    @Test
    public void pushRegistersTheDeviceForThePlayer() throws Exception {
        Login.sharedInstance().GuestLogin();
        String iggId = await("GuestLoginSuccessfulCallBack").split(";")[0];
        FCMHelper.sharedInstance().init();
        // The SDK broadcasts 1 once the back end has taken the registration.
        List<Intent> broadcasts = Shadows.shadowOf(activity.getApplication()).getBroadcastIntents();
        // The loop tries up to 500 times with a 20 ms pause, about 10 s, and stops early once a
        // broadcast with state 1 appears.
        for (int i = 0; i < 500 && broadcasts.stream().noneMatch(b -> b.getIntExtra(MobileDeviceService.PUSH_SERVICE_STATE_EXTRA_KEY, 0) == 1); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(broadcasts.stream().anyMatch(b -> b.getIntExtra(MobileDeviceService.PUSH_SERVICE_STATE_EXTRA_KEY, 0) == 1));
        // The server must also have received a register_device.php request that carries the
        // guest's iggid.
        assertTrue(backEnd.received().stream().anyMatch(r -> r.path.endsWith("/register_device.php") && iggId.equals(r.params().get("iggid"))));
    }

    @Test
    public void pushMessageRoutedAndShown() {
        // setupService creates the service and runs its onCreate, so onMessageReceived can be
        // called directly.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("msg", "Castle ready")));
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("\u738b\u570b\u5f81\u6230", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Castle ready", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void eachPushNotificationOpensWithItsOwnMessageType() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("msg", "Castle ready")));
        Thread.sleep(5); // notification ids come from the clock
        Map<String, String> crm = new HashMap<>();
        crm.put("msg", "Sale today");
        // The m_crm entry is what sets the second message apart as CRM.
        crm.put("m_crm", "1");
        service.onMessageReceived(new RemoteMessage(crm));
        assertEquals(2, Shadows.shadowOf(manager).getAllNotifications().size());
        for (Notification shown : Shadows.shadowOf(manager).getAllNotifications()) {
            // Each notification's content intent keeps the intent it will open, and messageType is
            // read from it: SDK for the plain message and CRM for the one with m_crm.
            String type = Shadows.shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("messageType");
            assertEquals("Castle ready".equals(shown.extras.getString(Notification.EXTRA_TEXT)) ? "SDK" : "CRM", type);
        }
    }
}
