/*
 * Immutable pair of integer width and height, set once in the constructor and only read
 * afterwards.
 */
package com.sysadex.sevennujoom.android.util;

/**
 * A measured width and height.
 */
public class SizeHolder {
    private final int width;
    private final int height;

    public SizeHolder(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
