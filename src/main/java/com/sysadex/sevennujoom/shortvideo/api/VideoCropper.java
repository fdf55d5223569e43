/*
 * Lets the user choose a time window of one video, bounded by minDurationMs and maxDurationMs, and
 * exports it with the Meicam streaming SDK. init creates the streaming context. setup then builds
 * a 540x960 timeline shown in a LiveWindow, loads the source clip and thumbnail strip, and places
 * two handle views over the strip. Touch drags move the handles in pixels, and pixelsPerMs from
 * computeScale turns handle positions plus scroll offset into startTime and endTime in
 * microseconds. Releasing a drag replays that range, which loops through the EOF callback. crop
 * compiles the range to a timestamped mp4, and onCompileFinished opens the publish screen with it.
 */
package com.sysadex.sevennujoom.shortvideo.api;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.cache.DiskCache;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.shortvideo.activity.SvPublishActivity;
import com.sysadex.sevennujoom.shortvideo.activity.SvRecordSegment;
import com.sysadex.sevennujoom.shortvideo.base.util.FileUtils;
import com.sysadex.sevennujoom.shortvideo.base.BaseApp;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;
import com.sysadex.sevennujoom.shortvideo.bean.SvPublishNeed;
import com.sysadex.sevennujoom.shortvideo.caption.view.LiveWindow;
import com.sysadex.sevennujoom.shortvideo.draft.DraftManager;
import com.sysadex.sevennujoom.shortvideo.draft.data.DraftInfo;
import com.sysadex.sevennujoom.shortvideo.util.DialogUtils;
import com.sysadex.sevennujoom.shortvideo.util.SvScreenUtils;
import com.sysadex.sevennujoom.shortvideo.view.timelineeditor.NvsTimelineEditor;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives compile and playback events from the streaming context once setup or bindCallbacks
 * registers it.
 */
public class VideoCropper implements NvsStreamingContext.CompileCallback, NvsStreamingContext.PlaybackCallback {
    private static final float MS_PER_SECOND = 1000.0f;

    // 最长选取时长，单位毫秒
    private float maxDurationMs = 15 * MS_PER_SECOND;

    /**
     * Shortest selectable span, 5000 ms; together with maxDurationMs it sets the pixel limits
     * computed in computeScale.
     */
    private float minDurationMs = 5 * MS_PER_SECOND;

    // 编辑条最大宽度，根据最大时长计算
    private int maxSelectionWidth;
    // 编辑条最小宽度，根据最小时长计算
    private int minSelectionWidth;
    // 所有ts的总长度，微秒
    private long timelineDuration;
    // 每有多少长度代表一毫秒
    private float pixelsPerMs;
    // 当前选中的编辑条宽度
    private float selectionWidth;
    // 当前选中的编辑条开始位置,坐标为整个多缩略图序列视图的坐标，而不是窗口的坐标
    private float startX;
    // 当前选中的编辑条结束位置
    private float endX;
    // 滑动条的宽度
    private int handleWidth = SvScreenUtils.Companion.dip2px(30.0F);
    // 由于内嵌了一个ScrollView，需要计算滚动轴的位置（它与绝对的末位位置做计算）
    private int scrollOffset;
    // 缩略图的宽度
    private int sequenceWidth;
    // 最大的位置
    private float maxEndX;
    // 最小的位置
    private float minStartX;

    // 目标片段开头的微秒数
    private long startTime;
    // 目标片段结尾的微秒数
    private long endTime;

    // 播放速度
    private float speed = CaptureManager.speedNormal;


    // 缩略图序列视图
    NvsMultiThumbnailSequenceView thumbnailView = null;

    // 左侧可拖动编辑条
    private ImageView startHandle;
    // 右侧可拖动编辑条
    private ImageView endHandle;
    // 选中的视频长度文字显示
    private TextView durationText;
    // 时间轴显示
    NvsTimelineEditor timelineEditor;
    // 主Activity，用来拿Context、字符串等
    private Activity activity;

    /**
     * Brings in the source path; onCompileFinished rewrites its file path and topic fields before
     * passing it to the publish screen.
     */
    private SvPublishNeed publishNeed;

    // 裁剪导出进度弹窗
    private Dialog progressDialog;
    // 裁剪后的视频文件存放位置
    private File outputFile;
    // 视频路径
    public String videoPath;

