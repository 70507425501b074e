/*
 * Keeps one running CircularContext and its EventsReport, both fed by onEvent and the setters
 * under the manager's own lock. init must come first: startContext refuses while config is null,
 * and handleSensors refuses while no SensorManager exists. User id, correlation id and key/values
 * sit in a separate values context that outlives each context and is copied into every new one, so
 * they carry over. endContext builds the JSON body on the calling thread under the lock, then
 * queues it on a single-thread executor, so reports are posted one at a time in the order their
 * contexts ended.
 */
package com.brirodex.mobile.sdk.managers;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brirodex.mobile.sdk.Brirodex;
import com.brirodex.mobile.sdk.contexts.BrirodexContext;
import com.brirodex.mobile.sdk.contexts.CircularContext;
import com.brirodex.mobile.sdk.events.KeyUnEvent;
import com.brirodex.mobile.sdk.events.TouchUnEvent;
import com.brirodex.mobile.sdk.events.UnEvent;
import com.brirodex.mobile.sdk.events.UnMetaData;
import com.brirodex.mobile.sdk.model.SensorType;
import com.brirodex.mobile.sdk.reports.EventsReport;
import com.brirodex.mobile.sdk.reports.Report;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;
import com.brirodex.mobile.sdk.storage.InputDeviceData;
import com.brirodex.mobile.sdk.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.brirodex.mobile.sdk.utils.Logger.shouldCreateLog;

/**
 * Behind Brirodex: one context at a time collects events into its report. Ending the context
 * sends the report as JSON (HTTP POST) to the collector URL given to init, on a thread of its
 * own, and tells the OnNetworkReportListener the answer and the OnSessionEnd the end state. A
 * context's session id is its context id.
 */
public class BrirodexManager {
    /**
     * End state of a context that a new one replaces while it runs.
     */
    private static final int END_STATE_REPLACED = 6;

    /**
     * Set to the new context id by startContext and cleared only by release, so after endContext
     * it still names the context that just ended.
     */
    public String sessionId;

    private final Logger LOG = new Logger(getClass());
    /**
     * send reads this and reportUrl when a report is queued, so replacing or clearing them later
     * does not change where or to whom reports already queued go.
     */
    private OnNetworkReportListener networkReportListener;
    private OnSessionEnd sessionEndListener;
    private Context applicationContext;
    private String reportUrl;
    private BrirodexConfig config;
    private SensorManager sensorManager;
    /**
     * Created by the first init and reused by later ones; release shuts it down, which still runs
     * reports already queued but takes no new ones.
     */
    private ExecutorService sender;
    /**
     * Wall-clock and uptime times of the latest init, copied into every context started afterwards
     * and sent as initTimestamp and initBootTimestamp.
     */
    private long initTimestamp, initBootTimestamp;
    /**
     * User id, correlation id and key/values set so far; each new context starts with a copy.
     */
    private BrirodexContext values;
    /**
     * Report passed to the values context's setters, paired with it the way currentReport is
     * paired with currentContext.
     */
    private Report valuesReport;
    /**
     * Sensors registered through handleSensors and not unregistered since; onStop and onResume
     * replay this set, and being an EnumSet it holds each type at most once.
     */
    private final Set<SensorType> requestedSensors = EnumSet.noneOf(SensorType.class);
    /**
     * currentContext and currentReport are non-null together while a context runs; endContext and
     * release null both.
     */
    private CircularContext currentContext;
    private EventsReport currentReport;
    /**
     * Non-null only while the running context was started by startMonitoring; stopMonitoring ends
     * a context only then, and startContext, endContext and release clear it.
     */
    private String monitoringName;

    /**
     * The setters use values and valuesReport without a null check, so they must exist even before
     * init.
     */
    public BrirodexManager() {
        resetValues();
    }

