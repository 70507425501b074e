package com.syvitia.support.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.GPCSDKFundamental;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;

import com.syvitia.iggsdkbusiness.TranslateHelper;
import com.syvitia.support.v2.sdk.GPCSDKConstant;
import com.syvitia.support.v2.sdk.account.GPCSessionManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.function.BooleanSupplier;

import standin.backend.BackEnd;

/**
 * Waits in src/test/pending until GPCSession (issue 9) and IGGSupportSession (issue 6) compile:
 * the plug-in's TranslateHelper through GPCTranslator to the back-end stand-in and back to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class V1TranslationTest {
    private static final String GAME_ID = "1051029902";
    private BackEnd backEnd;
    private GPCSDKFundamental fundamental;

    @Before
    public void setUp() throws Exception {
        backEnd = BackEnd.start();
        IGGSDKSupport.sharedInstance().setApplication(RuntimeEnvironment.getApplication());
        String url = backEnd.url();
        File conf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gpc_conf.json");
        try (FileWriter writer = new FileWriter(conf)) {
            writer.write("{\"_\":{\"version\":\"1\"},"
                    + "\"family\":{\"id_alias\":\"gpc\",\"domain\":{\"web\":\"" + url + "\",\"general\":\"" + url + "\"}},"
                    + "\"system\":{\"apis\":{\"prefixes\":[\"" + url + "\"],\"secret_key\":{\"android\":\"gw-secret\"}}}}");
        }
        ModulesManagerInSupport.dataCenterModule().setConfFileName(conf.getAbsolutePath());
        GPCConfiguration configuration = new GPCConfiguration();
        configuration.setGameId(GAME_ID);
        fundamental = new GPCSDKFundamental();
        fundamental.initialize(RuntimeEnvironment.getApplication(), configuration);
    }

    @After
    public void tearDown() {
        fundamental.onDestroy();
        backEnd.stop();
    }

    @Test
    public void translateHelperRoundTripAndFailure() {
        IGGSDKSupport.sharedInstance().setGameId(GAME_ID);
        IGGSDKSupport.sharedInstance().setSecretKey("game-secret");
        GPCSessionManager.sharedInstance().quickCreate(GPCSDKConstant.GPCLoginType.GUEST, "42", "ak-42", false, "", null, null, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            TranslateHelper.sharedInstance().SetTragetLanguage("fr");
            TranslateHelper.sharedInstance().Translate("Hello", 0);
            await(() -> out.toString().contains("TranslateSuccessfulCallBack"));
            TranslateHelper.sharedInstance().Translate(" ", 0);
            await(() -> out.toString().contains("TranslateFailedCallBack"));
        } finally {
            System.setOut(stdout);
        }
        assertTrue(out.toString().contains("UnitySendMessage IGGSDKPlugin TranslateSuccessfulCallBack en\u007Ffr:Hello"));
    }

    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