    // 选取时长变化的回调
    private CropListener listener;

    // 短视频SDK的核心类
    private NvsStreamingContext streamingContext;
    // 时间线
    private NvsTimeline timeline;
    private NvsVideoTrack videoTrack;
    // 标记是否修改过速度
    boolean speedChanged;
    // 自动播放的标记
    private boolean firstPlay;

    /**
     * Source paths for the video track; prepareOutputFile resets it to just videoPath, and
     * appendClips rebuilds the track from it on setup and on each speed change.
     */
    List<String> pathList = new ArrayList<>();

    /**
     * Must run before setup: it records the source path and creates the streaming context from the
     * license asset. setup returns early if the context is null.
     */
    public void init(Activity activity, SvPublishNeed publishNeed) {
        firstPlay = true; // 初始化播放标记为true
        this.activity = activity;
        this.publishNeed = publishNeed;
        videoPath = publishNeed.video.filePath;

        // 用授权文件创建短视频SDK核心类实例
        streamingContext = NvsStreamingContext.init(activity, "assets:/198-14-96a111e98cd8ce482aaa1a4106bc7bce.lic", 1);
    }

    /**
     * 绑定关键view，创建时间线，设置时间线显示窗口，创建视频轨道，准备输出文件，设置缩略图显示和触摸事件，指定监听器
     */
    public void setup(LiveWindow window, NvsTimelineEditor editor, ImageView start, ImageView end, TextView duration, CropListener lisener) {
        this.timelineEditor = editor;
        this.startHandle = start;
        this.endHandle = end;
        this.durationText = duration;
        this.listener = lisener;

        if (streamingContext == null) {
            return;
        }

        // 创建时间线，540x960，25帧
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imageWidth = 540;
        videoEditRes.imageHeight = 960;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        // A null timeline ends setup with no clips or thumbnails loaded.
        timeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (timeline == null) {
            return;
        }
        // 将时间线与LiveWindow连接，用于预览
        streamingContext.connectTimelineWithLiveWindow(timeline, window);

        // This object then receives compile progress, finish and failure, and playback stop and
        // EOF events.
        streamingContext.setCompileCallback(this);

        streamingContext.setPlaybackCallback(this);

        // 创建视频轨道
        videoTrack = timeline.appendVideoTrack();
        if (videoTrack == null)
            return;

        // Order matters: prepareOutputFile fills pathList and bindTimelineListeners sets
        // thumbnailView, and appendClips needs both.
        prepareOutputFile();

        bindTimelineListeners();
        appendClips(pathList);

        // 根据加载时间线的长度设置时长
        if (timeline.getDuration() == 0L) {
            return;
        }

        // Seconds are selectionWidth / (pixelsPerMs * 1000), rounded here with rint and not
        // clamped as in updateDurationText. This overwrites the text that resetSelection has just
        // set.
        duration.setText(String.format(activity.getString(R.string.sv_croped_video), "" + (int) Math.rint(selectionWidth / (pixelsPerMs * MS_PER_SECOND))));
        lisener.onDurationChanged((int) Math.rint(selectionWidth / (pixelsPerMs * MS_PER_SECOND)));
    }


    /**
     * 准备生成输出文件，删除同名文件（如果有的话），创建目标文件夹（如果没有的话）
     */
    private void prepareOutputFile() {
        // 创建裁剪文件目录
        String dirPath = DiskCache.getShortVideoDir() +  "/crop/";
        FileUtils.createDirectory(dirPath);
        // 输出目标文件的完整路径
        outputFile = new File(dirPath, System.currentTimeMillis() + ".mp4");
        // A file already at this timestamp name is deleted so the compile writes a fresh one.
        if (outputFile.exists()) {
            outputFile.delete();
        }
        // pathList ends up holding only the one source video.
        pathList.clear();
        pathList.add(videoPath);
    }

