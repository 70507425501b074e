/*
 * Holds at most one battery receiver in a static field: enable registers it once and later calls
 * return early, while disable unregisters it and clears the field so enable can register again.
 */
package com.brirodex.mobile.sdk.sensors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.brirodex.mobile.sdk.Brirodex;

/**
 * The built-in battery sensor: while enabled, each battery broadcast gives Brirodex the level in
 * percent.
 */
public final class BatterySensor {
    private static BroadcastReceiver receiver;

    private BatterySensor() {
    }

    public static synchronized void enable(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // Both extras default to -1 when missing; those and a zero scale are skipped,
                // which also avoids dividing by zero. E.g. level 45 and scale 50 give 90 percent.
                if (level >= 0 && scale > 0) {
                    Brirodex.onBatteryChanged(level * 100f / scale);
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static synchronized void disable(Context context) {
        // With a null context nothing is unregistered and the field stays set, so a later enable
        // still returns early.
        if (receiver == null || context == null) {
            return;
        }
        context.unregisterReceiver(receiver);
        receiver = null;
    }
}
