package com.brirodex.mobile.sdk.reports;

import com.brirodex.mobile.sdk.storage.InputDeviceData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A context's report: each event's values in arrival order, and the input devices (by device id)
 * that the touch and key events came from.
 */
public class EventsReport extends Report {
    public final List<Object[]> events = new ArrayList<>();
    public final Map<Integer, InputDeviceData> inputDevices = new LinkedHashMap<>();
}
