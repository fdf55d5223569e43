package com.live.encode;

import com.sysadex.transcoder.gles.GlTexture;

/**
 * Plain stand-in for the filter renderer of the live encoder (the GL shader pipeline is not
 * rebuilt): it keeps its size, filter and face filter, and draws nothing.
 */
public class GlRenderer {
    private final GlTexture texture;
    private final boolean flip;
    private final FaceFilter faceFilter = new FaceFilter();
    private int width;
    private int height;
    private int filter = EngineManager.DEFAULT_FILTER;
    private boolean active = true;

    public GlRenderer(GlTexture texture, boolean flip) {
        this.texture = texture;
        this.flip = flip;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public FaceFilter getFaceFilter() {
        return faceFilter;
    }

    public void draw(int textureId, float[] transform) {
    }
}
