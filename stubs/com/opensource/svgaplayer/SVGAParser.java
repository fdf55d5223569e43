// Stand-in for the SVGA player's SVGAParser (the SVGA player is not served): reads an SVGA file from the
// app's assets, a URL or a stream on a background thread and hands its bytes on as a movie on the main
// thread, or reports onError when it cannot be read.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private interface Source {
        InputStream open() throws IOException;
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    /** Parses a file of the app's assets, or a whole http(s) address. */
    public void parse(final String name, ParseCompletion callback) {
        if (name.startsWith("http://") || name.startsWith("https://")) {
            try {
                parse(new URL(name), callback);
            } catch (IOException e) {
                callback.onError();
            }
            return;
        }
        read(new Source() {
            @Override
            public InputStream open() throws IOException {
                return context.getAssets().open(name);
            }
        }, callback);
    }

    public void parse(final URL url, ParseCompletion callback) {
        read(new Source() {
            @Override
            public InputStream open() throws IOException {
                return url.openStream();
            }
        }, callback);
    }

    public void parse(final InputStream inputStream, String cacheKey, ParseCompletion callback) {
        read(new Source() {
            @Override
            public InputStream open() {
                return inputStream;
            }
        }, callback);
    }

    private void read(final Source source, final ParseCompletion callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                try (InputStream in = source.open()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    data = out.toByteArray();
                } catch (IOException e) {
                    data = null;
                }
                final byte[] bytes = data;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bytes == null) {
                            callback.onError();
                        } else {
                            callback.onComplete(new SVGAVideoEntity(bytes));
                        }
                    }
                });
            }
        }, "SVGAParser").start();
    }
}
