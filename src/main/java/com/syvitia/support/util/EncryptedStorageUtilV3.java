/*
 * Stores an access key and an optional token as encrypted JSON in the app's files directory. The
 * data is spread over five slot files: one slot, picked from a seed string, holds the ciphertext,
 * and the others hold random text of the same length. setIndexSeed must run first, because it
 * picks the slot and fills the slot list that every write, read and cache cleanup walks. A write
 * deletes old cache copies, writes a version file, then rewrites every slot; a read tries the
 * files directory, falls back to the cache directory, and copies a cache hit back. All public
 * methods are synchronized on the instance.
 */
package com.syvitia.support.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptedStorageUtilV3 {
    /**
     * Halved to give the five slots, and used as the modulus when a slot is picked.
     */
    private static final int AMOUNT = 10;
    private static final String NAME = "VITAL3_";
    private static final String TAG = "EncryptedStorageUtilV3";
    private static final String SECRET_KEY = "PLACEHOLDER_KEY_";
    private static final String VERSION = "4";
    /**
     * Mixed from SECRET_KEY once in the constructor; decryption uses it as is, while encryption
     * passes it through ObscureUtils.getKey first.
     */
    private String key;

    /**
     * Starts empty, so calling setIndexSeed with an empty seed changes nothing: list stays empty
     * and index stays 0.
     */
    private String indexSeed = "";
    private int index; // Ciphertext Location
    /**
     * Slot numbers 0..4 walked by writeData, readData and deleteCacheData; empty until
     * generateIndex runs, so a write before that writes no slot files.
     */
    private List<Integer> list = new ArrayList<Integer>();
    private String path;
    private String cachePath;

    public EncryptedStorageUtilV3(Context appCtx) {
        path = appCtx.getFilesDir().toURI().getPath();
        cachePath = appCtx.getCacheDir().toURI().getPath();
        key = new SecretKeyHelper().mix(SECRET_KEY);
    }

    /**
     * Modify indexSeed
     */
    public synchronized void setIndexSeed(String indexSeed) {
        // Recomputes only when the seed changes, so repeating the current seed keeps the same
        // slot.
        if (!this.indexSeed.equals(indexSeed)) {
            this.index = generateIndex(indexSeed);
            this.indexSeed = indexSeed;
        }
    }

    /**
     * Get the actual storage location of the secret
     */
    private int generateIndex(String indexSeed) {
        int hashCode = indexSeed.hashCode();
        // Folds the 0..9 remainder onto 0..4 so it lands inside the five slots: a remainder of 7
        // becomes 10 - 7 - 1 = 2, while 3 stays 3.
        int n = ((Math.abs(hashCode)) % AMOUNT);
        if (n >= (AMOUNT / 2)) {
            n = ((AMOUNT) - n) - 1;
        }
        // Fills the slot list that writes, reads and cache cleanup iterate.
        for (int i = 0; i < (AMOUNT / 2); i++) {
            list.add(i);
        }
        return n;
    }

    /**
     * The data will be stored in the specified file
     *
     * @param accessKey access key
     * @param SSOTokenData Token
     */
    public synchronized void writeEncryptedData(final String accessKey, final String SSOTokenData) {
        DataStruct dataStruct = new DataStruct();
        dataStruct.accessKey = accessKey;
        // A null token leaves SSOTokenData null, so the stored JSON has no token field.
        if (SSOTokenData!=null) {
            dataStruct.SSOTokenData = SSOTokenData;
        }

        writeData(dataStruct.toJson());
    }

    public synchronized void write(final DataStruct data) {
        writeData(data.toJson());
    }

    private void writeData(final String plaintext) {
        // Delete the copies in the cache dir
        deleteCacheData();
        // Write version number
        writeVersionFile();

        // Cache copies are removed first so a later read cannot fall back to them. The version
        // file is rewritten so that readers take the non-ECB decrypt path. Any encryption or file
        // failure is swallowed, and nothing is reported to the caller.
        try {
            String result = AESUtils.encrypt(plaintext, ObscureUtils.getKey(key), ObscureUtils.getV("8705030532450895"));
            // Each decoy gets this length, so all slot files match the real one in size.
            int length = result.length(); // Standard length
            // Every slot is rewritten on each write; only index decides which file gets the
            // ciphertext.
            for (int i : list) {
                if (i == index) {
                    writeFile(result, i); // Writing ciphertext
                } else {
                    String random = getRandomString(length);
                    writeFile(random, i); // Writing random
                }
            }
        } catch (Exception ex) {
            // NOP expected
        }
    }

    /**
     * Delete the copies in the cache dir
     */
    private synchronized void deleteCacheData() {
        try {
            // The cache version file serves as the marker: without it, the cache slot files are
            // left untouched.
            File f = new File(cachePath+"/" + NAME);
            if (!f.exists()) {
                return;
            }
            f.delete(); // Delete old file

            for (int i : list) {
                f = new File(cachePath+"/" + NAME + i);
                if (f.exists()) {
                    f.delete();
                }
            }
        } catch (Exception ex) {
            // NOP expected
        }
    }

    /**
     *
     * @return DataStruct
     */
    public synchronized DataStruct read() {
        // Returns an empty DataStruct when neither directory yields readable data.
        final String data = readData();
        return DataStruct.createFromJson(data);
    }

    private String readData(String path) {
        try {
            // Every slot file must exist; a single missing file makes this directory count as
            // empty.
            for (int i : list) {
                File f = new File(path + "/" + NAME + i);
                if (!f.exists()) {
                    return "";
                }
            }

            // Version "1" data was encrypted with ECB
            String version = readVersionFile(path);
            // A missing or unreadable version file reads as "1", so data without a version file is
            // decrypted with ECB; writes stamp VERSION instead.
            boolean usingECB = "1".equals(version);

            String filePath = path + "/" + NAME + index;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(filePath);
                byte[] buffer = new byte[1024];
                int data;
                StringBuilder sb = new StringBuilder("");
                while ((data = fis.read(buffer)) > 0) { // Read ciphertext
                    String content = new String(buffer, 0, data);
                    sb.append(content);
                }
                String cipherText = sb.toString();
                if (usingECB) {
                    return AESUtils.decryptWithECB(cipherText, key);
                }
                return AESUtils.decrypt(cipherText, key);
            } catch (StreamCorruptedException e) {
                // NOP expected
            } catch (OptionalDataException e) {
                // NOP expected
            } catch (FileNotFoundException e) {
                // NOP expected
            } catch (IOException e) {
                // NOP expected
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        // NOP expected
                    }
                }
            }
        } catch (Exception e) {
            // NOP expected
        }
        // Any failure, from file access or from decryption, ends here with an empty string.
        return "";
    }

    private String readData() {
        String data = readData(path);
        // The cache directory is read only when the files directory gives nothing. A hit there is
        // passed back through writeData, which re-encrypts it into the files directory and deletes
        // the cache copies.
        if (TextUtils.isEmpty(data)) {
            data = readData(cachePath);
            //If you find it, write it to filesDir
            if (!TextUtils.isEmpty(data)) {
                writeData(data);
            }
        }
        return data;
    }

    private void writeVersionFile() {
        String filePath = path + "/" + NAME;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            // Overwrites the version file on every write.
            fos.write(VERSION.getBytes()); // will overwrite
            fos.close();
        } catch (FileNotFoundException e) {
            // NOP expected
        } catch (IOException e) {
            // NOP expected
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // NOP expected
                }
            }
        }
    }

    private String readVersionFile(String path) {
        String filePath = path + "/" + NAME;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            int data;
            StringBuilder sb = new StringBuilder("");
            while ((data = fis.read(buffer)) > 0) { //read version
                String content = new String(buffer, 0, data);
                sb.append(content);
            }
            return sb.toString();
        } catch (StreamCorruptedException e) {
            // NOP expected
        } catch (OptionalDataException e) {
            // NOP expected
        } catch (FileNotFoundException e) {
            // NOP expected
        } catch (IOException e) {
            // NOP expected
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // NOP expected
                }
            }
        }
        // Reached only when the version file cannot be read, so the oldest (ECB) format is
        // assumed.
        return "1";
    }

    private void writeFile(String data, int index) {
        // Slot files are named NAME plus the slot number and sit next to the unsuffixed version
        // file NAME.
        String filePath = path + "/" + NAME + index;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            fos.write(data.getBytes()); // will overwrite
            fos.close();
        } catch (FileNotFoundException e) {
            // NOP expected
        } catch (IOException e) {
            // NOP expected
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // NOP expected
                }
            }
        }
    }

    private static String getRandomString(int length) {
        //length is the string length you want
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789/=";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 64-character alphabet above.
            int number = random.nextInt(str.length());
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Plain record of the stored values; toJson and createFromJson convert it to and from the JSON
     * text that is encrypted.
     */
    public static class DataStruct {
        private static final String KEY_ACCESS_KEY = "accessKey";
        private static final String KEY_SSO_TOKEN = "SSOToken";

        public String accessKey = "";
        public String SSOTokenData;

        public String toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put(KEY_ACCESS_KEY, accessKey);
                // org.json drops a key whose value is null, so a null token produces no SSOToken
                // field.
                object.put(KEY_SSO_TOKEN, SSOTokenData);
            } catch (JSONException e) {
                // NOP expected
                LogUtils.e(TAG, "", e);
                return "";
            }

            return object.toString();
        }

        public static DataStruct createFromJson(String jsonString) {
            // Empty or null input yields a record with an empty accessKey and a null token.
            if(TextUtils.isEmpty(jsonString)) {
                return new DataStruct();
            }

            try {
                DataStruct dataStruct = new DataStruct();
                JSONObject object = new JSONObject(jsonString);

                // A missing accessKey throws here and leads to the empty DataStruct below.
                dataStruct.accessKey = object.getString(KEY_ACCESS_KEY);

                // isNull is true for both a missing key and a JSON null, and either case leaves
                // SSOTokenData null.
                if(!object.isNull(KEY_SSO_TOKEN)) {
                    dataStruct.SSOTokenData = object.getString(KEY_SSO_TOKEN);
                }

                return dataStruct;
            } catch (JSONException e) {
                // NOP expected
                LogUtils.e(TAG, "", e);
            }
            return new DataStruct();
        }
    }
}
