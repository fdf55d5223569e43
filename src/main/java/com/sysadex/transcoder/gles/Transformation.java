package com.sysadex.transcoder.gles;

/**
 * How a drawer maps its texture onto the output: rotation in degrees, flip (2001 none, 2002
 * horizontal, 2003 vertical, 2004 both) and scaling from the input to the output size by scale
 * mode (1001 fit, 1002 center crop, 1003 center inside).
 */
public class Transformation {
    private int rotation;
    private int flip = 2001;
    private Size inputSize;
    private Size outputSize;
    private int scaleMode = 1002;

    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public synchronized void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public synchronized void setFlip(int flip) {
        this.flip = flip;
    }

    public synchronized void setScale(Size inputSize, Size outputSize, int scaleMode) {
        this.inputSize = inputSize;
        this.outputSize = outputSize;
        this.scaleMode = scaleMode;
    }

    @Override
    public synchronized String toString() {
        return "Transformation{rotation=" + rotation + ", flip=" + flip + ", scaleMode=" + scaleMode
                + (inputSize == null ? "" : ", in=" + inputSize.width + "x" + inputSize.height)
                + (outputSize == null ? "" : ", out=" + outputSize.width + "x" + outputSize.height) + "}";
    }
}
