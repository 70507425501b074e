package com.syvitia.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Tells whether the app runs on an emulator: from the build's fingerprint, model, product and
 * hardware, and from packages that only emulators install (those added by addPackageName).
 */
public class EmulatorDetector {
    private static final String TAG = "EmulatorDetector";
    private static final String[] BUILD_MARKERS = {
            "generic", "emulator", "sdk_gphone", "google_sdk", "goldfish", "ranchu", "vbox86", "genymotion"
    };

    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    private final Context context;
    private final List<String> packageNames = new ArrayList<String>();
    private boolean debug = false;

    private EmulatorDetector(Context context) {
        this.context = context;
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector(context);
    }

    public EmulatorDetector addPackageName(String packageName) {
        packageNames.add(packageName);
        return this;
    }

    /**
     * With debug on, each finding is logged.
     */
    public EmulatorDetector setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * Runs the checks on a worker thread and gives the answer to the listener on the main thread.
     */
    public void detect(final OnEmulatorDetectorListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean isEmulator = checkBuild() || checkPackages();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onResult(isEmulator);
                        }
                    }
                });
            }
        }, TAG).start();
    }

    private boolean checkBuild() {
        String[] values = {Build.FINGERPRINT, Build.MODEL, Build.PRODUCT, Build.HARDWARE, Build.DEVICE};
        for (String value : values) {
            String v = value == null ? "" : value.toLowerCase(Locale.US);
            for (String marker : BUILD_MARKERS) {
                if (v.contains(marker)) {
                    log("build value " + value + " matches " + marker);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A package counts when its name is an added one or lies under it ("com.bluestacks" matches
     * "com.bluestacks.home").
     */
    private boolean checkPackages() {
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            for (String name : packageNames) {
                if (app.packageName.equals(name) || app.packageName.startsWith(name + ".")) {
                    log("package " + app.packageName + " is installed");
                    return true;
                }
            }
        }
        return false;
    }

    private void log(String msg) {
        if (debug) {
            LogUtils.d(TAG, msg);
        }
    }
}
