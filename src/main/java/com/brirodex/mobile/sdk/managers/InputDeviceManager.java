package com.brirodex.mobile.sdk.managers;

import android.view.InputDevice;

import com.brirodex.mobile.sdk.reports.EventsReport;
import com.brirodex.mobile.sdk.storage.InputDeviceData;

/**
 * Records in a report, once per device id, the input device an event came from.
 */
public final class InputDeviceManager {
    private InputDeviceManager() {
    }

    public static void putInputDeviceData(EventsReport report, int deviceId) {
        if (report.inputDevices.containsKey(deviceId)) {
            return;
        }
        InputDevice device = InputDevice.getDevice(deviceId);
        if (device != null) {
            report.inputDevices.put(deviceId, new InputDeviceData(device));
        }
    }
}
