/*
 * Reversibly scrambles lowercase hex strings. mix runs three steps in order: it swaps each pair of
 * adjacent characters, shifts each hex digit by -28 around the 16-digit alphabet, then XORs the
 * bytes with a fixed 32-byte key built from the four KEY_PART constants. demix runs the steps in
 * reverse order. The swap and XOR steps undo themselves, and a shift of +28 cancels one of -28.
 */
package com.syvitia.support.util;

import android.text.TextUtils;

import java.util.ArrayList;

public class SecretKeyHelper {
    private static final String TAG = "SecretKeyHelper";
    private static final String KEY_PART_1 = "f7fb9a081d87f2c";
    private static final String KEY_PART_2 = "eaf0832cfcb65c2ee";
    private static final String KEY_PART_3 = "f7fb9a081d87f2ceaf";
    private static final String KEY_PART_4 = "0832cfcb65c2ee";
    /**
     * Each digit sits at the index equal to its value, so indexOf maps a hex character to 0..15
     * and get maps it back. Only lowercase digits are found.
     */
    private static ArrayList<String> HEX_LIST = new ArrayList<>(16);

    static {

        HEX_LIST.add("0");
        HEX_LIST.add("1");
        HEX_LIST.add("2");
        HEX_LIST.add("3");
        HEX_LIST.add("4");
        HEX_LIST.add("5");
        HEX_LIST.add("6");
        HEX_LIST.add("7");
        HEX_LIST.add("8");
        HEX_LIST.add("9");
        HEX_LIST.add("a");
        HEX_LIST.add("b");
        HEX_LIST.add("c");
        HEX_LIST.add("d");
        HEX_LIST.add("e");
        HEX_LIST.add("f");
    }

    public String mix(String key) {
        String result = swapChars(key);
        result = paintChars(result, -28);
        result = xorxor(result);

        return result;
    }

    public String demix(String mixKey) {
        String result = xorxor(mixKey);
        result = paintChars(result, 28);
        result = swapChars(result);
        return result;
    }

    private String xorxor(String key) {
        String result = "";
        if (TextUtils.isEmpty(key))
            return result;

        // The four parts are shifted the same way as the data and joined into 64 hex characters,
        // which hex2bin turns into 32 bytes.
        String strKey = KEY_PART_1;
        strKey = paintChars(strKey, -28);
        strKey += paintChars(KEY_PART_2, -28);
        strKey += paintChars(KEY_PART_3, -28);
        strKey += paintChars(KEY_PART_4, -28);

        byte[] rawKey = hex2bin(strKey);
        byte[] rawKey2 = hex2bin(key);
        byte[] result2 = new byte[rawKey2.length];

        int index = 0;
        // Byte i of the input is XORed with key byte i, so the input may hold at most 64 hex
        // characters.
        for (byte b : rawKey2) {
            result2[index] = (byte) (b ^ rawKey[index]);
            index++;
        }

        result = bin2hex(result2);
        return result;
    }

    private String paintChars(String key, int paint) {
        String result = "";

        if (TextUtils.isEmpty(key))
            return result;

        int index = 0, length = key.length();
        StringBuilder temp = new StringBuilder("");

        while (index < length) {
            int position = HEX_LIST.indexOf(key.substring(index, ++index));
            int newPosition = 0;
            if (paint >= 0) {
                // For paint 28, (position + 28) % 16 adds 12: digit 3 becomes 31 % 16 = 15, which
                // is f.
                newPosition = (position + paint) % HEX_LIST.size();
            } else {
                // For paint -28, move is 28 % 16 = 12. Digit f (15) becomes 3, and digit 0 would
                // drop below zero, so it wraps to 0 + (16 - 12) = 4.
                int move = (-paint) % HEX_LIST.size();
                newPosition = position - move;

                if (newPosition < 0) {
                    newPosition = position + (HEX_LIST.size() - move);
                }
            }

            temp.append(HEX_LIST.get(newPosition));
        }

        result = temp.toString();
        return result;
    }

    private String swapChars(String key) {
        String result = "";
        if (TextUtils.isEmpty(key))
            return result;

        int max_index = key.length();

        if (max_index == 1)
            return key;

        // max_size is the start index of the last full pair. For "abcde" (length 5) it is 5 - 2 -
        // 1 = 2, so pairs start at 0 and 2 and give "badc". The trailing e is then appended
        // unchanged, giving "badce".
        int max_size = max_index - 2;
        int remainder = max_index % 2;

        if (remainder != 0) {
            max_size = max_size - 1;
        }

        int index = 0;
        StringBuilder temp = new StringBuilder("");
        while (index <= max_size) {
            temp.append(key.charAt(index + 1));
            temp.append(key.charAt(index));
            index += 2;
        }

        if (remainder != 0) {
            temp.append(key.charAt(max_index - 1));
        }

        result = temp.toString();

        return result;
    }

    /**
     * The input needs an even length; each pair of hex digits becomes one byte, high digit first.
     */
    private byte[] hex2bin(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];

        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }

        return data;
    }

    private String bin2hex(byte[] input) {
        StringBuilder temp = new StringBuilder("");
        for (int i = 0; i < input.length; i++) {
            // Masking with 0xFF turns a negative byte into 0..255, so both nibbles index HEX_LIST
            // within 0..15.
            int left = (input[i] & 0xFF) >>> 4;
            int right = (input[i] & 0xFF) & 0x0F;
            temp.append(HEX_LIST.get(left));
            temp.append(HEX_LIST.get(right));
        }

        return temp.toString();
    }

}
