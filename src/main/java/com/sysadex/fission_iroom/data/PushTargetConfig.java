/*
 * A plain holder of ten encoder settings, each a private int with a getter and a setter, and a
 * toString that prints them on one line. The underscored getter and setter names give bean
 * properties named exactly like the fields, for example getPreview_width gives preview_width.
 * Nothing is checked on set, so any int, negative ones included, is stored as given.
 */
package com.sysadex.fission_iroom.data;

/**
 * Encoder settings the room server sends with a push target. A field left at 0 keeps the value
 * the transcoder already has.
 */
public class PushTargetConfig {
    private int preview_width;
    private int preview_height;
    private int fps;
    private int min_fps;
    private int width;
    private int height;
    private int bitrate;
    private int min_br;
    private int max_br;
    private int tcs_mode;

    public int getPreview_width() { return preview_width; }
    public void setPreview_width(int preview_width) { this.preview_width = preview_width; }
    public int getPreview_height() { return preview_height; }
    public void setPreview_height(int preview_height) { this.preview_height = preview_height; }
    public int getFps() { return fps; }
    public void setFps(int fps) { this.fps = fps; }
    public int getMin_fps() { return min_fps; }
    public void setMin_fps(int min_fps) { this.min_fps = min_fps; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getBitrate() { return bitrate; }
    public void setBitrate(int bitrate) { this.bitrate = bitrate; }
    public int getMin_br() { return min_br; }
    public void setMin_br(int min_br) { this.min_br = min_br; }
    public int getMax_br() { return max_br; }
    public void setMax_br(int max_br) { this.max_br = max_br; }
    public int getTcs_mode() { return tcs_mode; }
    public void setTcs_mode(int tcs_mode) { this.tcs_mode = tcs_mode; }

    @Override
    public String toString() {
        // Pairs are printed as WxH. For example, width 1280 and height 720 print as size=1280x720,
        // and an unset pair prints as 0x0.
        return "PushTargetConfig{preview=" + preview_width + "x" + preview_height + ", fps=" + fps + ", min_fps=" + min_fps
                + ", size=" + width + "x" + height + ", bitrate=" + bitrate + ", min_br=" + min_br + ", max_br=" + max_br
                + ", tcs_mode=" + tcs_mode + "}";
    }
}
