/*
 * Turns an encoded config string back into text with RSA decryption under a public key. That key
 * is read from the lowest bit of colour channels in an image that the subclass supplies through
 * decryptKeyFile. decryptInternal unpacks the input two characters per byte, extracts and parses
 * the key, then decrypts block by block. The pixel cursor fields are shared between decryptRSAPKey
 * and incrementPixel, so calls on one instance must not overlap. Exceptions give "", while a key
 * that fails to parse makes decrypt return null.
 */
package com.syvitia.support.v2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

import javax.crypto.Cipher;

public abstract class MetaConfigDecryptor {
    private static final String TAG = "MetaConfigDecryptor";

    /**
     * The read position in the key image moves left to right and wraps to the next row at the
     * image width.
     */
    private int pixelCol = 0;
    private int pixelRow = 0;

    public MetaConfigDecryptor(Context cntxt) {
    }

    public String decrypt(String metaConfigToBeDecrypted){
        return decryptInternal(metaConfigToBeDecrypted);
    }

    /**
     * Arguments are evaluated left to right: the input is unpacked, then the key is read and
     * parsed. Any exception here, including the RuntimeException from rsaSplitCodec, is caught and
     * turned into "".
     */
    private String decryptInternal(String encryptData) {
        String resultStr = "";
        try {
            // RSA decryption of encrypted data
            resultStr = decryptByRSA(encryptDataToBinary(encryptData), createPublicKey(decryptRSAPKey()));
            
        } catch (Exception e1) {
            e1.printStackTrace();
            resultStr = "";
        }
        return resultStr;
    }
    
    // Reads the Base64 RSA public key hidden in the low bits of the key image
    private String decryptRSAPKey() {
        String result = "";
        // Each call restarts at the top-left pixel; without this reset a second call would read on
        // from where the last one stopped.
        pixelCol = 0;
        pixelRow = 0;
        
            try {
                InputStream is = decryptKeyFile();
                int k = 0;
                long numBytes = 0;
                ByteArrayOutputStream bytesStream = new ByteArrayOutputStream();
                // decodeStream returns null for data it cannot decode. The copy call then throws,
                // and the catch below returns "".
                Bitmap iconReg = BitmapFactory.decodeStream(is);
                Bitmap iconReadOnly = iconReg.copy(Bitmap.Config.ARGB_8888, true);

                // The first 64 channel bits form a header that becomes numBytes, the payload
                // length in bytes. Bits are taken red, blue, green from each pixel before moving
                // on. Since 64 = 21 × 3 + 1, the header ends having used only the red bit of the
                // 22nd pixel.
                for (int i = 0; i < 64; i++) {
                    if (i % 3 == 0) {
                        // r
                        if ((Color.red(iconReadOnly.getPixel(pixelCol, pixelRow)) & 0x01) == 1) {
                            // set the correct bit
                            long temp = (long) (1 << (63 - i));
                            numBytes = numBytes | temp;
                        }
                    } else if (i % 3 == 1) {
                        // b
                        if ((Color.blue(iconReadOnly.getPixel(pixelCol, pixelRow)) & 0x01) == 1) {
                            // set the correct bit
                            long temp = (long) (1 << (63 - i));
                            numBytes = numBytes | temp;
                        }
                    } else {
                        // g
                        if ((Color.green(iconReadOnly.getPixel(pixelCol, pixelRow)) & 0x01) == 1) {
                            // set the correct bit
                            long temp = (long) (1 << (63 - i));
                            numBytes = numBytes | temp;
                        }
                        incrementPixel(iconReadOnly.getWidth());
                    }
                }
                Log.v(TAG, "numBytes:" + numBytes);
                Log.v(TAG, "got number of bytes from overhead");
                // increment pixel
                incrementPixel(iconReadOnly.getWidth());
                // k restarts so the channel cycle begins again at red on the new pixel.
                k = 0;
                // Each payload byte takes 8 channel bits, most significant first, so 3 bytes use
                // exactly 8 pixels.
                for (int i = 0; i < numBytes; i++) {
                    int theByte = 0;
                    for (int j = 7; j >= 0; j--) {
                        if (k % 3 == 0) {
                            // r
                            if ((Color.red(iconReadOnly.getPixel(pixelCol, pixelRow)) & 0x01) == 1) {
                                theByte = theByte | (1 << j);
                            }
                        } else if (k % 3 == 1) {
                            // b
                            if ((Color.blue(iconReadOnly.getPixel(pixelCol, pixelRow)) & 0x01) == 1) {
                                theByte = theByte | (1 << j);
                            }
                        } else {
                            // g
                            if ((Color.green(iconReadOnly.getPixel(pixelCol, pixelRow)) & 0x01) == 1) {
                                theByte = theByte | (1 << j);
                            }
                            incrementPixel(iconReadOnly.getWidth());
                        }
                        k++;
                    }
                    bytesStream.write(theByte);
                }
                // Decodes with the platform default charset; the text is then passed to
                // createPublicKey, which Base64-decodes it.
                result = bytesStream.toString();
            } catch (Exception e) {
                Log.e(TAG, "exception", e);
                result = "";
            }
        return result;
    }
    
