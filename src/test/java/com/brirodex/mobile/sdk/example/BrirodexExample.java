package com.brirodex.mobile.sdk.example;

import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brirodex.mobile.sdk.Brirodex;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.backend.BackEnd;
import standin.backend.BrirodexEndpoints;

/**
 * The app's part, under Robolectric: init Brirodex with the collector URL (the back-end stand-in
 * on loopback), run one context with a few touch and key events, end it and print the report the
 * collector received and its answer. Run: mvn -B -q test -Dtest=BrirodexExample
 */
@RunWith(RobolectricTestRunner.class)
public class BrirodexExample {
    @Test
    public void run() throws Exception {
        BackEnd backEnd = BackEnd.start();
        CountDownLatch answered = new CountDownLatch(1);
        Brirodex.init(RuntimeEnvironment.getApplication(), (contextName, code, response) -> {
            System.out.println("collector answered " + code + ": " + response);
            answered.countDown();
        }, backEnd.url() + BrirodexEndpoints.REPORT_PATH, new BrirodexConfig(100, SensorManager.SENSOR_DELAY_NORMAL));
        Brirodex.setUserId("player-1");
        Brirodex.setKeyValue("screen", "login");

        Brirodex.startContext("login");
        long t = SystemClock.uptimeMillis();
        Brirodex.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 120f, 340f, 0));
        Brirodex.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 121f, 338f, 0));
        Brirodex.dispatchKeyEvent(new KeyEvent(t + 200, t + 200, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0));
        Brirodex.dispatchKeyEvent(new KeyEvent(t + 200, t + 260, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0));
        Brirodex.endContext();

        if (!answered.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("the collector did not answer");
        }
        System.out.println("report received: " + backEnd.received().get(0).body);
        Brirodex.release();
        backEnd.stop();
    }
}
