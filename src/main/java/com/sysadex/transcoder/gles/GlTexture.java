package com.sysadex.transcoder.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * The kind of texture a drawer samples: the camera's external texture or a plain 2D one.
 */
public class GlTexture {
    public enum TextureTarget {
        TEXTURE_EXT(GLES11Ext.GL_TEXTURE_EXTERNAL_OES),
        TEXTURE_2D(GLES20.GL_TEXTURE_2D);

        public final int glTarget;

        TextureTarget(int glTarget) {
            this.glTarget = glTarget;
        }
    }

    private final TextureTarget target;

    public GlTexture(TextureTarget target) {
        this.target = target;
    }

    public TextureTarget getTarget() {
        return target;
    }
}
