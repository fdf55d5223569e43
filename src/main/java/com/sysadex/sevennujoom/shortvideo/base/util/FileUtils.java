package com.sysadex.sevennujoom.shortvideo.base.util;

import java.io.File;

/**
 * Directory helpers of the short-video files and the file log.
 */
public class FileUtils {

    /**
     * Makes the directory and its parents when it does not exist yet.
     */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Makes the directory a file of this path goes into.
     */
    public static boolean prepareFile(String path) {
        File parent = new File(path).getParentFile();
        return parent == null || createDirectory(parent.getAbsolutePath());
    }
}
