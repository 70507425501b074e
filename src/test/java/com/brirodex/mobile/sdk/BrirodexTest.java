/*
 * Robolectric tests of the Brirodex API against a local BackEnd that records every request sent to
 * its report path. Each test initialises the SDK with a listener that queues the response code of
 * each report and a session-end listener that records "id:endState". It then drives a context from
 * start to end and reads the recorded request bodies as JSON. tearDown releases the SDK before
 * stopping the backend.
 */
package com.brirodex.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brirodex.mobile.sdk.model.SensorType;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.backend.BackEnd;
import standin.backend.BrirodexEndpoints;

@RunWith(RobolectricTestRunner.class)
public class BrirodexTest {
    private BackEnd backEnd;
    /**
     * Filled from the SDK's callback, so the test can block in report until an answer arrives.
     */
    private final LinkedBlockingQueue<Integer> answers = new LinkedBlockingQueue<>();
    private final List<String> sessionEnds = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        backEnd = BackEnd.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Brirodex.release();
        backEnd.stop();
    }

    private void init(Context context) {
        // Reports go to the backend's own URL plus REPORT_PATH, so each report the SDK sends is
        // recorded there.
        Brirodex.init(context, (name, code, response) -> answers.add(code), backEnd.url() + BrirodexEndpoints.REPORT_PATH,
                new BrirodexConfig(0, android.hardware.SensorManager.SENSOR_DELAY_NORMAL));
        Brirodex.setSessionEndListener((id, endState) -> sessionEnds.add(id + ":" + endState));
    }

    /** The n-th report the collector received, once the SDK was told it arrived. */
    private JSONObject report(int n) throws Exception {
        // Each call takes one answer off the queue, waiting up to ten seconds, and expects 200. n
        // only picks the recorded body, so calls must follow the order in which reports were sent.
        assertEquals(Integer.valueOf(200), answers.poll(10, TimeUnit.SECONDS));
        return new JSONObject(backEnd.received().get(n).body);
    }

    @Test
    public void contextEventsReachReportInOrderWithinCapacity() throws Exception {
        init(app);
        Brirodex.setUserId("u1");
        // Four events follow against a capacity of 3; the assertions expect the first touch down
        // to be gone and the other three kept in the order they were dispatched.
        Brirodex.startContext("login", 3);
        long t = SystemClock.uptimeMillis();
        Brirodex.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
        Brirodex.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0));
        Brirodex.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, 11f, 21f, 0));
        Brirodex.sendCustomEvent(7);
        Brirodex.endContext();

        JSONObject report = report(0);
        assertEquals("u1", report.getString("userId"));
        JSONArray events = report.getJSONArray("events");
        assertEquals(3, events.length());
        // Each event is an array with its type name at 0; a key row has its key code at 3, a touch
        // row its action at 2 and x at 4, a custom row its value at 2.
        assertEquals("ON_KEY", events.getJSONArray(0).getString(0));
        assertEquals(KeyEvent.KEYCODE_A, events.getJSONArray(0).getInt(3));
        assertEquals("ON_TOUCH", events.getJSONArray(1).getString(0));
        assertEquals(MotionEvent.ACTION_UP, events.getJSONArray(1).getInt(2));
        assertEquals(11.0, events.getJSONArray(1).getDouble(4), 0.001);
        assertEquals("ON_CUSTOM_EVENT", events.getJSONArray(2).getString(0));
        assertEquals(7, events.getJSONArray(2).getInt(2));
    }

    @Test
    public void cancelAndEndGiveTheirEndStates() throws Exception {
        init(app);
        Brirodex.startContext("first");
        String first = Brirodex.getSessionId();
        Brirodex.cancelContext();
        // cancelContext is expected to report endState 2, while endContext reports 0.
        assertEquals(2, report(0).getInt("endState"));
        Brirodex.startContext("second");
        Brirodex.endContext();
        JSONObject second = report(1);
        assertEquals("second", second.getString("contextName"));
        assertEquals(0, second.getInt("endState"));
        // getSessionId still gives the second session's id after endContext, and the listener saw
        // the first session cancelled and then the second ended.
        assertEquals(List.of(first + ":2", Brirodex.getSessionId() + ":0"), sessionEnds);
    }

    @Test
    public void sensorRegisteredFeedsContextAndUnregisters() throws Exception {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = Shadows.shadowOf(sensors);
        // The accelerometer is added to the shadow manager before init, so it exists when
        // registerSensor runs.
        shadow.addSensor(accelerometer);
        init(app);
        Brirodex.startContext("sensors");
        Brirodex.registerSensor(SensorType.ACCELEROMETER);
        assertEquals(1, shadow.getListeners().size());
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{1f, 2f, 3f}).build();
        // The event is sent while exactly one listener is registered, between the two
        // listener-count checks.
        shadow.sendSensorEventToListeners(event);
        Brirodex.unregisterSensor(SensorType.ACCELEROMETER);
        assertTrue(shadow.getListeners().isEmpty());
        Brirodex.endContext();

        JSONArray row = report(0).getJSONArray("events").getJSONArray(0);
        assertEquals("ON_ACCELEROMETER", row.getString(0));
        // Column 4 holds 3.0, the third of the values sent.
        assertEquals(3.0, row.getDouble(4), 0.001);
    }

    @Test
    public void initRefusesNonApplicationContext() {
        // getApplicationContext returns the wrapper itself, which is not an Application.
        Context notApplication = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        init(notApplication);
        Brirodex.startContext("never");
        // A null session id shows that init refused the context and startContext did nothing.
        assertNull(Brirodex.getSessionId());
        Brirodex.endContext();
        assertFalse(backEnd.received().size() > 0);
    }
}
