/*
 * Holds a pixel width and height that cannot change after construction; toString joins them as,
 * for example, 1280x720.
 */
package com.sysadex.transcoder.producer;

/**
 * A frame's width and height in pixels.
 */
public class FrameSize {
    private final int width;
    private final int height;

    public FrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
