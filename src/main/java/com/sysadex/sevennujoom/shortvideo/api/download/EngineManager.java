/*
 * Streams an HTTP resource into a file in 8 KB reads and calls onProgress only when the
 * whole-number percent changes. A non-200 answer calls onError before the file is opened. An
 * exception deletes the file and calls onError. The connection is disconnected on every path.
 */
package com.sysadex.sevennujoom.shortvideo.api.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file on the calling thread and reports the percent done, the finished path or the
 * failure. A failed download leaves no file behind.
 */
public class EngineManager {

    public interface EngineCallback {
        void onComplete(String path);

        void onProgress(int progress);

        void onError();
    }

    public static void download(Context context, String url, File file, EngineCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                callback.onError();
                return;
            }
            // This is -1 when no length is sent. The total is then not positive, so onProgress
            // fires once, with 0.
            long total = connection.getContentLength();
            long done = 0;
            int lastPercent = -1;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // The long arithmetic keeps done * 100 from overflowing. With total 20000,
                    // reads of 8192 give 40, then 81, then 100.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        callback.onProgress(percent);
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            // This runs only after both streams are closed. An exception thrown by onComplete
            // itself still lands in the catch, which deletes the file and calls onError.
            callback.onComplete(file.getAbsolutePath());
        } catch (Exception e) {
            file.delete();
            callback.onError();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
