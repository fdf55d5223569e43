// Stand-in for the Meishe short-video SDK (com.meicam.sdk, not served; its engine is not rebuilt).
// The SDK only runs under a licence: init checks the licence file it is given, and as this stand-in
// accepts no licence, it refuses (returns null) every time. So no streaming context, timeline, track
// or clip ever exists; their methods are here only for the callers and throw if reached.
package com.meicam.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Finding the licence file, as an assets:/ path among the app's assets or as a plain file, only
 * chooses which warning init logs, unlike the SDK, which reads an accepted licence to run its
 * engine; the static close does nothing.
 */
public class NvsStreamingContext {
    private static final String TAG = "NvsStreamingContext";
    static final String UNLICENSED = "Meishe SDK: no licensed streaming context";
    private static final String ASSETS_PREFIX = "assets:/";

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface CaptureDeviceCallback {
    }

    private NvsStreamingContext() {
    }

    public static NvsStreamingContext init(Context context, String licenseFilePath) {
        return init(context, licenseFilePath, 0);
    }

    /** Refuses without a readable licence file, and, as no licence can be verified here, with one. */
    public static NvsStreamingContext init(Context context, String licenseFilePath, int flags) {
        if (!licenceFileExists(context, licenseFilePath)) {
            Log.w(TAG, "no licence file: " + licenseFilePath);
        } else {
            Log.w(TAG, "licence not accepted: " + licenseFilePath);
        }
        return null;
    }

    private static boolean licenceFileExists(Context context, String path) {
        if (path == null) {
            return false;
        }
        if (path.startsWith(ASSETS_PREFIX)) {
            AssetManager assets = context.getAssets();
            try (InputStream in = assets.open(path.substring(ASSETS_PREFIX.length()))) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return new File(path).isFile();
    }

    public static void close() {
    }

    public void setCaptureDeviceCallback(CaptureDeviceCallback callback) {
        throw new IllegalStateException(UNLICENSED);
    }

    public void setCompileCallback(CompileCallback callback) {
        throw new IllegalStateException(UNLICENSED);
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        throw new IllegalStateException(UNLICENSED);
    }

    public int getCaptureDeviceCount() {
        throw new IllegalStateException(UNLICENSED);
    }

    public boolean connectCapturePreviewWithLiveWindow(NvsLiveWindow liveWindow) {
        throw new IllegalStateException(UNLICENSED);
    }

    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow liveWindow) {
        throw new IllegalStateException(UNLICENSED);
    }

    public NvsTimeline createTimeline(NvsVideoResolution videoRes, NvsRational fps, NvsAudioResolution audioRes) {
        throw new IllegalStateException(UNLICENSED);
    }

    public boolean removeTimeline(NvsTimeline timeline) {
        throw new IllegalStateException(UNLICENSED);
    }

    public int getStreamingEngineState() {
        throw new IllegalStateException(UNLICENSED);
    }

    public boolean startCapturePreview(int deviceIndex, int videoResGrade, int flags, NvsRational aspectRatio) {
        throw new IllegalStateException(UNLICENSED);
    }

    public NvsCaptureVideoFx appendBeautyCaptureVideoFx() {
        throw new IllegalStateException(UNLICENSED);
    }

    public boolean startRecording(String outputFilePath) {
        throw new IllegalStateException(UNLICENSED);
    }

    public void stopRecording() {
        throw new IllegalStateException(UNLICENSED);
    }

    public NvsAVFileInfo getAVFileInfo(String filePath) {
        throw new IllegalStateException(UNLICENSED);
    }

    public boolean compileTimeline(NvsTimeline timeline, long startTime, long endTime, String outputFilePath,
            int videoResolutionGrade, int videoBitrateGrade, int flags) {
        throw new IllegalStateException(UNLICENSED);
    }

    public boolean playbackTimeline(NvsTimeline timeline, long startTime, long endTime, int videoSizeMode,
            boolean preload, int flags) {
        throw new IllegalStateException(UNLICENSED);
    }

    public long getTimelineCurrentPosition(NvsTimeline timeline) {
        throw new IllegalStateException(UNLICENSED);
    }

    public boolean seekTimeline(NvsTimeline timeline, long timestamp, int videoSizeMode, int flags) {
        throw new IllegalStateException(UNLICENSED);
    }

    public void stop() {
        throw new IllegalStateException(UNLICENSED);
    }

    public NvsVideoFrameRetriever createVideoFrameRetriever(String videoFilePath) {
        throw new IllegalStateException(UNLICENSED);
    }

    public NvsAssetPackageManager getAssetPackageManager() {
        throw new IllegalStateException(UNLICENSED);
    }
}
