/*
 * Two static helpers with no shared state: one reads a bundled asset as UTF-8 text, the other
 * strips the last extension from a file name.
 */
package com.syvitia.support.sdk.jarvis.utils;

import android.content.Context;

import com.syvitia.support.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class JFileUtils {
    private static final String TAG = "JFileUtils";

    /**
     * The asset's text (UTF-8), or "" when it cannot be read.
     */
    public static String readTxtFileFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // Reads in 4 KB chunks until read returns -1, so an asset of any length is collected
            // whole before anything is decoded.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decoding once at the end, rather than chunk by chunk, keeps a multi-byte UTF-8
            // character that straddles two reads intact.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            // Any IOException, including an asset that does not exist, is logged and gives "". A
            // caller therefore cannot tell a failed read from an empty asset.
            LogUtils.e(TAG, "", e);
            return "";
        }
    }

    /**
     * "a.b.json" gives "a.b"; a name without a dot is returned as it is.
     */
    public static String getFileNameWithoutEx(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        // Because the test is dot > 0 rather than dot >= 0, a name whose only dot is at index 0
        // keeps it: ".json" comes back unchanged, while "a.b.json" has its last dot at 3 and gives
        // "a.b".
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
