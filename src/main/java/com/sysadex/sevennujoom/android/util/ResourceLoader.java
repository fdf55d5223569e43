package com.sysadex.sevennujoom.android.util;

/**
 * The gift, car and file loading of FileUtils, under the name part of the code calls it by.
 */
public class ResourceLoader extends FileUtils {
}
