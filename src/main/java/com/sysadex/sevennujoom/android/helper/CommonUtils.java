package com.sysadex.sevennujoom.android.helper;

import java.util.Random;

/**
 * Helpers shared by the live room's views.
 */
public class CommonUtils {
    /** One random source for the views' scattered placements. */
    public static final Random random = new Random();
}
