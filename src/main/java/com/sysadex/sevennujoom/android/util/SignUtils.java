/*
 * Hashes the UTF-8 bytes of data and writes each of the 16 digest bytes as two hex digits, giving
 * a 32-character string.
 */
package com.sysadex.sevennujoom.android.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs a recharge request: the lower-case hex MD5 of its data string.
 */
public class SignUtils {

    public static String sign(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(data.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff keeps a byte such as -1 as "ff" rather than a sign-extended
                // value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
