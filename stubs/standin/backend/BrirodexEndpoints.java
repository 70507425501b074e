// Stand-in for the Brirodex collector server (the telemetry back end, not in the tree): receives
// the JSON report of each ended context, keeps the reports per user in memory and answers with what
// it stored.
package standin.backend;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BrirodexEndpoints {
    public static final String REPORT_PATH = "/brirodex/report";

    private BrirodexEndpoints() {
    }

    static void register(BackEnd b) {
        Map<String, List<JSONObject>> reportsByUser = new ConcurrentHashMap<>();
        b.route(REPORT_PATH, request -> {
            if (!"POST".equals(request.method)) {
                return BackEnd.Response.json(405, "{\"error\":\"POST a report\"}");
            }
            JSONObject report = new JSONObject(request.body);
            String user = report.optString("userId", "");
            List<JSONObject> reports = reportsByUser.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>());
            reports.add(report);
            JSONObject answer = new JSONObject()
                    .put("sessionId", report.getString("sessionId"))
                    .put("contextName", report.getString("contextName"))
                    .put("endState", report.getInt("endState"))
                    .put("events", report.getJSONArray("events").length())
                    .put("reportsOfUser", reports.size());
            return BackEnd.Response.json(200, answer.toString());
        });
    }
}
