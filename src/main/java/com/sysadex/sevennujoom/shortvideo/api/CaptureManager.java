/*
 * Drives camera recording of short-video segments through the Nvs streaming SDK and joins them
 * into one MP4 file. It is a process-wide singleton, and calls must come in order: init stores the
 * activity and creates the streaming context, startPreview connects a live window and builds the
 * editing timeline, and startCapture starts the camera feed. Each startClip records one segment
 * file into the record directory, synced with BackgroundMusicPlayer, and stopClip ends it on a
 * background task. The clips list and the divider views on the progress bar grow together, one per
 * segment. compile appends every segment to the timeline, writes the result into the compile
 * directory and stores the segments in the current draft.
 */
package com.sysadex.sevennujoom.shortvideo.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.cache.DiskCache;
import com.sysadex.sevennujoom.shortvideo.activity.SvRecordSegment;
import com.sysadex.sevennujoom.shortvideo.base.util.FileUtils;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;
import com.sysadex.sevennujoom.shortvideo.draft.DraftManager;
import com.sysadex.sevennujoom.shortvideo.draft.data.DraftCaptureInfo;
import com.sysadex.sevennujoom.shortvideo.draft.data.DraftInfo;
import com.sysadex.sevennujoom.shortvideo.executor.Priority;
import com.sysadex.sevennujoom.shortvideo.executor.PriorityTaskManager;
import com.sysadex.sevennujoom.shortvideo.util.DialogUtils;
import com.sysadex.sevennujoom.shortvideo.util.PermissionHelper;
import com.sysadex.sevennujoom.shortvideo.util.SvScreenUtils;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CaptureManager {
	private static final String TAG = "Capture";

	/**
	 * Very slow playback speed
	 */
	public static float speedVerySlow = 0.333f;

	/**
	 * Playback speed of slow
	 */
	public static float speedSlow = 0.5f;

	/**
	 * Normal playback speed
	 */
	public static float speedNormal = 1.0f;

	/**
	 * Playback speed of quick
	 */
	public static float speedFast = 2.0f;

	/**
	 * Very quick playback speed
	 */
	public static float speedVeryFast = 3.0f;

	/**
	 * Recording maximum duration
	 */
	public static long maxDurationMs = 15000;

	/**
	 * Recording frame rate
	 */
	public static int frameRate = 24;

	/**
	 * Computed once when the class loads, with integer division: 1000 / 24 gives 41. Changing
	 * frameRate later does not update this value.
	 */
	public static int frameIntervalMs = 1000 / frameRate;

	/**
	 * startPreview resets this to 1, and startCapture passes it to the SDK as the camera to open.
	 */
	public static int captureDeviceIndex;


	private static CaptureManager instance;

	/**
	 * startClip seeks the background music back by this many milliseconds before the first
	 * segment.
	 */
	public long minRecordMs = 3300L;

	private File recordDir = new File(DiskCache.getShortVideoDir(), "record");

	public File compileDir = new File(DiskCache.getShortVideoDir(), "compile");

	public String cameraDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/";

	private NvsAVFileInfo fileInfo;

	public long compiledDuration;

	/**
	 * Kept in recording order. startClip and restoreClips each add one divider alongside each
	 * entry, so the last clip and the last divider belong together.
	 */
	public List<SvRecordSegment> clips = new ArrayList<>();//record pieces

	public File outputFile;
	private List<View> clipDividers = new ArrayList<>();
	public Dialog progressDialog;

	public NvsStreamingContext streamingContext;
	public float speed = 1.0f; //recording rate

	public boolean beautyEnabled = true; //is beauty effect open or not
	public NvsCaptureVideoFx beautyFx;

	private Activity activity;
	/**
	 * Gates startCapture. startPreview clears it and sets it again once the live window connects;
	 * a permission grant also sets it.
	 */
	private boolean previewConnected = true;
	public static boolean previewRequested;
	private NvsRational previewAspectRatio;
	private NvsTimeline timeline;
	private NvsVideoTrack videoTrack;
	private NvsAudioTrack audioTrack;

	private DraftCaptureInfo draftCaptureInfo;
	private String draftPath;

    public void setDraftPath(String draftPath) {
        this.draftPath = draftPath;
    }

    /**
     * Creates the instance on first use. Every later call returns that same object, so segments
     * and SDK state are shared across screens.
     */
    public static CaptureManager getInstance() {
		if (instance == null) {
			synchronized (CaptureManager.class) {
				if (instance == null) {
					instance = new CaptureManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Deletes only the segment files on disk. The entries stay in clips, so a later compile would
	 * point at missing files.
	 */
	public void deleteClipFiles(){
		SvRecordSegment record;
		if (clips == null )return;
		for (int i = 0; i < clips.size(); i++) {
			record = clips.get(i);
			if (record.file!=null && record.file.exists()){
				record.file.delete();
			}
		}
	}

	/**
	 * Must run before startPreview. It also creates the draftCaptureInfo that setBeautyEnabled and
	 * compile write to.
	 */
	public void init(Activity activity) {
		this.activity=activity;
		streamingContext = NvsStreamingContext.init(activity, "assets:/198-14-96a111e98cd8ce482aaa1a4106bc7bce.lic", 1);
		draftCaptureInfo = new DraftCaptureInfo();
	}

	/**
	 * Ensure that record, compile directory has been created.
	 */
	public void ensureDirs() {
		if (!recordDir.exists()) {
			FileUtils.createDirectory(recordDir.getAbsolutePath());
		}
		if (!compileDir.exists()) {
			FileUtils.createDirectory(compileDir.getAbsolutePath());
		}
	}

	/**
	 * Returns false when there is no streaming context, no capture device, or the live window
	 * fails to connect. It clears the dividers but keeps clips.
	 */
	public boolean startPreview(NvsLiveWindow liveWindow,NvsStreamingContext.CaptureDeviceCallback callback){
		boolean result = false;
		clipDividers.clear();
		ensureDirs();
		captureDeviceIndex = 1;
		previewConnected = false;
		previewRequested = true;
		if (streamingContext != null) {
			streamingContext.setCaptureDeviceCallback(callback);
			int captureDeviceCount = streamingContext.getCaptureDeviceCount();
			if (captureDeviceCount == 0) {
				return false;
			}
			boolean connected = streamingContext.connectCapturePreviewWithLiveWindow(liveWindow);
			if (!connected) {
				Log.e(TAG, "Failed to connect capture preview with livewindow!");
				result = false;
			} else {
				// A 9:16 portrait ratio, which startCapture passes to the preview.
				previewAspectRatio = new NvsRational(9, 16);
				previewConnected=true;
				createTimeline();
				result = true;
			}
		}
		return result;
	}
	/**
	 * The editing timeline is 540x960 with square pixels at 25 fps, with 44.1 kHz stereo audio.
	 * compile fills its single video track.
	 */
	private void createTimeline(){
		NvsVideoResolution videoEditRes = new NvsVideoResolution();
		videoEditRes.imageWidth = 540;
		videoEditRes.imageHeight = 960;
		videoEditRes.imagePAR = new NvsRational(1, 1);
		NvsRational videofps = new NvsRational(25, 1);
		NvsAudioResolution audioRes = new NvsAudioResolution();
		audioRes.sampleRate = 44100;
		audioRes.channelCount = 2;
		timeline = streamingContext.createTimeline(videoEditRes, videofps, audioRes);
		videoTrack = timeline.appendVideoTrack();
		audioTrack = timeline.appendAudioTrack();
	}

    /**
     * Returns 0 when there is no context. startCapture compares the state with 1 and stopClip
     * compares it with 2.
     */
    public int getEngineState() {
        return streamingContext == null ? 0 :	streamingContext.getStreamingEngineState();
    }


    public boolean startCapture(boolean isForce) {
		boolean result = true;
		// The preview starts only if connected, and then only when forced or when the engine state
		// is not 1. A skipped start still returns true.
		if (previewConnected && (isForce || getEngineState() != 1)) {
			if (streamingContext == null) {
				Log.e(TAG, "Failed to start capture preview!");
				return false;
			}

			boolean started = streamingContext.startCapturePreview(captureDeviceIndex,2,4,previewAspectRatio);
			if (!started) {
				Log.e(TAG, "Failed to start capture preview!");
				result = false;
			}
		}
		return result;
	}

	/**
	 * Passes the result to PermissionHelper. On a grant it marks the preview connected and retries
	 * capture without forcing.
	 */
	public void onRequestPermissionsResult(final int requestCode, String permissions[], int[] grantResults) {
		PermissionHelper.getInstance().onRequestPermissionsResult(activity,requestCode,permissions,grantResults, new PermissionHelper.PermissionCallback() {
			@Override
			public void onGranted() {
				previewConnected = true;
				startCapture(false);
			}

		});
	}

	/**
	 * Returns the field as it stands, so it is null when there is no context and no effect was
	 * added before.
	 */
	public NvsCaptureVideoFx addBeautyFx() {
		if (streamingContext != null) {
			beautyFx = streamingContext.appendBeautyCaptureVideoFx();
			setBeautyEnabled(true);
		}
		return beautyFx;
	}

	/**
	 * Set the status of the open beauty
	 */
	public void setBeautyEnabled(boolean enabled) {
		beautyEnabled = enabled;
		draftCaptureInfo.beauty = enabled;
		// Strength is 0.625 when on and 0.01 when off, while whitening stays at 0.01. beautyFx
		// must already have been set by addBeautyFx.
		beautyFx.setFloatVal("Strength", enabled?0.625:0.01);
		beautyFx.setFloatVal("Whitening", 0.01);
	}

	/**
	 * start recording
	 * @param speed 录制倍率
	 */
	public SvRecordSegment startClip(float speed, FrameLayout progressLayout, CaptureCallback callback) {
		long startTime = 0;
		float progress = 0;
		// Starts the music minRecordMs earlier when it can. For example, position 5000 gives 1700,
		// and position 2000 is not above 3300 so it stays 2000.
		startTime = BackgroundMusicPlayer.getInstance().position > minRecordMs ? BackgroundMusicPlayer.getInstance().position - minRecordMs : BackgroundMusicPlayer.getInstance().position;
		if (clips.size() > 0) {
			SvRecordSegment lastClip = clips.get(clips.size() - 1);
			progress = lastClip.progressRatio;
			// Once segments exist, recording resumes from where the previous one stopped, which
			// stopClip sets from the music position.
			startTime = lastClip.duration;
		}
		SvRecordSegment segmentClip =  new SvRecordSegment(speed, progress, recordDir, callback, false);
		segmentClip.startTime=startTime;
		if (!TextUtils.isEmpty(draftPath)) {
			// The music speed is the inverse of the recording speed, so speed 2.0 gives 0.5. This
			// happens only when a draft path is set.
			this.speed = 1 / speed;
			setRecordParams(segmentClip.startTime, this.speed);
		}
		if (streamingContext != null) {
			// If recording fails to start, it returns null before the timer starts or any divider
			// or list entry is added.
			boolean result = streamingContext.startRecording(segmentClip.file.getAbsolutePath());
			if (!result) {
				Log.e(TAG, "Failed to start recording!");
				return null;
			}
		}
		segmentClip.timer.start();
		// The divider is placed at this segment's starting progress, which marks the boundary with
		// the previous one.
		CaptureManager.getInstance().addDivider(progressLayout.getContext(), progressLayout, segmentClip);
		clips.add(segmentClip);
		return segmentClip;
	}

	/**
	 * stop recording
	 */
	public void stopClip(final SvRecordSegment clip) {
		// Runs on a high-priority background task. It pauses the music, stops the SDK recording
		// only in engine state 2, then records the music position as the segment's duration and
		// cancels its timer.
		PriorityTaskManager.getInstance().execute(Priority.HIGH, new Runnable() {
			@Override
			public void run() {
				pauseEngine();
				if(CaptureManager.this.streamingContext != null){
					int streamEngineStatus =  CaptureManager.this.getEngineState();
					NvsStreamingContext streamingContext = CaptureManager.this.streamingContext;
					if (streamEngineStatus == 2) {
						CaptureManager.this.streamingContext.stopRecording();
					}
				}
				if (clip != null) {
					if (clip.timer != null) {
						if (BackgroundMusicPlayer.getInstance().player != null) {
							clip.duration = BackgroundMusicPlayer.getInstance().player.getCurrentPosition();
						}
						clip.timer.cancel();
					}
				}
			}
		});
	}

	/**
	 * Through the clip out of the data, recovery recorded status
	 */
	public SvRecordSegment restoreClips(FrameLayout progressLayout, List<SvRecordSegment> cacheClips, CaptureCallback callback) {
		// Rebuilds each cached segment with the restore flag set, copies its times, and adds its
		// divider. The entries are appended to any clips already present.
		for (SvRecordSegment clip : cacheClips) {
			SvRecordSegment clipRecover =  new SvRecordSegment(clip.totalSeconds, clip.progressRatio, clip.file, callback, true);
			clipRecover.startTime=clip.startTime;
			clipRecover.duration = clip.duration;
			CaptureManager.getInstance().addDivider(progressLayout.getContext(), progressLayout, clipRecover);
			if(clipRecover!=null){
				clipRecover.notifyState();
			}
			clips.add(clipRecover);
		}
		// The result is the last restored segment. An empty cache returns null.
		return cacheClips.size() > 0 ? clips.get(clips.size() - 1) : null;
	}


	/**
	 * delete the last clip
	 */
	public SvRecordSegment deleteLastClip(FrameLayout progressLayout, CaptureCallback callback) {
		// With two or more clips it drops the last one and reports the previous one's totalTime
		// and progress. With one clip, or none, it reports 0,0. It returns the new last segment,
		// or null.
		SvRecordSegment clip = null, lastClip = null;
		View divider = null;

		if (clips.size() > 1) {
			clip = clips.get(clips.size() - 1);
			// Assumes a divider exists for the removed clip, which holds while the two lists stay
			// in step.
			divider = clipDividers.get(clipDividers.size() - 1);
			lastClip = clips.get(clips.size() - 2);
			clip.file.delete();
			callback.onRecordSizeChanged(lastClip.totalTime, lastClip.progress);
		} else if (clips.size() == 1) {
			divider = clipDividers.get(clipDividers.size() - 1);
			clip = clips.get(clips.size() - 1);
			clip.file.delete();
			callback.onRecordSizeChanged(0,0);
		}else{
			callback.onRecordSizeChanged(0,0);
		}
		if (clip != null) {
			clips.remove(clip);
		}
		if (divider != null) {
			progressLayout.removeView(divider);
			clipDividers.remove(divider);
		}
		if(lastClip!=null){
			lastClip.notifyState();
		}
		return lastClip;
	}

	private void addDivider(Context context, FrameLayout progressLayout, SvRecordSegment clip) {
		View divider = new View(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(SvScreenUtils.Companion.dip2px(3.0f), FrameLayout.LayoutParams.MATCH_PARENT);
		// Turns progress into a screen offset, with the float cast avoiding integer division. For
		// example, progress 3000 of totalTime 15000 on a 1080 px screen gives a margin of 216.
		lp.setMarginStart((int) ((float) clip.progress / clip.totalTime * SvScreenUtils.Companion.getScreenWidth()));
		divider.setLayoutParams(lp);
		divider.setBackgroundColor(ContextCompat.getColor(context, R.color.sv_white));
		progressLayout.addView(divider, lp);
		clipDividers.add(divider);
	}

	/**
	 * compile clip
	 */
	public void compile(Context context) {
		// Empties the track first, so that calling compile again does not append the segments
		// twice.
		videoTrack.removeAllClips();
		progressDialog = DialogUtils.createLoadingDialog(context, String.format(activity.getString(R.string.sv_crop_processing), "0%"));
		for(int clipIndex = 0; clipIndex < clips.size();clipIndex++){
			String filePath = clips.get(clipIndex).file.getAbsolutePath();
			NvsVideoClip clip  = videoTrack.appendClip(filePath);
			//1.do screen rotation for portrait video
			fileInfo = streamingContext.getAVFileInfo(filePath);
			if(fileInfo!=null){
				// Maps the file's rotation code to an extra clip rotation: 1 becomes 3, 2 stays 2,
				// 3 becomes 1, and anything else is left unrotated.
				switch (fileInfo.getVideoStreamRotation(0)) {
					case 1:
						clip.setExtraVideoRotation(3);
						break;
					case 2:
						clip.setExtraVideoRotation(2);
						break;
					case 3:
						clip.setExtraVideoRotation(1);
						break;
					default:
						break;
				}
			}
			//2.do speed change
			if(clip!=null){
				// Applies each segment's stored totalSeconds value as the clip's speed factor.
				clip.changeSpeed(clips.get(clipIndex).totalSeconds);
			}

		}
		// The timestamp in the name keeps each compile from overwriting an earlier output.
		outputFile = new File(compileDir, "capture" + System.currentTimeMillis() + ".mp4");
		// Read after the speed changes, so it reflects the sped-up or slowed-down length.
		compiledDuration = timeline.getDuration();
		if (streamingContext != null) {
			streamingContext.compileTimeline(timeline, 0, timeline.getDuration(), outputFile.getAbsolutePath(), UrlBuilder.resolutionGrade, UrlBuilder.bitrateGrade, 0);
		}

		// The draft holds the same list object as clips, so later changes to clips are visible
		// through the draft.
		draftCaptureInfo.captureTaskList = clips;
		if(DraftManager.INSTANCE.getDraftInfo() == null){
			DraftManager.INSTANCE.setDraftInfo(new DraftInfo(System.currentTimeMillis()));
		}
		DraftManager.INSTANCE.getDraftInfo().draftCaptureInfo = draftCaptureInfo;

	}

	/**
	 * discard all clip and release resources
	 */
	public void discardAll(FrameLayout progressLayout) {
		// Deletes every segment file, cancels its timer, and removes all dividers from the bar,
		// leaving both lists empty.
		if (clips != null && clips.size()>0){
			for (SvRecordSegment recordClip : clips) {
				recordClip.file.delete();
				recordClip.timer.cancel();
			}
			clips.clear();
		}
		if (clipDividers != null && clipDividers.size()>0){
			for (View divider : clipDividers) {
				progressLayout.removeView(divider);
			}
			clipDividers.clear();
		}
	}

	public void setRecordParams(long startTime, float speed){
		// The music is paused before the seek, so it does not play on while the record start is
		// being set.
		pauseEngine();
		BackgroundMusicPlayer.getInstance().seekWithVolume(startTime,speed);
	}

	public void pauseEngine(){
		BackgroundMusicPlayer.getInstance().pause();
	}

	/**
	 * Nulling the context makes getEngineState return 0 and makes the preview and stop paths skip
	 * SDK calls. Clips are cleared without deleting their files.
	 */
	public void release() {
		NvsStreamingContext.close();
		streamingContext = null;
		BackgroundMusicPlayer.getInstance().release();
		clips.clear();
	}

	public interface CaptureCallback {

		void onRecordSizeChanged(int totalTime, int totalProgress);

		void onClipDeleted();

		void onPreviewReady(boolean ready);

		void onStateReset();

	}

}
