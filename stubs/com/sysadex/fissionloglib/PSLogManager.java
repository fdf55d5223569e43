// Stand-in for the log library of the room SDK (fissionloglib's PSLogManager), whose uploader is native
// and talks to the SDK maker's log server, which is not reachable: an upload reports failure (-1) and
// sends nothing; cleaning deletes the files in the log folder.
package com.sysadex.fissionloglib;

import java.io.File;

public class PSLogManager {

    public interface LogManagerCallback {
        void onUploadResult(int errorCode);

        void onCleanResult(int errorCode);
    }

    private final String logFolder;
    private final String appName;
    private final LogManagerCallback callback;

    public PSLogManager(String logFolder, String appName, LogManagerCallback callback) {
        this.logFolder = logFolder;
        this.appName = appName;
        this.callback = callback;
    }

    public void uploadLogs(String coopId, String device, String zipName, int ndSelect, int logPort) {
        callback.onUploadResult(-1);
    }

    public void cleanLogs(String coopId) {
        File[] files = new File(logFolder).listFiles();
        boolean ok = true;
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    ok &= f.delete();
                }
            }
        }
        callback.onCleanResult(ok ? 0 : -1);
    }
}
