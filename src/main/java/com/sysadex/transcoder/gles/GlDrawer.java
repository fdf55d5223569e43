package com.sysadex.transcoder.gles;

import android.opengl.GLES20;

/**
 * Plain stand-in for the GL drawer of the preview and encoder surfaces (the shader renderer is
 * not rebuilt): it makes texture names of its kind and keeps the transformation, but draws
 * nothing.
 */
public class GlDrawer {
    private final GlTexture texture;
    private Transformation transformation;

    public GlDrawer(GlTexture texture) {
        this.texture = texture;
    }

    public int createTextureId() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(texture.getTarget().glTarget, ids[0]);
        GLES20.glTexParameteri(texture.getTarget().glTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(texture.getTarget().glTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        return ids[0];
    }

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    public void draw(int textureId) {
    }

    /**
     * deleteTexture is for drawers that own their texture; nothing is owned here.
     */
    public void release(boolean deleteTexture) {
        transformation = null;
    }
}
