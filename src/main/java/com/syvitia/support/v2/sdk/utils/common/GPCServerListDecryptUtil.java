/*
 * Turns an encoded server-list string into plain text in three steps. Pairs of characters become
 * bytes. An RSA public key is read out of the lowest bits of the pixels of a bundled image. The
 * bytes are then RSA-decrypted block by block with that key. The image read moves a pixel cursor
 * held in two fields, which decryptRSAPKey resets on each call, and decrypt logs any exception and
 * returns "".
 */
package com.syvitia.support.v2.sdk.utils.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.syvitia.support.v2.util.Base64;
import com.syvitia.support.v2.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

import javax.crypto.Cipher;

public class GPCServerListDecryptUtil {

    private static final String TAG = "ServerListDecrypt";

    /**
     * Row and column of the next pixel to read; as instance state they are shared by concurrent
     * decrypt calls on the same object.
     */
    private int pixelCol;
    private int pixelRow;

    public String decrypt(Context context, String encryptedServerList) {
        String decryptedServerList = "";
        try {
            // If the key cannot be built, createPublicKey returns null and decryptByRSA returns
            // null, so decrypt yields null here rather than "".
            decryptedServerList = decryptByRSA(encryptDataToBinary(encryptedServerList), createPublicKey(decryptRSAPKey(context)));
        } catch (Exception ex) {
            LogUtils.e(TAG, "", ex);
        }
        return decryptedServerList;
    }

    /**
     * Moves along the row and wraps to column 0 of the next row. There is no height check, so
     * reading past the last row makes getPixel throw, which the catch in decryptRSAPKey turns into
     * "".
     */
    private void incrementPixel(int width) {
        pixelCol++;

        if (pixelCol == width) {
            pixelCol = 0;
            pixelRow++;
        }
    }