    /**
     * 填充时间线
     */
    private void appendClips(List<String> list) {
        // 设置缩略图滚到最左，并清空时间线
        thumbnailView.fullScroll(View.FOCUS_LEFT);
        // Clearing first lets setSpeed rebuild the track without doubling the clips.
        videoTrack.removeAllClips();

        // 将视频片段添加到时间线
        for (int i = 0; i < list.size(); i++) {
            NvsVideoClip clip = videoTrack.appendClip(list.get(i));
            // A clip that fails to load ends the method here, keeping the thumbnails,
            // timelineDuration and scale from the previous build.
            if (clip == null) {
                return;
            }
            // 设置片段速度
            clip.changeSpeed(speed);
        }

        // 重置父控件位置，重建画面
        timelineEditor.resetPosition();
        timelineEditor.rebuildView();
        ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> thumbnailSequenceList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Each descriptor copies its clip's trim and in/out points, so the strip matches the
            // speed just applied.
            NvsClip clip = videoTrack.getClipByIndex(i);
            NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc tsd = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
            tsd.mediaFilePath = list.get(i);
            tsd.trimIn = clip.getTrimIn();
            tsd.trimOut = clip.getTrimOut();
            tsd.inPoint = clip.getInPoint();
            tsd.outPoint = clip.getOutPoint();
            tsd.stillImageHint = false;
            thumbnailSequenceList.add(tsd);
            Log.e("svlog","----------initSequenceView--------");
        }

        // 时间线总时长
        timelineDuration = timeline.getDuration();

        // The strip is laid out for the total timeline duration; its resulting pixel width is what
        // computeScale divides.
        timelineEditor.initSequenceView(thumbnailSequenceList, timelineDuration);
        sequenceWidth = timelineEditor.getSequenceWidth();

