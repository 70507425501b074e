/*
 * Runs a chain of plug-in calls given as system properties, rather than asserting anything: the
 * plug-in's output is left for a person to read. run starts a BackEnd server, sets up the
 * activity, device and Init, then passes each call to invoke and runs the looper for waitMillis
 * after it. invoke resolves the class, then for each chained call find picks a public method by
 * name, argument count and staticness, convert turns each argument text into the parameter type,
 * and each result becomes the target of the next call.
 */
package com.syvitia.iggsdkbusiness.example;

import android.app.Activity;
import android.os.Looper;

import com.syvitia.iggsdkbusiness.IGGSDKPlugin;
import com.syvitia.iggsdkbusiness.GameDevice;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.backend.BackEnd;

/**
 * Does the game's part, as Unity does: opens an activity, sets UnityPlayer.currentActivity, calls
 * IGGSDKPlugin's init, then makes the calls in -Dcalls ("Class.method(args).method(args);...",
 * classes relative to com.syvitia.iggsdkbusiness) by name through reflection, and runs the main
 * looper. The UnityPlayer stand-in prints every message sent to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
    /**
     * Matches one call in a chain: an optional leading dot, the method name, and the argument text
     * up to the first ')'. For ".sharedInstance().GuestLogin()", it matches sharedInstance and
     * GuestLogin, each with empty arguments.
     */
    private static final Pattern CALL = Pattern.compile("\\.?(\\w+)\\(([^)]*)\\)");

    @Test
    public void run() throws Exception {
        BackEnd backEnd = BackEnd.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            UnityPlayer.currentActivity = activity;
            GameDevice.setUp(activity);
            GameDevice.shipConf(backEnd);
            IGGSDKPlugin.instance().Init(System.getProperty("gameId", "1051029902"),
                    System.getProperty("secretKey", "example-secret"), System.getProperty("webClientId", "example-web-client"));
            // Calls are separated by ';' and blank entries are skipped.
            for (String call : System.getProperty("calls", "").split(";")) {
                if (!call.trim().isEmpty()) {
                    System.out.println("call " + call.trim());
                    invoke(call.trim());
                    // After each call the looper runs for waitMillis, 2000 ms by default, so
                    // callbacks from that call print before the next call.
                    idle(Long.getLong("waitMillis", 2000));
                }
            }
        } finally {
            backEnd.stop();
        }
    }

    private static void invoke(String call) throws Exception {
        int paren = call.indexOf('(');
        // The class path ends at the last dot before the first '('.
        // "FCM.FCMHelper.sharedInstance().init()" gives "FCM.FCMHelper".
        String head = call.substring(0, call.lastIndexOf('.', paren));
        Class<?> type = Class.forName("com.syvitia.iggsdkbusiness." + head);
        Object target = null;
        Matcher m = CALL.matcher(call.substring(head.length()));
        while (m.find()) {
            // The first call is looked up as a static method on the class. Each later call is
            // looked up on the runtime class of the previous result.
            Class<?> on = target == null ? type : target.getClass();
            String[] args = m.group(2).isEmpty() ? new String[0] : splitArgs(m.group(2));
            Method method = find(on, m.group(1), args.length, target == null);
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = convert(method.getParameterTypes()[i], args[i]);
            }
            // The value returned becomes the target of the next call in the chain. A null result
            // makes the next lookup static on the class again.
            target = method.invoke(target, values);
        }
        if (target != null) {
            System.out.println("returned " + target);
        }
    }

    private static String[] splitArgs(String text) {
        // Splits on commas that are not inside [...], and keeps empty fields. "1,[2,3]" gives "1"
        // and "[2,3]".
        return text.split(",(?![^\\[]*\\])", -1);
    }

    private static Method find(Class<?> type, String name, int count, boolean isStatic) {
        // getMethods lists only public methods, inherited ones included. The first method that
        // matches wins, and overloads with the same count are told apart by nothing.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == count
                    && Modifier.isStatic(method.getModifiers()) == isStatic) {
                return method;
            }
        }
        throw new IllegalArgumentException("no method " + type.getName() + "." + name + " with " + count + " arguments");
    }

    /**
     * Numbers and booleans are trimmed before parsing. int[] is read from "[1, 2]", and "[]" gives
     * an empty array. Any other parameter type gets the raw text, so "a, b" passes " b" with its
     * leading space.
     */
    private static Object convert(Class<?> type, String text) {
        if (type == int.class) return Integer.parseInt(text.trim());
        if (type == long.class) return Long.parseLong(text.trim());
        if (type == boolean.class) return Boolean.parseBoolean(text.trim());
        if (type == double.class) return Double.parseDouble(text.trim());
        if (type == int[].class) {
            String inner = text.trim().replaceAll("^\\[|\\]$", "");
            String[] parts = inner.isEmpty() ? new String[0] : inner.split(",");
            int[] values = new int[parts.length];
            for (int i = 0; i < parts.length; i++) values[i] = Integer.parseInt(parts[i].trim());
            return values;
        }
        return text;
    }

    /** Runs the main looper until the wait has passed, so that callbacks of background work arrive. */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // A do-while runs the looper at least once, even when the wait is 0.
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }
}
