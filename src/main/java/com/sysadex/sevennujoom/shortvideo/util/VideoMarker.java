/*
 * Prepares the extra files published with a short video: a first-frame JPEG, a copy of the video
 * compiled with an animated sticker over it, and a file written by the f_2 step. All of them go
 * into a publish folder and are named after the source video. generateMarkedFiles drives the flow:
 * it sets up the NvsStreamingContext, timeline and video track, derives output paths into
 * SvPublishInfo, extracts the frame synchronously, then starts the compile; the f_2 step begins
 * from the compile-finished callback. The context, timeline, track and sticker id are instance
 * state shared by these steps, so initStreamingContext must run before any compile method.
 */
package com.sysadex.sevennujoom.shortvideo.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.sysadex.sevennujoom.android.cache.DiskCache;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.shortvideo.base.util.FileUtils;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;
import com.sysadex.sevennujoom.shortvideo.bean.SvPublishInfo;
import com.meicam.nvconvertorlib.e_2;
import com.meicam.nvconvertorlib.f_2;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VideoMarker {

    private NvsStreamingContext streamingContext;
    /**
     * Recreated empty on each installStickerPackage call and passed to the package manager. The
     * compile methods go ahead only if it is non-empty afterward.
     */
    private StringBuilder stickerPackageId;
    private NvsVideoTrack videoTrack;

    public f_2 webpConverter;
    /**
     * The listener that the current webpConverter was built with.
     */
    private f_2.b_2 webpListener;

    /**
     * Created by initStreamingContext. Any previous timeline is removed from the context before a
     * new one replaces it.
     */
    private NvsTimeline timeline;

    public File publishDir = new File(DiskCache.getShortVideoDir(), "publish");
    public File markDir = new File(publishDir.getAbsolutePath(), "mark");
    public String logoFileName = "logoVideo.mp4";
    public String webpFileName = "webpVideo.webp";
    public String firstFrameFileName = "fistFrme.jpg";

    public interface MarkCallback {
        void onPrepared();

        void onComplete();

        void onFailed();
    }

    /**
     * Creates publish and its mark subfolder when they are missing.
     */
    public VideoMarker() {
        if (!publishDir.exists()) {
            publishDir.mkdirs();
        }
        if (!markDir.exists()) {
            markDir.mkdirs();
        }
    }

    /**
     * Derives three sibling paths from the video's base name, e.g. /x/clip.mp4 gives
     * publish/clip_webpVideo.webp, publish/clip_logoVideo.mp4 and publish/clip_fistFrme.jpg. The
     * name is cut at its last dot, so "a.b.mp4" keeps "a.b", and a name with no dot makes
     * substring throw.
     */
    public void buildOutputPaths(String videoPath, SvPublishInfo publishInfo) {
        String filename = new File(videoPath).getName();
        publishInfo.videoGif = publishDir.getAbsolutePath()
                + File.separator + filename.substring(0, filename.lastIndexOf(".")) + "_" + webpFileName;
        publishInfo.videoLogo = publishDir.getAbsolutePath()
                + File.separator + filename.substring(0, filename.lastIndexOf(".")) + "_" + logoFileName;
        publishInfo.videoPic = publishDir.getAbsolutePath()
                + File.separator + filename.substring(0, filename.lastIndexOf(".")) + "_" + firstFrameFileName;
    }

    /**
     * The streaming context and paths are set up first, because extraction and compiling read
     * both. onComplete fires only after compiling finishes and the WebP step reports back. A
     * failed compile calls onFailed.
     */
    public void generateMarkedFiles(final Activity activity, final SvPublishInfo publishInfo, final MarkCallback callback) {
        initStreamingContext(activity);
        buildOutputPaths(publishInfo.videoPath, publishInfo);


        // onPrepared is called directly, before any file has been produced.
        callback.onPrepared();
        // The frame at time 0 is written synchronously to videoPic. The returned path is not used,
        // and extractFrame calls init on the streaming context again.
        extractFrame(activity, 0, publishInfo.videoPath, publishInfo.videoPic);

        // Compiles into publishInfo.videoLogo. If the track is missing or no sticker id is
        // obtained, nothing is compiled, and neither onComplete nor onFailed is called.
        compileMarkedClip(publishInfo.videoPath, publishInfo.videoLogo, new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileProgress(NvsTimeline timeline, int i) {

            }

            @Override
            public void onCompileFinished(NvsTimeline timeline) {
                Logger.debug("lining", "-----getMarkVideo----onCompileFinished------");

                // This step reads the original videoPath, not the compiled output, and writes to
                // videoGif.
                convertToWebp(activity, publishInfo.videoPath, publishInfo.videoGif, new f_2.b_2() {
                    @Override
                    public void a(String s) {
                        Logger.debug("lining", "-----createWebp----convertComplete------");
                        callback.onComplete();
                    }
                });
            }

            @Override
            public void onCompileFailed(NvsTimeline timeline) {
                callback.onFailed();
            }
        });


    }

    /*
    1.职责：初始化NvsStreamingContext
     */
    public void initStreamingContext(Activity activity) {
        FileUtils.createDirectory(publishDir.getAbsolutePath());

        // If init returns null, timeline and videoTrack keep their previous values.
        streamingContext = NvsStreamingContext.init(activity, null);


        if (streamingContext == null) {
            /*初始化失败日志*/
            Logger.debug("MeiSheSDK", "m_streamingContext is null!");
            return;
        }

        NvsVideoResolution nvsVideoResolution = new NvsVideoResolution();
        // The timeline is fixed at 540x960 portrait with square pixels, 25 fps, and 44.1 kHz
        // stereo audio.
        nvsVideoResolution.imageWidth = 540;   //imageWidth 和 imageHeight为视频的宽高
        nvsVideoResolution.imageHeight = 960;
        nvsVideoResolution.imagePAR = new NvsRational(1, 1);  // imagePAR方形像素长宽比
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution nvsAudioResolution = new NvsAudioResolution();
        nvsAudioResolution.sampleRate = 44100;  //采样率
        nvsAudioResolution.channelCount = 2;  //音频声道数
        // Removing the old timeline first stops repeated calls from leaving extra timelines in the
        // context.
        if (timeline != null) {
            streamingContext.removeTimeline(timeline);
        }
        timeline = streamingContext.createTimeline(nvsVideoResolution, videoFps, nvsAudioResolution);  //创建timeline

        if (timeline == null) {
            Logger.debug("MeiSheSDK", "m_timeline is null!");
            return;
        }

        // This single track is the one the compile methods clear and refill with one clip per
        // compile.
        videoTrack = timeline.appendVideoTrack();
        if (videoTrack == null) {
            Logger.debug("MeiSheSDK", "m_videoTrack is null!");
        }

    }


    /**
     * Reads the license asset into a 1024-byte buffer. Each loop reads the currently available
     * count at offset lens and adds it to lens, stopping when available() reports 0. A failed open
     * or read leaves lens at 0, which skips the f_2.a call.
     */
    public void loadLicense(Activity activity) {
        int lens = 0;
        InputStream licenseIs = null;
        try {
            licenseIs = activity.getAssets().open("198-14-96a111e98cd8ce482aaa1a4106bc7bce.lic");
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] licenseBuf = new byte[1024];
        try {
            lens = 0;
            int avail = licenseIs.available();   //读取下一个方法，已准备读取的字节，不阻塞源方法的数量
            while (avail != 0) {  //非阻塞
                //读取字节，并存储在buffer中
                licenseIs.read(licenseBuf, lens, avail);
                lens += avail;
                avail = licenseIs.available();
            }
        } catch (Exception e) {
            e.printStackTrace();
            lens = 0;
        }
        if (0 < lens) {
            f_2.a(activity,licenseBuf);
        }
    }

    public void convertToWebp(Activity activity, String mp4Path, String webpPath, f_2.b_2 listener) {

        Log.e("lining","1---------------------createWebp = "+listener.toString());

        // The license is loaded on every call, before the converter is built.
        loadLicense(activity);

        // The converter is created again whenever a different listener is given, so each call's
        // listener receives its own result.
        if (webpConverter == null || webpListener != listener) {
            webpConverter = new f_2(listener);
            webpListener = listener;

        }
        e_2 parms = new e_2();
        int nFps = 1;


        parms.j = 2;
        parms.i = nFps;
        parms.f = (float) 0;
        parms.g = (float) nFps;

        // On a negative code nothing further happens here, and no error is passed back to the
        // caller.
        int code = webpConverter.a(mp4Path, webpPath, parms);
        if (code >= 0) {
            webpConverter.c();  //调用开始
            Log.e("lining", "2---------------------createWebp = " + listener.toString());

        }
    }

    /*
    1.职责：提取首帧
     */
    public String extractFrame(Activity activity, long time, String videoPath, String videoPic) {
        Bitmap bitmap = null;

        streamingContext = NvsStreamingContext.init(activity, null);

        if (streamingContext == null) {
            /*初始化失败日志*/
            Logger.debug("MeiSheSDK", "m_streamingContext is null!");
            return "";
        }

        NvsVideoFrameRetriever frameRetriever = streamingContext.createVideoFrameRetriever(videoPath);
        bitmap = frameRetriever.getFrameAtTime(time * 1000, 2);
        // The retriever is released right after the single frame is fetched, before the bitmap is
        // saved.
        frameRetriever.release();

        String jpgFilePath = saveBitmapAsJpeg(bitmap, videoPic);

        return jpgFilePath;
    }


    /**
     * Unlike buildOutputPaths, this writes into the mark subfolder, e.g. clip.mp4 gives
     * publish/mark/clip_logoVideo.mp4. It does nothing if videoPath doesn't exist.
     */
    public void compileMarkVideo(String videoPath, NvsStreamingContext.CompileCallback callback) {
        if (new File(videoPath).exists()) {

            String filename = new File(videoPath).getName();

            File markDir = new File(publishDir, "mark");
            if (!markDir.exists()) {
                markDir.mkdirs();
            }
            String markFilePath = markDir.getAbsolutePath() + File.separator + filename.substring(0, filename.lastIndexOf(".")) + "_" + logoFileName;

            compileMarkedClip(videoPath, markFilePath, callback);
        }
    }

    /**
     * Same steps as compileMarkedClip, but the sticker and compile use the timeline and track
     * passed in, with fixed compile arguments 2, 0, 0, while the shared streamingContext still
     * does the compiling.
     */
    public void compileMarkedTrack(NvsTimeline timeline, NvsVideoTrack videoTrack, String videoPath, String filePath, NvsStreamingContext.CompileCallback callback) {

        Logger.debug("lining", "1---------------------getMarkVideo = " + callback.toString());

        if (videoTrack == null) {
            Log.e("MeiSheSDK", "m_videoTrack is null");
        } else {
            videoTrack.removeAllClips(); //移除所有的片段
            videoTrack.appendClip(videoPath);
            installStickerPackage();  //添加贴纸
            if (stickerPackageId.length() != 0) {
                NvsTimelineAnimatedSticker timelineAnimatedSticker = timeline.addAnimatedSticker(0, timeline.getDuration(), stickerPackageId.toString());
                timelineAnimatedSticker.setScale(0.4f);
                RectF boundingRect = timelineAnimatedSticker.getOriginalBoundingRect();
                LogUtil.errorWithTag("rect left:" + boundingRect.left + "rect top:" + boundingRect.top + "rect right:" + boundingRect.right + "rect bottom:" + boundingRect.bottom);
                timelineAnimatedSticker.setTranslation(new PointF(150.0f, -332.0f));

                streamingContext.setCompileCallback(callback);
                streamingContext.compileTimeline(timeline, 0, timeline.getDuration(), filePath, 2, 0, 0);

                Logger.debug("lining", "2---------------------getMarkVideo = " + callback.toString());

            }
        }
    }

    public void compileMarkedClip(String videoPath, String filePath, NvsStreamingContext.CompileCallback callback) {


        Logger.debug("lining", "1---------------------getMarkVideo = " + callback.toString());

        if (videoTrack == null) {
            Log.e("MeiSheSDK", "m_videoTrack is null");
        } else {
            // Clearing first leaves exactly one clip on the track, so the timeline duration used
            // below is this video's length.
            videoTrack.removeAllClips(); //移除所有的片段
            videoTrack.appendClip(videoPath);
            installStickerPackage();  //添加贴纸
            if (stickerPackageId.length() != 0) {
                // The sticker spans the whole timeline, is scaled to 0.4, and is moved by (150,
                // -332) from its default position.
                NvsTimelineAnimatedSticker timelineAnimatedSticker = timeline.addAnimatedSticker(0, timeline.getDuration(), stickerPackageId.toString());
                timelineAnimatedSticker.setScale(0.4f);
                RectF boundingRect = timelineAnimatedSticker.getOriginalBoundingRect();
                LogUtil.errorWithTag("rect left:" + boundingRect.left + "rect top:" + boundingRect.top + "rect right:" + boundingRect.right + "rect bottom:" + boundingRect.bottom);
                timelineAnimatedSticker.setTranslation(new PointF(150.0f, -332.0f));

                // The callback is set before compiling starts so that it receives this compile's
                // results; a later compile replaces it.
                streamingContext.setCompileCallback(callback);
                // The output resolution and bitrate grades come from UrlBuilder's static fields.
                streamingContext.compileTimeline(timeline, 0, timeline.getDuration(), filePath, UrlBuilder.resolutionGrade, UrlBuilder.bitrateGrade, 0);

                Logger.debug("lining", "2---------------------getMarkVideo = " + callback.toString());

            }
        }
    }


    /*
    添加贴纸
     */
    private int installStickerPackage() {
        //动画贴纸包的路径
        String sticker_filepath;
        String sticker_lic;
        int errorCode;
        // A fresh builder on each call means an id from an earlier install can't linger if this
        // install returns none.
        stickerPackageId = new StringBuilder();

        // MyApplication.isProcessReady picks which of the two asset sticker packages gets
        // installed.
        if (MyApplication.isProcessReady) {
            sticker_filepath = "assets:/sticker/haahi/A5DF06BA-9A76-4DA1-9F04-6C7BC48C5071.1.animatedsticker";
            sticker_lic = "assets:/sticker/haahi/A5DF06BA-9A76-4DA1-9F04-6C7BC48C5071.lic";
        } else {
            sticker_filepath = "assets:/sticker/7nujoom/E7A12520-4A53-427E-9E73-986E4635B57C.1.animatedsticker";
            sticker_lic = "assets:/sticker/7nujoom/E7A12520-4A53-427E-9E73-986E4635B57C.lic";
        }
        // 3：动画贴纸包类型
        errorCode = streamingContext.getAssetPackageManager().installAssetPackage(sticker_filepath, sticker_lic,
                3, true, stickerPackageId);

        // 0：安装成功；2：已安装
        if (errorCode == 0 ||
                errorCode == 2) {

            return errorCode;
        } else {
            Logger.debug("MeiSheSDK", "Failed to install sticker package!");
        }
        return errorCode;
    }

    /*
   存储位图到文件
    */
    public static String saveBitmapAsJpeg(Bitmap bitmap, String filePath) {
        String jpgPath = null;
        do {
            try {
                @SuppressWarnings("resource")
                FileOutputStream fos = new FileOutputStream(filePath);
                if (fos != null) {
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    } finally {
                        fos.close();
                    }
                    jpgPath = filePath;
                }
            } catch (Exception e) {
                e.printStackTrace();
                jpgPath = null;
                break;
            }

        } while (false);

        return jpgPath;
    }
}