    private String decryptRSAPKey(Context context) {
        pixelCol = 0;
        pixelRow = 0;
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inStream = assetManager.open("gpc_asset_transparent_bg.png");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            // decodeStream returns null for an unreadable image; the copy call then throws, again
            // ending in "".
            Bitmap bitmapEncrypted = BitmapFactory.decodeStream(inStream).copy(Bitmap.Config.ARGB_8888, true);

            long numBytes = 0;
            // Header of 64 bits, first bit in the highest position. Each bit is the lowest bit of
            // one channel, taken in red, blue, green order, three per pixel. Since 64 = 21 × 3 +
            // 1, the last bit is the red of the 22nd pixel.
            for (int i = 0; i < 64; i++) {
                if (i % 3 == 0) {
                    if ((Color.red(bitmapEncrypted.getPixel(pixelCol, pixelRow)) & 1) == 1) {
                        numBytes |= (1 << (63 - i));
                    }
                } else if (i % 3 == 1) {
                    if ((Color.blue(bitmapEncrypted.getPixel(pixelCol, pixelRow)) & 1) == 1) {
                        numBytes |= (1 << (63 - i));
                    }
                } else {
                    if ((Color.green(bitmapEncrypted.getPixel(pixelCol, pixelRow)) & 1) == 1) {
                        numBytes |= (1 << (63 - i));
                    }
                    incrementPixel(bitmapEncrypted.getWidth());
                }
            }
            LogUtils.v(TAG, "numBytes:" + numBytes);
            LogUtils.v(TAG, "got number of bytes from overhead");
            // Skips the unused blue and green of that 22nd pixel so the payload starts on a fresh
            // pixel.
            incrementPixel(bitmapEncrypted.getWidth());

            int colorCount = 0;
            // colorCount runs on across bytes, so the channel order does not restart per byte: 3
            // bytes take 24 bits, exactly 8 pixels.
            for (int i = 0; i < numBytes; i++) {
                byte z = 0;
                for (int j = 7; j >= 0; j--) {
                    if (colorCount % 3 == 0) {
                        if ((Color.red(bitmapEncrypted.getPixel(pixelCol, pixelRow)) & 1) == 1) {
                            z |= 1 << j;
                        }
                    } else if (colorCount % 3 == 1) {
                        if ((Color.blue(bitmapEncrypted.getPixel(pixelCol, pixelRow)) & 1) == 1) {
                            z |= 1 << j;
                        }
                    } else {
                        if ((Color.green(bitmapEncrypted.getPixel(pixelCol, pixelRow)) & 1) == 1) {
                            z |= 1 << j;
                        }
                        incrementPixel(bitmapEncrypted.getWidth());
                    }
                    colorCount++;
                }
                stream.write(z);
            }
            // The recovered bytes are read as text in the platform default charset and passed to
            // createPublicKey as Base64.
            return stream.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "exception", e);
            return "";
        }
    }

    private byte[] encryptDataToBinary(String encryedDataText) {
        // Two characters per byte; with an odd length the last character is dropped.
        byte[] encryptedText = new byte[encryedDataText.length() / 2];
        for (int i = 0; i < encryedDataText.length() / 2; i++) {
            encryptedText[i] = convertToByte(encryedDataText.charAt(2 * i), encryedDataText.charAt(2 * i + 1));
        }
        return encryptedText;
    }

    private byte convertToByte(char a, char b) {
        // The pair is a two-digit base-62 number cut to 8 bits: "1a" gives 1 × 62 + 10 = 72, and
        // "2Z" gives 2 × 62 + 61 = 185, stored as the byte -71.
        return (byte) (((byte) charToInt(a) * 62) + (byte) (charToInt(b)));
    }

    private RSAPublicKey createPublicKey(String strRSAPubKey) {
        try {
            //密钥
            byte[] publicBytes = Base64.decode(strRSAPubKey);

            //生成公钥
            return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicBytes));
        } catch (Exception ex) {
            LogUtils.e(TAG, "", ex);
            return null;
        }
    }

    private String decryptByRSA(byte[] encryedDataText, RSAPublicKey publicKey) throws Exception {
        if (publicKey == null) {
            return null;
        }
        // Decrypting with a public key reverses an RSA operation done with the matching private
        // key.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        byte[] decryedBytes = rsaSplitCodec(cipher, encryedDataText, publicKey.getModulus().bitLength());
        return new String(decryedBytes);
    }

    private static void printHexString(byte[] b) {
        StringBuilder hex_string_builder = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            hex_string_builder.append(hex.toUpperCase(Locale.US) + " ");
        }
    }

    private byte[] rsaSplitCodec(Cipher cipher, byte[] datas, int keyLen) {
        // Block size in bytes equals the modulus length. A 2048-bit key gives 256, so 512 input
        // bytes are handled as two blocks at offsets 0 and 256.
        int maxBlock = keyLen / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            int offSet = 0;
            int i = 0;
            byte[] buff;
            while (datas.length > offSet) {
                if (datas.length - offSet > maxBlock) {
                    buff = cipher.doFinal(datas, offSet, maxBlock);
                } else {
                    buff = cipher.doFinal(datas, offSet, datas.length - offSet);
                }
                out.write(buff, 0, buff.length);
                i++;
                offSet = i * maxBlock;
            }
        } catch (Exception e) {
            throw new RuntimeException("加解密阀值为[" + maxBlock + "]的数据时发生异常", e);
        }
        byte[] resultDatas = out.toByteArray();
        try {
            out.close();
        } catch (IOException ex) {
            // Ignored
        }
        return resultDatas;
    }

    private int charToInt(char ch) {
        int val = 0;
        // Digits map to 0 to 9, lowercase letters to 10 to 35, uppercase letters to 36 to 61, and
        // any other character to 0.
        if (ch >= 'a' && ch <= 'z') {
            val = ch - 'a' + 10;
        } else if (ch >= 'A' && ch <= 'Z') {
            val = ch - 'A' + 36;
        } else if (ch >= '0' && ch <= '9') {
            val = ch - '0';
        }
        return val;
    }
}
