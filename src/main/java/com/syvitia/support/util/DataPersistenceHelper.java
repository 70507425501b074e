/*
 * Keeps a copy of a string in a file on external storage so it can be read back later. persist
 * writes only when the app holds WRITE_EXTERNAL_STORAGE, the data is non-empty and storage is
 * mounted. It skips the write when restore already returns the same text. restore reads the whole
 * file as text and returns "" when permission or storage is missing, the file does not exist or
 * reading fails.
 */
package com.syvitia.support.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DataPersistenceHelper {
    private static final String TAG = "DataPersistenceHelper";

    /**
     * 数据存储
     */
    public static void persist(Context context, String filePath, String data) {

        // Both persist and restore check only the write permission before touching storage.
        if (PermissionsChecker.lacksPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE") ) {
            return;
        }

        if (TextUtils.isEmpty(data)) {
            return;
        }
        String sdState = Environment.getExternalStorageState();
        if (sdState.equals(Environment.MEDIA_MOUNTED)) {
            LogUtils.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");
            // Creates one folder level named after the package under the storage root. The data is
            // written to filePath as given, whichever directory that names.
            String sdCartPath = Environment.getExternalStorageDirectory().getPath() + "/" + DeviceUtil.getAppPackageName(context);
            File dir = new File(sdCartPath);
            if (!dir.exists()) {
                dir.mkdir();
            }
            File restoreDataFile = new File(filePath);
            if (!restoreDataFile.exists()) {
                write(restoreDataFile, data);
            } else {
                // Comparing against the stored text avoids rewriting a file whose contents already
                // match.
                String restoreData = restore(context, filePath);
                if (!TextUtils.equals(data, restoreData)) {
                    write(restoreDataFile, data);
                }
            }
        }
    }

    /**
     * 数据恢复
     */
    public static String restore(Context context, String filePath) {

        if (PermissionsChecker.lacksPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE") ) {
            return "";
        }

        String sdState = Environment.getExternalStorageState();
        if (sdState.equals(Environment.MEDIA_MOUNTED)) {
            LogUtils.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");
            File file = new File(filePath);
            if (!file.exists()) {
                return "";
            }
            try {
                FileInputStream inputStream = new FileInputStream(file);
                byte[] buffer;
                try {
                    // The buffer is sized from available() and filled in one read. The bytes are
                    // decoded with the default charset, the same one write uses in getBytes.
                    buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                } finally {
                    inputStream.close();
                }
                String restoreData = new String(buffer);
                LogUtils.i(TAG, "restore data:" + restoreData);
                return restoreData;
            } catch (Exception e) {
                LogUtils.e(TAG, "restore data fail!");
                LogUtils.e(TAG, "", e);
            }
        }

        return "";
    }

    /**
     * Replaces the whole file. Failures are only logged, so callers get no signal that the write
     * failed.
     */
    private static void write(File file, String content) {
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                outputStream.write(content.getBytes());
            } finally {
                outputStream.close();
            }
            LogUtils.i(TAG, "save data success");
        } catch (Exception e) {
            e.getStackTrace();
            LogUtils.e(TAG, "save data failed");
        }
    }
}