    /**
     * A cursor that runs past the last row makes getPixel throw, and decryptRSAPKey catches that.
     */
    private void incrementPixel(int iWidth) {
        pixelCol++;
        if (pixelCol == iWidth) {
            pixelCol = 0;
            pixelRow++;
        }
    }
    
    /**
     * Supplies the image stream that holds the key; it is read once per decrypt call.
     */
    protected abstract InputStream decryptKeyFile ();
    
    /**
     * Each pair of characters becomes one byte, so an odd trailing character is dropped; for
     * example, "1A2b7" gives 2 bytes.
     */
    private byte[] encryptDataToBinary(String asciiData) {
        int length = asciiData.length() / 2;
        byte[] byteArray = new byte[length];

        for (int i = 0; i < (asciiData.length() / 2); i++) {
            byteArray[i] = convertToByte(asciiData.charAt(2 * i),
                    asciiData.charAt(2 * i + 1));
        }
        return byteArray;
    }

    private byte convertToByte(char c1, char c2) {
        int val1 = charToInt(c1);
        int val2 = charToInt(c2);
        // The pair is read as a two-digit base-62 number, with charToInt giving 0–9 for digits,
        // 10–35 for a–z and 36–61 for A–Z. For example, "1A" gives 1 × 62 + 36 = 98. The byte cast
        // keeps only the low 8 bits, so "zz" gives 35 × 62 + 35 = 2205, which becomes 157, or -99
        // as a signed byte.
        int byteValue = val1 * 62 + val2;
        return (byte) byteValue;
    }

    private RSAPublicKey createPublicKey(String pem) {
        RSAPublicKey publicKey = null;
        try {
            // After decoding, the bytes must be an X.509 SubjectPublicKeyInfo; any decode or parse
            // failure is printed and gives null.
            byte[] buffer = Base64.decode(pem);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            publicKey = (RSAPublicKey)keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return publicKey;
    }

    private String decryptByRSA(byte[] encryedData, RSAPublicKey publicKey)
            throws Exception {
        // A null key returns null without throwing, so decrypt then yields null, not "".
        if (publicKey == null) {
            return null;
        }

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Decrypting with the public key reverses encryption made with the matching private key
        // under PKCS#1 v1.5 padding.
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        byte[] res = rsaSplitCodec(cipher, encryedData,
                publicKey.getModulus().bitLength());
        return new String(res);
    }

    private static void printHexString(byte[] b) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            buffer.append(hex.toUpperCase(Locale.US) + " ");
        }
    }

    /**
     * Decrypts the ciphertext one block at a time and joins the outputs. For 256 bytes with
     * 128-byte blocks: i=0 decrypts offset 0, length 128, and paraLen becomes 128. Then 128 is not
     * above 128, so the else branch decrypts the last 128 bytes, paraLen becomes 256, and the loop
     * ends.
     */
    private byte[] rsaSplitCodec(Cipher cipher, byte[] datas, int keyLength) {
        int blockSize = keyLength / 8;// block length
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        int paraLen = 0;

        try {
            for (int i = 0; paraLen < datas.length; i++) {
                if (datas.length - paraLen > blockSize) {
                    byte[] transData = cipher.doFinal(datas, i * blockSize,
                            blockSize);
                    bos.write(transData, 0, transData.length);
                } else {
                    byte[] transData = cipher.doFinal(datas, i * blockSize,
                            datas.length - paraLen);
                    bos.write(transData, 0, transData.length);
                }
                paraLen = i * blockSize + blockSize;
            }
        } catch (Exception e) {
            // Wraps any cipher error, with the block size in the message; decryptInternal catches
            // it.
            throw new RuntimeException("加解密阀值为[" + blockSize + "]的数据时发生异常", e);
        }

        byte[] result = bos.toByteArray();

        try {
            bos.close();
        } catch (IOException e) {
            // do nothing
        }

        return result;
    }

    private int charToInt(char c) {
        if (c >= '0' && c <= '9') {
            return (int) (c - '0');
        }
        if (c >= 'a' && c <= 'z') {
            return (int) (c - 'a' + 10);
        }
        if (c >= 'A' && c <= 'Z') {
            return (int) (c - 'A' + 36);
        }
        // Any other character counts as 0.
        return 0;
    }

}
