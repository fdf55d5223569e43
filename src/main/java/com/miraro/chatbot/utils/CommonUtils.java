package com.miraro.chatbot.utils;

import java.io.File;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommonUtils {

    // upload progress in percent, by the uploaded file's URL
    private static final Map<String, Integer> progress = new ConcurrentHashMap<>();

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The language part of a locale name, e.g. "en" for "en_US" or "zh" for "zh-CN".
     */
    public static String normalizeLanguage(String language) {
        if (isEmpty(language)) {
            return "";
        }
        return language.split("[_-]")[0];
    }

    /**
     * The lower-case hex MD5 of the text, as the chat server expects for passwords and codes.
     */
    public static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static int getProgress(String url) {
        Integer value = progress.get(url);
        return value == null ? 0 : value;
    }

    public static void removeTask(String url) {
        progress.remove(url);
    }
}
