package com.sysadex.debug;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Debug trace of the link, player and room life cycle. Callers test {@link #enabled} before
 * logging; each line goes to logcat and, once {@link #start()} ran, to a file in the
 * external storage's "debuglog" folder.
 */
public class DebugLog {

    /** Off in release builds. */
    public static boolean enabled = false;

    private static final DebugLog instance = new DebugLog();

    private ExecutorService writer;
    private File file;

    public static DebugLog getInstance() {
        return instance;
    }

    /** Opens the log file for this run of the app. */
    public synchronized void start() {
        if (writer != null) {
            return;
        }
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "debuglog");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        file = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".log");
        writer = Executors.newSingleThreadExecutor();
    }

    /** One line of the given category. */
    public void log(String tag, String category, String message) {
        Log.d(tag, "[" + category + "] " + message);
        final ExecutorService w;
        final File f;
        synchronized (this) {
            w = writer;
            f = file;
        }
        if (w == null) {
            return;
        }
        final String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + tag + " [" + category + "] " + message + "\n";
        w.execute(new Runnable() {
            @Override
            public void run() {
                try (FileWriter out = new FileWriter(f, true)) {
                    out.write(line);
                } catch (IOException e) {
                    Log.w("DebugLog", e);
                }
            }
        });
    }
}
