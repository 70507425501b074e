// Stand-in for the AWS Android SDK's Kinesis recorder (com.amazonaws:aws-android-sdk-kinesis, not
// served): records wait as files in a directory until submitAllRecords sends them, one PutRecords
// request per stream, to the back-end stand-in's "/kinesis" in place of the AWS endpoint.
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.auth.BasicAWSCredentials;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import standin.backend.BackEnd;

public class KinesisRecorder {
    private static final AtomicLong SEQUENCE = new AtomicLong();
    private final File directory;
    private final String region;
    private final BasicAWSCredentials credentials;

    public KinesisRecorder(File directory, String region, BasicAWSCredentials credentials) {
        this.directory = directory;
        this.region = region;
        this.credentials = credentials;
    }

    /** Keeps the record on disk: the stream name on the first line, the data in Base64 on the second. */
    public synchronized void saveRecord(byte[] data, String streamName) {
        directory.mkdirs();
        File file = new File(directory, String.format("%019d-%s.rec", SEQUENCE.incrementAndGet(), UUID.randomUUID()));
        String content = (streamName == null ? "" : streamName) + "\n" + Base64.getEncoder().encodeToString(data);
        try {
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot save record in " + directory, e);
        }
    }

    /** Sends every kept record; the records of a stream are deleted once the back end took them. */
    public synchronized void submitAllRecords() throws IOException, JSONException {
        File[] files = directory.listFiles((dir, name) -> name.endsWith(".rec"));
        if (files == null || files.length == 0) {
            return;
        }
        Arrays.sort(files);
        Map<String, List<File>> byStream = new LinkedHashMap<>();
        for (File file : files) {
            String stream = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).get(0);
            byStream.computeIfAbsent(stream, s -> new ArrayList<>()).add(file);
        }
        for (Map.Entry<String, List<File>> entry : byStream.entrySet()) {
            JSONArray records = new JSONArray();
            for (File file : entry.getValue()) {
                JSONObject record = new JSONObject();
                record.put("Data", Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).get(1));
                record.put("PartitionKey", UUID.randomUUID().toString());
                records.put(record);
            }
            JSONObject body = new JSONObject();
            body.put("StreamName", entry.getKey());
            body.put("Records", records);
            // All of a stream's records go in one request here, though the Kinesis PutRecords API
            // takes at most 500 records a call.
            int status = post(body.toString());
            if (status / 100 != 2) {
                throw new IOException("PutRecords to " + entry.getKey() + " answered " + status);
            }
            // Records are deleted on any 2xx status; PutRecords can answer success yet report
            // failed records in FailedRecordCount, which this stub does not read.
            for (File file : entry.getValue()) {
                file.delete();
            }
        }
    }

    public synchronized void deleteAllRecords() {
        File[] files = directory.listFiles((dir, name) -> name.endsWith(".rec"));
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private int post(String body) throws IOException {
        BackEnd backEnd = BackEnd.current();
        if (backEnd == null) {
            throw new IOException("no Kinesis endpoint");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(backEnd.url() + "/kinesis").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-amz-json-1.1");
        connection.setRequestProperty("X-Amz-Target", "Kinesis_20131202.PutRecords");
        connection.setRequestProperty("X-Amz-Region", region == null ? "" : region);
        // The region and access key id go as plain headers; the AWS recorder instead signs each
        // request with Signature Version 4.
        connection.setRequestProperty("X-Amz-Access-Key", credentials.getAWSAccessKeyId() == null ? "" : credentials.getAWSAccessKeyId());
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        connection.disconnect();
        return status;
    }
}
