package com.android.volley;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Logging shortcuts and the MD5 helper used for fragment tags.
 */
public class Tools {

    /**
     * A null message is logged as "null".
     */
    public static void logD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * A null message is logged as "null".
     */
    public static void logE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * MD5 of the UTF-8 bytes of text, as 32 lower-case hex digits.
     */
    public static String calcMD5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
