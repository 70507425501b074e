// Stand-in for the event collection's upload end (AWS Kinesis PutRecords): keeps the records per
// stream in memory and numbers them.
package standin.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class EventEndpoints {
    private EventEndpoints() {
    }

    static void register(BackEnd b) {
        Map<String, List<String>> streams = new ConcurrentHashMap<>();
        b.route("/kinesis", request -> {
            JSONObject body = new JSONObject(request.body);
            String streamName = body.optString("StreamName");
            if (streamName.isEmpty()) {
                return BackEnd.Response.json(400, "{\"__type\":\"ValidationException\",\"message\":\"StreamName is required\"}");
            }
            JSONArray records = body.getJSONArray("Records");
            // A stream is created here on its first records, whereas Kinesis rejects a stream that
            // does not exist with ResourceNotFoundException.
            List<String> stream = streams.computeIfAbsent(streamName, s -> new ArrayList<>());
            JSONArray answers = new JSONArray();
            synchronized (stream) {
                for (int i = 0; i < records.length(); i++) {
                    // Each record's PartitionKey is ignored here, though Kinesis requires one.
                    stream.add(records.getJSONObject(i).getString("Data"));
                    answers.put(new JSONObject().put("SequenceNumber", String.valueOf(stream.size()))
                            .put("ShardId", "shardId-000000000000"));
                }
            }
            return BackEnd.Response.json(200, new JSONObject().put("FailedRecordCount", 0).put("Records", answers).toString());
        });
    }
}
