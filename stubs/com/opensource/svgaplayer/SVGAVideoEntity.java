// Stand-in for the SVGA player's SVGAVideoEntity (the SVGA player is not served): the bytes of an SVGA
// file that was read. The stand-in does not decode them, so the movie has no frames.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final byte[] data;

    public SVGAVideoEntity(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getFrames() {
        return 0;
    }

    public int getFPS() {
        return 20;
    }
}
