/*
 * Null-tolerant string checks that need no Android classes.
 */
package com.sysadex.fission_iroom.utils;

/**
 * String checks for the platform-neutral room code.
 */
public class TextUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        // Two nulls already matched by identity. One null, or a length mismatch, is unequal
        // without building any strings.
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        // Compares content, so a StringBuilder and a String holding the same characters are equal.
        return a.toString().equals(b.toString());
    }
}
