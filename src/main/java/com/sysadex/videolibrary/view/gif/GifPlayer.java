package com.sysadex.videolibrary.view.gif;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plain stand-in for the GIF frame source shown instead of the camera in voice links (the GIF to
 * texture player is not rebuilt): it holds the GIF and delivers no frames.
 */
public class GifPlayer extends VideoSource {
    private final Context context;
    private InputStream gif;

    public GifPlayer(Context context, InputStream gif) {
        this.context = context;
        this.gif = gif;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        if (gif != null) {
            try {
                gif.close();
            } catch (IOException ignored) {
            }
            gif = null;
        }
    }
}
