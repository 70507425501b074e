/*
 * Static helpers for reading and writing files and streams. Most of them catch every Throwable,
 * log it and return a fallback (the partial string, null, false, or a File that may be unwritten)
 * instead of throwing. writeSDFromInput chains createSDDir and createSDFile before it copies the
 * stream, and the string helpers wrap the byte helpers using the platform default charset.
 */
package com.syvitia.support.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileHelper {
    private static final String TAG = "FileHelper";

    public static String readStream(InputStream is) {
        BufferedReader sd = null;
        String res = "";
        try {
            sd = new BufferedReader(new InputStreamReader(is));
            String line = "";
            while ((line = sd.readLine()) != null) {
                // readLine strips line endings, so lines are joined with nothing between them:
                // "a\nb" becomes "ab".
                res += line;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, "", e);
        } finally {
            if(sd != null) {
                try {
                    sd.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "", e);
                }
            }
        }
        // On error, returns whatever was read before the failure.
        return res;
    }

    /**
     * create Dir
     */
    public static File createSDDir(String dirPath) {
        File dir = new File(dirPath);
        // mkdir creates only the last path level, so a missing parent leaves the directory
        // uncreated without any error.
        if (!dir.exists() && !dir.isDirectory()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * create File
     *
     * @throws IOException
     */
    public static File createSDFile(String path, String fileName) throws IOException {
        // path and fileName are concatenated directly, so path must end with a separator.
        File file = new File(path + fileName);
        // An existing file is kept; the FileOutputStream in writeSDFromInput then truncates it.
        file.createNewFile();
        return file;
    }

    public static File writeSDFromInput(String path, String fileName, InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            createSDDir(path);
            file = createSDFile(path, fileName);
            output = new FileOutputStream(file);
            byte data[] = new byte[4 * 1024];
            int len;
            while ((len = input.read(data)) > 0) {
                output.write(data, 0, len);
            }
            output.flush();
        } catch (Throwable t) {
            Log.e("writeSDFromInput", t.getMessage());
        } finally {
            if (null != output) {
                try {
                    output.close();
                } catch (Throwable t) {
                    Log.e("writeSDFromInput", t.getMessage());
                }
            }
        }
        // Returns null if creation failed, or a File that may be empty or partly written if the
        // copy failed.
        return file;
    }

    public static boolean createFileIfNotExist(String fileAbsoluteFilePath) {
        boolean success = false;
        try {
            File file = new File(fileAbsoluteFilePath);
            if (!file.exists()) {
                // If the path has no separator, lastIndexOf gives -1, substring throws, and the
                // method returns false.
                String parentDirFilePath = fileAbsoluteFilePath.substring(
                        0, fileAbsoluteFilePath.lastIndexOf(File.separator));
                LogUtils.d(TAG, "parentDirPath:" + parentDirFilePath);
                File pFile = new File(parentDirFilePath);
                if (!pFile.exists()) {
                    pFile.mkdirs();
                }
                file.createNewFile();
            }
            // Also true when the file already existed.
            success = true;
        } catch (Throwable t) {
            LogUtils.e(TAG, "createFileIfNotExist", t);
        }
        return success;
    }

    public static void deletFilesInDir(String dirPath){
        File file = new File(dirPath);
        // Only direct children are deleted; File.delete fails on non-empty subdirectories, so
        // those remain.
        if(file.exists() && file.isDirectory()){
            File[] files = file.listFiles();
            for (File f : files) {
                LogUtils.i(TAG, "file:"+ f);
                f.delete();
            }
        }
    }


    public static boolean writeBytesToFile(String filePath, byte[] content) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            fos.write(content);
            fos.close();
        } catch (Throwable t) {
            LogUtils.e(TAG, "writeBytesToFile", t);
            return false;
        } finally {
            // closeQuietly covers the path where write threw before the explicit close.
            IOUtils.closeQuietly(fos);
        }
        return true;
    }

    public static boolean writeStringToFile(String filePath, String content) {
        return writeBytesToFile(filePath, content.getBytes());
    }

    public static byte[] readBytesFromFile(String filePath) {
        FileInputStream fis = null;
        byte[] date = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                fis = new FileInputStream(filePath);
                // available() sizes the buffer and a single read fills it; a missing file or any
                // error gives null.
                date = new byte[fis.available()];
                fis.read(date);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, "readBytesFromFile", e);
            date = null;
        } finally {
            IOUtils.closeQuietly(fis);
        }
        return date;
    }


    public static String readStringFromFile(String filePath) {
        String filedata = null;
        byte[] date = readBytesFromFile(filePath);
        try {
            if (date != null) {
                // Decodes with the platform default charset; returns null when the file is missing
                // or could not be read.
                filedata = new String(date);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, "readStringFromFile", e);
        }
        return filedata;
    }
}