    /**
     * Can run again without release: the old SensorManager is released before a new one replaces
     * it, while the executor is kept. The init times are taken again, so contexts started
     * afterwards report the new ones.
     */
    public synchronized void init(OnNetworkReportListener onNetworkReportListener, Context context, String url, String port, BrirodexConfig config) {
        this.networkReportListener = onNetworkReportListener;
        this.applicationContext = context;
        // A null port keeps url as given; otherwise withPort rebuilds it, e.g. port "8080" gives
        // the same protocol, host and file with port 8080.
        this.reportUrl = port == null ? url : withPort(url, port);
        this.config = config;
        this.initTimestamp = System.currentTimeMillis();
        this.initBootTimestamp = SystemClock.uptimeMillis();
        if (sensorManager != null) {
            sensorManager.release();
        }
        sensorManager = new SensorManager();
        sensorManager.init(context, (android.hardware.SensorManager) context.getSystemService(Context.SENSOR_SERVICE), config);
        if (sender == null) {
            sender = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Rebuilds the URL from its protocol, host and file (path plus query) with the parsed port; a
     * malformed URL or a port that is not a number is logged and url comes back unchanged.
     */
    private String withPort(String url, String port) {
        try {
            URL u = new URL(url);
            return new URL(u.getProtocol(), u.getHost(), Integer.parseInt(port), u.getFile()).toString();
        } catch (Exception e) {
            if (shouldCreateLog(Log.ERROR)) {
                LOG.e("init", "cannot put port " + port + " into " + url, e);
            }
            return url;
        }
    }

    /**
     * Not synchronized: the KeyUnEvent is built from the KeyEvent on the caller's thread, and only
     * onEvent takes the lock.
     */
    public void dispatchKeyEvent(KeyEvent event) {
        onEvent(new KeyUnEvent(event));
    }

    public void dispatchTouchEvent(MotionEvent event) {
        onEvent(new TouchUnEvent(event));
    }

    /**
     * Events that arrive while no context runs are dropped, not buffered for the next context.
     */
    public synchronized void onEvent(UnEvent event) {
        if (currentContext != null) {
            currentContext.onUnEvent(currentReport, event, false);
        }
    }

    /**
     * The new context is built before the running one ends, so the replaced context's report is
     * queued with END_STATE_REPLACED before the new context becomes current.
     */
    public synchronized void startContext(String contextName, int circularCapacity) {
        if (config == null) {
            if (shouldCreateLog(Log.ERROR)) {
                LOG.e("startContext", "Brirodex is not initialised!");
            }
            return;
        }
        // The one random id serves as context id, as sessionId in the JSON and as this.sessionId.
        String contextId = UUID.randomUUID().toString();
        CircularContext.Builder builder = new CircularContext.Builder(config)
                .setContextName(contextName)
                .setContextId(contextId)
                .setTimestamp(System.currentTimeMillis())
                .setBootTimestamp(SystemClock.uptimeMillis())
                .setInitTimestamp(initTimestamp)
                .setInitBootTimestamp(initBootTimestamp);
        // 0 keeps the config's capacity.
        if (circularCapacity > 0) {
            // Negative capacities fall through like 0 and keep the config's value.
            builder.setCircularCapacity(circularCapacity);
        }
        CircularContext context = builder.build();
        if (currentContext != null) {
            endContext(END_STATE_REPLACED);
        }
        EventsReport report = new EventsReport();
        // Order matters: the carried values go into the new context first and then from the
        // context into its report, so the report starts with the user id, correlation id and
        // key/values set before the context began.
        values.clonePassableValues(context);
        context.clonePassableValues(report);
        currentContext = context;
        currentReport = report;
        sessionId = contextId;
        // Cleared so a plain startContext is never ended by stopMonitoring; startMonitoring sets
        // it again after this returns.
        monitoringName = null;
    }

    /**
     * The fields are cleared before the JSON is built and before onSessionEnd, so a listener that
     * calls back into the manager finds no context running and may start a new one.
     */
    public synchronized void endContext(int endState) {
        CircularContext context = currentContext;
        // Calling again after the context ended only logs a warning: nothing is sent and
        // onSessionEnd is not called.
        if (context == null) {
            if (shouldCreateLog(Log.WARN)) {
                LOG.w("endContext", "no context is running");
            }
            return;
        }
        EventsReport report = currentReport;
        currentContext = null;
        currentReport = null;
        monitoringName = null;
        try {
            String body;
            synchronized (context) {
                body = toJson(context, report, endState).toString();
            }
            // Only queues the POST; the HTTP exchange and the OnNetworkReportListener call happen
            // later on the sender thread.
            send(context.contextName, body);
        } catch (JSONException e) {
            if (shouldCreateLog(Log.ERROR)) {
                LOG.e("endContext", e);
            }
        }
        // Called on the caller's thread while the manager's lock is held, whether or not the
        // report has been posted yet.
        if (sessionEndListener != null) {
            sessionEndListener.onSessionEnd(context.contextId, endState);
        }
    }

    /**
     * Starts a context named contextName (or monitoringName when there is none) that stopMonitoring
     * ends. A context running before is ended with replacedEndState.
     */
    public synchronized void startMonitoring(String monitoringName, String contextName, int circularCapacity, int replacedEndState) {
        // Ending the running context here, with the caller's state, means startContext then finds
        // none and does not end it with END_STATE_REPLACED.
        if (currentContext != null) {
            endContext(replacedEndState);
        }
        // E.g. startMonitoring("checkout", null, 0, 2) names the context checkout and keeps the
        // config's capacity.
        startContext(contextName == null ? monitoringName : contextName, circularCapacity);
        // startContext returns without a context when init has not run; monitoringName then stays
        // null and stopMonitoring does nothing.
        if (currentContext != null) {
            this.monitoringName = monitoringName;
        }
    }

    public void startMonitoring(String monitoringName, int circularCapacity, int replacedEndState) {
        startMonitoring(monitoringName, null, circularCapacity, replacedEndState);
    }

    /**
     * A context started by startContext is left running, since monitoringName is null for it.
     */
    public synchronized void stopMonitoring(int endState) {
        if (monitoringName != null) {
            endContext(endState);
        }
    }

    /**
     * The app went to the background: the sensors registered through handleSensors stop until
     * onResume.
     */
    public synchronized void onStop() {
        // Only the remembered types are unregistered; the set itself is kept so onResume can
        // register the same types again.
        if (sensorManager != null && !requestedSensors.isEmpty()) {
            sensorManager.unregisterSensor(requestedSensors.toArray(new SensorType[0]));
        }
    }

    /**
     * Registers through the Context given to init; after release sensorManager is null and this
     * does nothing.
     */
    public synchronized void onResume() {
        if (sensorManager != null && !requestedSensors.isEmpty()) {
            sensorManager.registerSensor(applicationContext, requestedSensors.toArray(new SensorType[0]));
        }
    }

    /**
     * Registers (register true) or unregisters the sensors; a null array unregisters them all.
     */
    public synchronized void handleSensors(boolean register, SensorType... sensorTypes) {
        // Without init the request is dropped and requestedSensors is left unchanged.
        if (sensorManager == null) {
            if (shouldCreateLog(Log.ERROR)) {
                LOG.e("handleSensors", "Brirodex is not initialised!");
            }
            return;
        }
        if (register) {
            sensorManager.registerSensor(applicationContext, sensorTypes);
        } else {
            sensorManager.unregisterSensor(sensorTypes);
        }
        // A null array clears the remembered set whether register is true or false.
        if (sensorTypes == null) {
            requestedSensors.clear();
            return;
        }
        for (SensorType sensorType : sensorTypes) {
            // Null entries inside the array are skipped when the remembered set is updated.
            if (sensorType == null) {
                continue;
            }
            if (register) {
                requestedSensors.add(sensorType);
            } else {
                requestedSensors.remove(sensorType);
            }
        }
    }

    /**
     * Stops the sensors and drops the running context unsent; reports already ended are still
     * sent. init starts over.
     */
    public synchronized void release() {
        // With currentContext cleared below, a later endContext finds nothing to send, so send is
        // not reached while sender is null; init must run before contexts or sensors work again.
        if (sensorManager != null) {
            sensorManager.release();
            sensorManager = null;
        }
        if (sender != null) {
            // Reports already queued still run and reach their listener, which send captured,
            // although networkReportListener is cleared below.
            sender.shutdown();
            sender = null;
        }
        requestedSensors.clear();
        currentContext = null;
        currentReport = null;
        monitoringName = null;
        sessionId = null;
        networkReportListener = null;
        sessionEndListener = null;
        applicationContext = null;
        reportUrl = null;
        config = null;
        // Values set before release do not carry into contexts started after the next init.
        resetValues();
        Logger.release();
    }

    /**
     * Written twice: into the carried values for later contexts and, when one runs, into the
     * running context and its report; setUserId and setKeyValue follow the same pattern.
     */
    public synchronized void setCorrelationId(String correlationId) {
        values.onCorrelationID(valuesReport, correlationId);
        if (currentContext != null) {
            currentContext.onCorrelationID(currentReport, correlationId);
        }
    }

    public synchronized void setUserId(String userId) {
        values.onUserID(valuesReport, userId);
        if (currentContext != null) {
            currentContext.onUserID(currentReport, userId);
        }
    }

    public synchronized void setKeyValue(UnMetaData data) {
        values.onUnMetaData(valuesReport, data);
        if (currentContext != null) {
            currentContext.onUnMetaData(currentReport, data);
        }
    }

    /**
     * endContext reads this field each time a context ends, so a new listener applies from the
     * next end on.
     */
    public synchronized void setSessionEndListener(OnSessionEnd onSessionEnd) {
        this.sessionEndListener = onSessionEnd;
    }

    /**
     * Called by the constructor and release; replaces rather than clears, so nothing set earlier
     * survives.
     */
    private void resetValues() {
        values = new CircularContext.Builder().setContextName("values").build();
        valuesReport = new Report();
    }

    /**
     * The context gives identity, capacity and start times; the report gives ids, key/values,
     * devices and events. End times are taken now on both clocks, e.g. bootTimestamp 1000 and
     * endBootTimestamp 61000 mean 60 s of uptime.
     */
    private JSONObject toJson(CircularContext context, EventsReport report, int endState) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("sdkVersionName", Brirodex.VERSION_NAME);
        json.put("sdkVersionCode", Brirodex.VERSION_CODE);
        json.put("platform", "android");
        json.put("osVersion", Build.VERSION.SDK_INT);
        json.put("model", Build.MODEL);
        json.put("sessionId", context.contextId);
        json.put("contextName", context.contextName);
        json.put("capacity", context.capacity);
        json.put("timestamp", context.timestamp);
        json.put("bootTimestamp", context.bootTimestamp);
        json.put("initTimestamp", context.initTimestamp);
        json.put("initBootTimestamp", context.initBootTimestamp);
        json.put("endTimestamp", System.currentTimeMillis());
        json.put("endBootTimestamp", SystemClock.uptimeMillis());
        json.put("endState", endState);
        // put with a Java null would remove the key, so JSONObject.NULL keeps userId and
        // correlationId present as null.
        json.put("userId", report.userId == null ? JSONObject.NULL : report.userId);
        json.put("correlationId", report.correlationId == null ? JSONObject.NULL : report.correlationId);
        json.put("keyValues", rows(report.dynamicKeyValues));
        JSONObject devices = new JSONObject();
        // JSON object keys are strings, so each device id is written as its decimal string, e.g. 5
        // becomes "5".
        for (Map.Entry<Integer, InputDeviceData> entry : report.inputDevices.entrySet()) {
            InputDeviceData d = entry.getValue();
            devices.put(String.valueOf(entry.getKey()), new JSONObject()
                    .put("name", d.name)
                    .put("source", d.source)
                    .put("keyboardType", d.keyboardType)
                    .put("isExternal", d.isExternal == null ? JSONObject.NULL : d.isExternal)
                    .put("isVirtual", d.isVirtual == null ? JSONObject.NULL : d.isVirtual)
                    .put("vendorId", d.vendorId)
                    .put("productId", d.productId)
                    .put("controllerNumber", d.controllerNumber));
        }
        json.put("inputDevices", devices);
        json.put("events", rows(report.events));
        return json;
    }

    /**
     * Each Object[] becomes a nested JSON array in the same order with nulls as JSON null, e.g. a
     * row {name, 5000L, 12.5f} becomes [name, 5000, 12.5].
     */
    private static JSONArray rows(Iterable<Object[]> rows) throws JSONException {
        JSONArray array = new JSONArray();
        for (Object[] row : rows) {
            JSONArray values = new JSONArray();
            for (Object value : row) {
                values.put(value == null ? JSONObject.NULL : value);
            }
            array.put(values);
        }
        return array;
    }

    /**
     * reportUrl and networkReportListener are read here on the locked caller's thread, so the task
     * uses the values current when the report ended. sender is non-null here because contexts only
     * start after init.
     */
    private void send(final String contextName, final String body) {
        final String url = reportUrl;
        final OnNetworkReportListener listener = networkReportListener;
        sender.execute(new Runnable() {
            @Override
            public void run() {
                // -1 remains only when the failure comes before getResponseCode returns; a later
                // read failure reports the real status with a null body.
                int responseCode = -1;
                String response = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // 15 s each for connecting and for waiting on data, so a stalled collector
                    // holds the single sender thread, and every report queued behind it, for a
                    // bounded time.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    responseCode = connection.getResponseCode();
                    // For statuses of 400 and above the body is on the error stream and
                    // getInputStream would throw; getErrorStream can return null, hence the check.
                    InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
                    if (in != null) {
                        try (InputStream stream = in) {
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            byte[] buffer = new byte[4096];
                            // With a 4096-byte buffer read never returns 0, so the loop ends at
                            // end of stream, when read returns -1.
                            for (int n; (n = stream.read(buffer)) > 0; ) {
                                bytes.write(buffer, 0, n);
                            }
                            // Decoded as UTF-8 whatever charset the response declares.
                            response = bytes.toString("UTF-8");
                        }
                    }
                } catch (Exception e) {
                    if (shouldCreateLog(Log.ERROR)) {
                        LOG.e("send", "report of \"" + contextName + "\" not sent to " + url, e);
                    }
                } finally {
                    // Runs on every path once a connection object exists.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                if (shouldCreateLog(Log.DEBUG)) {
                    LOG.d("send", "report of \"" + contextName + "\" -> " + responseCode);
                }
                // Called on the sender thread after every attempt, successful or not.
                if (listener != null) {
                    listener.onNetworkReport(contextName, responseCode, response);
                }
            }
        });
    }
}