        computeScale();
    }

    /**
     * 缩放比例计算
     */
    private void computeScale() {
        // 计算每多少像素代表一毫秒
        pixelsPerMs = sequenceWidth * MS_PER_SECOND / timelineDuration;
        // 计算最大宽度和最小宽度
        maxSelectionWidth = (int) (maxDurationMs * pixelsPerMs);
        // timelineDuration is in microseconds, so the factor 1000 gives pixels per millisecond.
        // Example: a 1080 px strip over 30,000,000 µs gives 0.036, a max width of 15000*0.036 =
        // 540 px and a min width of 180 px.
        minSelectionWidth = (int) (minDurationMs * pixelsPerMs);

        // Every rescale moves the selection back to the start of the strip.
        resetSelection();
    }

    /**
     * 根据滚轴和宽度，重置视频区域选择
     */
    private void resetSelection() {
        // The selection restarts at the left edge with scroll cleared; the checks below set the
        // end from the strip width compared with the max width and the screen width.
        startX = 0;
        minStartX = 0;
        scrollOffset = 0;

        // 选择进度条的结束位置
        if (sequenceWidth < maxSelectionWidth) {
            // A strip narrower than the max width selects the whole video.
            endX = sequenceWidth;
            maxEndX = sequenceWidth;
        }
        // 选择进度条的结束位置
        if (maxSelectionWidth < sequenceWidth && sequenceWidth < SvScreenUtils.Companion.getScreenWidth()) {
            // Longer than the max but narrower than the screen: select the max width, and allow
            // dragging up to the strip end.
            endX = maxSelectionWidth;
            maxEndX = sequenceWidth;
        }
        // 选择进度条的结束位置
        if (sequenceWidth > SvScreenUtils.Companion.getScreenWidth()) {
            // Wider than the screen: select the max width, and limit handles to the screen width.
            endX = maxSelectionWidth;
            maxEndX = SvScreenUtils.Companion.getScreenWidth();
        }
        // If sequenceWidth exactly equals maxSelectionWidth or the screen width, none of the
        // checks match and endX and maxEndX keep their previous values, which are 0 before the
        // first reset.
        moveStartHandle((int) startX);
        moveEndHandle((int) endX);
        // 选择进度条的宽度
        selectionWidth = endX - startX;

        updateDurationText();
        // 计算视频的起点位置
        startTime = computeStartTime(scrollOffset);
        // 计算视频的终点位置
        endTime = computeEndTime();
    }

    /**
     * 更新视频的秒数显示文本
     */
    private void updateDurationText() {
        // 将秒数设为四舍五入
        int durationFloat = Math.round(selectionWidth / (pixelsPerMs * MS_PER_SECOND));

        // 一般总是是5或者15，做个判断处理
        if (durationFloat == 16) {
            // Rounding pixel widths can fall one second outside the 5–15 range. For example, 560
            // px at 0.036 px/ms is 560/36 = 15.6, which rounds to 16 and is shown as 15.
            durationFloat = 15;
        }
        if (durationFloat == 4) {
            // Likewise, a rounded 4 is shown as 5.
            durationFloat = 5;
        }
        durationText.setText(String.format(activity.getString(R.string.sv_croped_video), "" + durationFloat));
        // The listener gets the same clamped whole seconds that are displayed.
        listener.onDurationChanged(durationFloat);
    }

    private void moveStartHandle(int x) {
        FrameLayout.LayoutParams lpStart = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Handles are placed by start margin inside their FrameLayout, in pixels from the strip's
        // left edge.
        lpStart.setMarginStart(x);
        startHandle.setLayoutParams(lpStart);
    }

    private void moveEndHandle(int x) {
        FrameLayout.LayoutParams lpEnd = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lpEnd.setMarginStart(x);
        endHandle.setLayoutParams(lpEnd);
    }


    /**
     * 计算视频选取的开始位置
     */
    private long computeStartTime(int offset) {
        // Converts pixels to microseconds as (startX + scroll) * 1000 / pixelsPerMs. At 0.036,
        // startX 108 with offset 0 gives 3,000,000 µs.
        startTime = (long) ((startX + offset) * MS_PER_SECOND / pixelsPerMs);
        return startTime;
    }

    /**
     * 计算视频选取的结束位置
     */
    private long computeEndTime() {
        // Reads startTime, so it must run after computeStartTime. The width converts the same way:
        // 540 px at 0.036 adds 15,000,000 µs.
        endTime = (long) (startTime + selectionWidth * MS_PER_SECOND / pixelsPerMs);
        return endTime;
    }

    /**
     * 监听多缩略图序列视图，主要完成编辑框和视频片段选择的设置
     */
    private void bindTimelineListeners() {
        // Must run before appendClips, which scrolls thumbnailView.
        thumbnailView = timelineEditor.getMultiThumbnailSequenceView();

        /**
         * 设置CropView的滚动监听，由于它也参与滑动的滚动操作，所以要检测偏移量
         */
        timelineEditor.setOnScrollListener(new NvsTimelineEditor.OnScrollListener() {
            @Override
            public void onScroll(int offset) {
                int sequenceWidth = timelineEditor.getSequenceWidth();

                // The offset is capped at the strip width and read only on ACTION_UP, when handle
                // pixels become times.
                scrollOffset = offset;
                if (offset > sequenceWidth) {
                    scrollOffset = sequenceWidth;
                }
            }
        });

        /**
         * 添加多缩略图序列视图的触摸监听
         * 根据触摸位置拖动视频起始和结束的编辑框
         */
        thumbnailView.setOnTouchListener(new View.OnTouchListener() {
            boolean isStartDrag = false;
            boolean isEndDrag = false;
            public boolean isScrolling;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hit zones use the handle's measured width, which replaces the dp-based starting
                // value.
                handleWidth = startHandle.getWidth();

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        // A press grabs a handle when x lies within two handle widths to the right
                        // of its position; where the zones overlap, both handles are grabbed.
                        if (startX < event.getX() && event.getX() < (startX + handleWidth * 2))
                            isStartDrag = true;
                        else
                            isStartDrag = false;

                        if (endX < event.getX() && event.getX() < (endX + handleWidth * 2))
                            isEndDrag = true;
                        else
                            isEndDrag = false;

                        // Returning true for a handle grab consumes the gesture; false leaves the
                        // touch to the thumbnail view, so the strip can scroll.
                        if (isStartDrag || isEndDrag) {
                            isScrolling = true;
                        } else {
                            isScrolling = false;
                        }

                        Log.e("svlog", "isStart = " + isStartDrag + " isEnd = " + isEndDrag + " isScorll = " + isScrolling);
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        if (isStartDrag) {
                            dragStartHandle(event.getX());
                        }
                        if (isEndDrag) {
                            dragEndHandle(event.getX());
                        }

                        // Width and label update live while dragging; times are recomputed only on
                        // release.
                        selectionWidth = endX - startX;
                        updateDurationText();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {

                        selectionWidth = endX - startX;
                        // Times use the scroll offset at release, and playback then restarts on
                        // the new range.
                        startTime = computeStartTime(scrollOffset);
                        endTime = computeEndTime();
                        updateDurationText();

                        Log.e("svlog", "durationTotal = " + timelineDuration / 1E06F + "  startTime = "
                                + startTime / 1E06F + "  endTime = " + endTime / 1E06F);

                        stopPlayback();
                        play();
                        break;
                    }
                }

                return isScrolling;
            }
        });
    }


    public void bindCallbacks() {
        if (streamingContext != null) {
            streamingContext.setCompileCallback(this);
            streamingContext.setPlaybackCallback(this);
        }
    }

    public void play() {

        // Playback starts only in engine states 0 or 4; in any other state the call does nothing.
        int state = streamingContext.getStreamingEngineState();
        // 只在引擎状态为0或4时开始播放
        if (state != 0 && state != 4) {
            return;
        }

        // The first call plays from the current position to the end (-1); later calls play only
        // startTime to endTime.
        if (firstPlay) {
            streamingContext.playbackTimeline(timeline, streamingContext.getTimelineCurrentPosition(timeline),
                    -1, 1, true, 0);
            firstPlay = false;
        } else {
            streamingContext.playbackTimeline(timeline, startTime, endTime, 1, true, 0);
        }
    }

    /**
     * 停止播放，只在引擎状态为3（播放中）且时间线时长不为0时调用 stop
     */
    public void stopPlayback() {
        if (3 == streamingContext.getStreamingEngineState()) {
            if (timeline.getDuration() != 0) {
                streamingContext.stop();
            }
        }
    }

    /**
     * Starts an asynchronous export of startTime to endTime and returns at once a segment holding
     * the original file, the speed in totalSeconds, startTime in lastTick and endTime in
     * elapsedTime. The compile callbacks close the dialog opened here.
     */
    public SvRecordSegment crop() {
        SvRecordSegment segment = new SvRecordSegment();
        try {
            segment.file = new File(videoPath);
            segment.totalSeconds = speed;
            segment.lastTick = startTime;
            segment.elapsedTime = endTime;

            progressDialog = DialogUtils.createLoadingDialog(activity, "");
            // 停止播放
            stopPlayback();

            // 同步速度
            for (int j = 0; j < videoTrack.getClipCount(); j++) {
                // Speed is reapplied to every clip so the export matches the preview.
                videoTrack.getClipByIndex(j).changeSpeed(speed);
            }

            // A draft record is created with the current time if none exists yet.
            if (DraftManager.INSTANCE.getDraftInfo() == null) {
                DraftManager.INSTANCE.setDraftInfo(new DraftInfo(System.currentTimeMillis()));
            }

            int state = streamingContext.getStreamingEngineState();

            // The export starts only in states 0 or 4; state 5 only stops the engine, and other
            // states do nothing.
            if (state == 0 || state == 4) {
                Logger.debug("svlog", "file.getAbsolutePath()----" + outputFile.getAbsolutePath() + "  startTime = " + startTime + "  endTime = " + endTime);

                // 编译时间线，分别是源时间线，开始的微秒数和结束的微秒数
                //参数：（NvsTimeline ing 源时间线，long in 开始的微秒数，long out 结束的微秒数，String outputVideoPath 输出视频路径，
                // int videoResolutionGrade 视频输出分辨率，int videoBitrateGrade 编码比特率，int compileFlagsIn 编译标志）
                // 输出视频质量等级
                streamingContext.compileTimeline(timeline, startTime, endTime, outputFile.getAbsolutePath(),
                        UrlBuilder.resolutionGrade, UrlBuilder.bitrateGrade, 0);
            } else if (state == 5) {
                streamingContext.stop();
            }
        } catch (Exception e) {
            // Any exception is printed and the loading dialog closed; the segment is still returned.
            e.printStackTrace();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        return segment;
    }

    /**
     * 移动到指定位置，单位微秒
     */
    private void seekTo(float positionUs, int previewSeekBehavior) {
        // positionUs is truncated to whole microseconds before seeking.
        streamingContext.seekTimeline(timeline, (long) positionUs, 1, previewSeekBehavior);
    }

    /**
     * 左侧滑动条的处理
     */
    private void dragStartHandle(float offsetX) {
        // 边界保护
        if (offsetX > maxEndX) {
            // Touches past maxEndX are ignored.
            return;
        }

        // 左滑右滑做不同的处理
        if (offsetX - startX > 0) {
            if (selectionWidth > minSelectionWidth) {
                moveStartHandle((int) offsetX);
                startX = startHandle.getX();
            }
            // 反弹
            if (selectionWidth <= minSelectionWidth) {
                // The point passed is right of endX, so dragEndHandle takes its moving-right
                // branch, which never calls back here; the recursion stops after one step.
                dragEndHandle(selectionWidth + offsetX);
            }
        } else {
            // 边界保护
            if (offsetX < minStartX) {
                return;
            }

            // Moving left grows the selection; once it is wider than the maximum, the end follows
            // at offsetX + width, so the span stays the same.
            if (selectionWidth > maxSelectionWidth) {
                moveEndHandle((int) (offsetX + selectionWidth));
                endX = endHandle.getX();
            }

            moveStartHandle((int) offsetX);
            startX = startHandle.getX();
        }
    }

    /**
     * 右侧滑动条的处理
     */
    private void dragEndHandle(float offsetX) {
        // 边界保护
        if (offsetX - endX > 0) {
            // Moving right is accepted only up to one handle width short of maxEndX; past the
            // maximum width the start handle is dragged along.
            if (offsetX < maxEndX - handleWidth) {
                if (selectionWidth > maxSelectionWidth) {
                    moveStartHandle((int) (offsetX - selectionWidth));
                    startX = startHandle.getX();
                }
                moveEndHandle((int) offsetX);
                endX = endHandle.getX();
            }

        } else {
            // Moving left shrinks the selection. At the minimum, the start is pushed to offsetX -
            // width, which is left of startX, so dragStartHandle takes its moving-left branch and
            // the recursion ends there.
            if (selectionWidth > minSelectionWidth) {
                moveEndHandle((int) offsetX);
                endX = endHandle.getX();
            }
            // 反弹
            if (selectionWidth <= minSelectionWidth) {
                dragStartHandle(offsetX - selectionWidth);
            }
        }
    }

    /**
     * Stops playback and rebuilds the track at the new speed, which recomputes duration and scale
     * and resets the selection to the start, then plays again.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        speedChanged = true;
        stopPlayback();

        // 回填时间线
        appendClips(pathList);
        play();
    }

    @Override
    public void onCompileProgress(NvsTimeline nvsTimeline, int i) {
        // The dialog's tv_load text shows the percent i passed in by the SDK.
        if (progressDialog != null) {
            ((TextView) progressDialog.findViewById(R.id.tv_load)).setText(String.format(activity.getString(R.string.sv_crop_processing), (i + "%")));
        }
    }

    @Override
    public void onCompileFinished(NvsTimeline nvsTimeline) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // 跳转到发布视频界面，带上当前话题ID和话题名称
        if (outputFile != null && outputFile.exists()) {
            // Navigation happens only when the output file exists; the topic id and name fall back
            // to empty strings.
            String topicId = "";
            String topicName = "";

            if (BaseApp.selectedTopic != null) {
                if (!TextUtils.isEmpty(BaseApp.selectedTopic.topicId)) {
                    topicId = BaseApp.selectedTopic.topicId;
                }
                if (!TextUtils.isEmpty(BaseApp.selectedTopic.topicName)) {
                    topicName = BaseApp.selectedTopic.topicName;
                }
            }

            // The cropped file replaces the source path in publishNeed before the publish screen
            // starts, and this activity is then finished.
            publishNeed.video.filePath = outputFile.getAbsolutePath();
            publishNeed.topicId = topicId;
            publishNeed.topicName = topicName;
            SvPublishActivity.start(activity, publishNeed);
            activity.finish();
        }
    }

    @Override
    public void onCompileFailed(NvsTimeline nvsTimeline) {
        // Failure only closes the dialog; the user stays on this screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {
        // Stopping leaves the preview at the selection start.
        seekTo(startTime, 2);

        Logger.debug("svlog", "-----------onPlaybackStopped-------------");
    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        // Seeks back and calls play; since firstPlay is already false, this replays only startTime
        // to endTime, so the selection loops.
        seekTo(startTime, 2);
        play();
        Logger.debug("svlog", "-----------onPlaybackEOF-------------");
    }

    /**
     * Converts timeline microseconds to whole seconds, so 12,345,678 gives 12; without a timeline
     * it returns 0.
     */
    public long getDurationSeconds() {
        long result = 0L;
        if (timeline != null) {
            result = timeline.getDuration();
            if (result >= 0) {
                result = result / 1000 / 1000;
            }
        }
        return result;
    }

    /**
     * Called with the selection length in whole seconds on each change.
     */
    public interface CropListener {
        void onDurationChanged(int dur);
    }


}
