/*
 * Runs a live camera session: it opens the device camera at a fixed 1280x720 preview, hands its
 * SurfaceTexture to a GLSurfaceView renderer that draws only on request, and starts or stops RTMP
 * publishing through the recorder. Preview bytes also arrive through a buffer callback; each frame
 * is copied into a one-slot queue and handed to a single-thread executor that rotates it, runs
 * face detection and pushes mirrored landmark points into the face filters of both the renderer
 * and the encoder under the tracker's lock. Renderer calls are posted with queueEvent so they run
 * on the GL thread. The camera gets its texture only after CameraHandler delivers it, and
 * startPreview reattaches the stored texture on every reopen. Recording changes, reconnect
 * back-off and a 100 ms polling timer share the recording and threadRunning flags.
 */
package com.live.encode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bralefen.face.track.FaceTracker;
import com.bralefen.jni.LibYuv;
import com.media.camera.device.support.util.CameraFacing;
import com.media.camera.device.support.util.CameraUtils;
import com.qihoo.faceapi.util.QhFaceInfo;
import com.lorvalio.sixshot.IFlyMediaCallback;
import com.lorvalio.sixshot.recorder.FlyRtmpRecorder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("NewApi")
public class LivingCamera
		implements
			SurfaceTexture.OnFrameAvailableListener,Camera.PreviewCallback,
			AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener {
	
	public static final String encoderInitFailedMessage = "encoder_init_failed !!!";
    public static final boolean DEBUG = false;
    public static final int maxReconnectTimes = 4 ;
    public static final String logTag = "DemoLivingCamera";
    static final int STATE_IDLE = 0;
    static final int STATE_PREVIEW = 1;
    static final int STATE_RECORDING = 2;
    static final int STATE_RECONNECTING = 3;
    static final int STATE_STOPPED = 4;
    static final int STATE_ERROR = 5;
	/**
	 * Static, so each new instance's constructor overwrites the value seen by every instance.
	 */
	public static String liveId ;
	private GLSurfaceView glView;
	private File recordFile ;	
	private TextureMovieEncoder encoder;
	private CameraRenderer renderer;	
	private CameraHandler cameraHandler;	
    private SurfaceTexture previewTexture;
    private CameraFacing facing;
	private Activity activity;
	private String rtmpUrl ;
	private String streamName ;
	private RtmpPushThread statusListener ;
	private boolean initialized;
	private int reconnectTimes;
	/**
	 * Atomic because the timer thread reads it while callers on other threads set it.
	 */
	private AtomicBoolean recording = new AtomicBoolean(false);
	private long recordStartTime = 0L;
	private long lastTickTime;
	private long lastSampleTime;
	private long recordedMillis;
	private boolean ready;
	private int previewWidth;
	private int previewHeight;
	private RecordingListener stateListener;
	private float filterLevel;
	private DisplayMetrics displayMetrics;
	private int outputWidth;
	private int outputHeight;
	private int qualityLevel;
	private int frameCounter;
	private boolean faceEnabled;
	/**
	 * Keeps the timer loop alive; releaseSession clears it, which ends the loop at its next 100 ms
	 * check.
	 */
	private AtomicBoolean threadRunning = new AtomicBoolean(false);
	private AtomicBoolean surfaceReady = new AtomicBoolean(false);
	private IntentFilter intentFilter;
	private int orientation = 0;
	private CameraCallback resetCallback;
	private FlyRtmpRecorder recorder;
	private String appKey ;
	private Camera camera ;
	
	public CameraFacing getFacing() {
		return facing;
	}

	/**
	 * The GL client version is set before setRenderer, which GLSurfaceView requires. With
	 * RENDERMODE_WHEN_DIRTY, a frame is drawn only when onFrameAvailable calls requestRender. The
	 * camera is not opened here; resume opens it.
	 */
	public LivingCamera(GLSurfaceView glView, Activity activity ,String appKey ,String liveId, RenderConfig config, IFlyMediaCallback callback) {
		this.activity = activity;
		this.appKey = appKey ;
		LivingCamera.liveId = liveId ;
		this.cameraHandler = new CameraHandler(this);
		this.encoder = new TextureMovieEncoder(activity);
		this.faceEnabled = this.encoder.isRunning();
		this.glView = glView;
		this.glView.setEGLContextClientVersion(2);
		this.renderer = new CameraRenderer(this.cameraHandler, this.encoder,
				recordFile,this);
		this.renderer.setRenderConfig(config);
		glView.setRenderer(this.renderer);
		glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		faceTracker=new FaceTracker();
		faceTracker.setEnabled(true);
		recorder = new FlyRtmpRecorder(glView);
		recorder.initRecorder(0);
		recorder.setStatusCallback(callback);
		init();
	}

	public String getRtmpUrl() {
		return rtmpUrl;
	}

	public String getStreamName() {
		return streamName;
	}

	public void setRtmpUrl(String url) {
		this.rtmpUrl = url;
	}

	public void setStreamName(String name) {
		this.streamName = name;
	}

	public FlyRtmpRecorder getRecorder() {
		return recorder;
	}

	/**
	 * Any failure, including the "Unable to open camera" exception from openCamera, is printed and
	 * swallowed, so camera can stay null afterwards. The preview size is posted to the GL thread
	 * because the renderer uses it there.
	 */
	public void resume() {
		
		try {
			openCamera() ;
			this.glView.onResume();
			glView.queueEvent(new Runnable() {
				@Override
				public void run() {
					renderer.setCameraPreviewSize(previewWidth, previewHeight);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setStatusListener(RtmpPushThread listener) {
		this.statusListener = listener ;
	}

	public int getOutputWidth() {
		return outputWidth;
	}

	public int getOutputHeight() {
		return outputHeight;
	}

	public int getQualityLevel() {
		return qualityLevel;
	}
	
	public File getRecordFile() {
		return recordFile;
	}
	
	public int getReconnectTimes() {
		return reconnectTimes;
	}
	
	public void setReconnectTimes(int time) {
		this.reconnectTimes = time;
	}
	
	/**
	 * For example, rtmpUrl "base/app" and streamName "s1" give "base/app/s1", and a URL already
	 * ending in "/" gets no second slash. With an empty URL only an error is logged and publishing
	 * never starts, although the renderer state has still been switched.
	 */
	public void setRecording(boolean recording) {
		this.recording.set(recording);
		this.switchRecordState(recording);
		if (recording) {
			this.recordStartTime = System.currentTimeMillis();
		}
		Log.i("DemoLivingCamera", "SetRecording  "+recording);
		if (recording) {
			if (TextUtils.isEmpty(this.rtmpUrl)) {
				Log.e("DemoLivingCamera", "rtmp url is null !!!");
			} else {
				String serverUrl = (this.rtmpUrl.endsWith("/") ? this.rtmpUrl
						: this.rtmpUrl + "/")
						+ this.streamName;
				recorder.startPublish(serverUrl);
			}
		}else {
			recorder.stop();
		}
	}
	
	/**
	 * Closes any earlier camera first, so calling this again, as switchCamera does, does not leak
	 * the old device.
	 */
	private void openCamera(){
		this.closeCamera() ;
		if (CameraUtils.useDefaultCamera()) {
			camera = Camera.open();
		}else {
			camera = Camera.open(facing.getCameraId());
		}
		if (camera == null) {
			throw new RuntimeException("Unable to open camera");
		}
		Camera.Parameters parms = camera.getParameters();
		List<String> support = parms.getSupportedFocusModes();
		if (support != null && support.contains("continuous-video")) {
			parms.setFocusMode("continuous-video");
		}
		// Devices whose front sensor is flipped get 180 degrees added to the display rotation.
		if (CameraUtils.isFrontCameraFlipped() && (facing == CameraFacing.FRONT)){
			setDisplayOrientation(CameraUtils.addRotation(CameraUtils.getDisplayOrientation(activity), 180));
		} else {
			setDisplayOrientation(CameraUtils.getDisplayOrientation(activity));
		}
		// prefer the narrowest range containing 25 fps, otherwise the range with the highest maximum
		int MIN_FPS = 25 * 1000;
		int MAX_FPS = 25 * 1000;
		int selectedMin = 0;
		int selectedMax = 0;
		int bestMax = Integer.MAX_VALUE;
		int bestMin = 0;
		// Example with ranges [15000,30000], [25000,25000], [30000,30000]: the first sets best to
		// 15000-30000 and selected to the same; the second narrows best to 25000-25000; the third
		// fails the bestMax test and does not exceed selectedMax. Result: 25000-25000. If no range
		// contains 25 fps, the range with the highest maximum stays.
		for (int[] fpsRange : parms.getSupportedPreviewFpsRange()) {
			// Entries with fewer than two values are skipped.
			if (fpsRange.length > 1) {
				if (fpsRange[1] <= bestMax && fpsRange[1] >= MAX_FPS && fpsRange[0] >= bestMin && fpsRange[0] <= MIN_FPS) {
					bestMax = fpsRange[1];
					bestMin = fpsRange[0];
				}
				if (fpsRange[1] > selectedMax) {
					selectedMax = fpsRange[1];
					selectedMin = fpsRange[0];
				}
			}
			Log.i("Supported FPS range: ", Arrays.toString(fpsRange));
		}
		if (bestMax != Integer.MAX_VALUE) {
			selectedMax = bestMax;
		}
		if (bestMin != 0) {
			selectedMin = bestMin;
		}
		Log.i("Selected FPS range: ", "" + selectedMin + "-" + selectedMax);
		parms.setPreviewSize(1280, 720);
		parms.setPreviewFpsRange(selectedMin, selectedMax);
		camera.setParameters(parms);
		// With a buffer callback, frames are delivered only while a buffer is queued;
		// previewBuffer holds one frame and onPreviewFrame queues it again each time.
		camera.setPreviewCallbackWithBuffer(this);
		camera.addCallbackBuffer(previewBuffer);
		// Stored swapped, 720 wide by 1280 high, the same portrait size the face path rotates
		// frames into.
		previewWidth = 720;
		previewHeight = 1280;
	}
	
	private void setFocusMode(Camera.Parameters parms, String modeDesired) {
		if (parms == null || !parms.getSupportedFocusModes().contains(modeDesired)) {
			return;
		}
		parms.setFocusMode(modeDesired);
	}
	
	private void setDisplayOrientation(int angle) {
		if (camera != null) {
			camera.setDisplayOrientation(angle);
		}
	}
	
	/**
	 * Does nothing when no camera is open, and sets camera to null so a second call is harmless.
	 */
	public void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}	

	/**
	 * Called from CameraHandler; the texture is kept so later reopens through switchCamera or
	 * switchRecordState can attach it again.
	 */
	private void setPreviewTexture(SurfaceTexture st) {
		this.previewTexture = st;
		this.startPreview();
	}

	public void pause() {
		this.closeCamera();
		glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				renderer.notifyPausing();
			}});
		glView.onPause();
	}

	/**
	 * Detaching the handler makes any later surface-texture message be logged and dropped instead
	 * of reaching this object.
	 */
	public void release() {
		glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				renderer.notifyPausing();
			}});
		this.cameraHandler.detach();
		this.releaseSession();
	}
	
	private void releaseSession() {
		if (encoder != null) {
			encoder.stopRecording();
		}
		threadRunning.set(false);
		// After this, isFaceValid returns false because it checks encoder for null.
		encoder = null;
		recorder.destroy();
		// Tasks already submitted still run; new ones are rejected.
		encodeExecutor.shutdown();
	}

	public void switchCamera() {
		if (facing == CameraFacing.FRONT) {
			facing = CameraFacing.BACK;
		} else {
			facing = CameraFacing.FRONT;
		}
		openCamera();
		startPreview();
	}

	/**
	 * If no texture has been delivered yet, preview starts with no target; if camera is null, the
	 * setPreviewTexture failure is caught and printed and startPreview is skipped.
	 */
	private void startPreview() {
		if (previewTexture != null) {
			previewTexture.setOnFrameAvailableListener(this);
			try {
				camera.setPreviewTexture(previewTexture);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		if (camera != null) {
			camera.startPreview();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Maps the bar position to a fraction, e.g. progress 75 gives 0.75.
		this.filterLevel = progress / 100.0F;
	}

	public float getFilterLevel() {
		return filterLevel;
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	@Instrumented
	public void onStopTrackingTouch(SeekBar seekBar) {
		VdsAgent.onStopTrackingTouch(this, seekBar);
	}

	@Override
	@Instrumented
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		VdsAgent.onItemSelected(this, parent, view, pos, id);
		// Reads the position from the Spinner itself, so parent must be a Spinner or the cast
		// throws.
		final int i = ((Spinner) parent).getSelectedItemPosition();
		Log.d(logTag, "onItemSelected: " + i);
		glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				// pass the selected position to the renderer on the GL thread
				renderer.changeFilterMode(i);
			}
		});
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    	glView.requestRender() ;
	}
	
	/**
	 * Only turns recording off in the renderer on the GL thread; the recorder is left as it is.
	 */
	public void closeLive() {
		glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				Log.d("Living", "sam, do closeLive ...... ");
				renderer.changeRecordingState(false);
			}
		});
	}

	public void finishActivity() {
		activity.finish();
	}
	
	/**
	 * When turning off, it resets the tick and sample times, sets threadRunning and starts a new
	 * timer thread; when turning on, it clears reconnecting, reopens the camera and restarts
	 * preview. Both paths then post the new state to the renderer.
	 */
	private void switchRecordState(final boolean recording) {
		if (!recording) {
			this.lastTickTime = System.currentTimeMillis();
			this.lastSampleTime = System.currentTimeMillis();
			this.threadRunning.set(true);
			this.startTimer();
		} else {
			this.renderer.setReconnecting(false);
			this.openCamera();
			this.startPreview();
		}
		glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				renderer.changeRecordingState(recording);
			}
		});
	}
	
	/**
	 * Sleeps on the calling thread. Back-off is 2 to the power of the attempt in seconds: attempt
	 * 1 waits 2 s, 2 waits 4 s, 3 waits 8 s, 4 waits 16 s; the fifth call exceeds
	 * maxReconnectTimes and takes the give-up path without sleeping.
	 */
	public void reconnect() {
		this.reconnectTimes++;
		recording.set(false);
		Log.d("Living", "rtmp is disconnected, reconnecting ......., CurrReconnectTimes:  " + this.reconnectTimes);
		if (this.reconnectTimes > maxReconnectTimes) {
			onGiveUp();
			this.closeLive();
		} else {
			this.closeLive();
			this.renderer.setReconnecting(true);
			int sleepTime = 1;
			// Doubles once per attempt, starting from 1.
			for (int i = 0; i < this.reconnectTimes; i++) {
				sleepTime *= 2;
			}
			this.sleepMillis(sleepTime * 1000);
			this.switchRecordState(true);
		}
	}
	
	private void sleepMillis(int millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void onGiveUp() {
		
	}
	
	/**
	 * Starts with the front camera, zeroed counters and flags, and an output size derived from the
	 * current display.
	 */
	private void init() {
		this.facing = CameraFacing.FRONT;
		this.filterLevel = 0;
		this.reconnectTimes = 0;
		this.recordedMillis = 0;
		this.recording.set(false);
		this.threadRunning.set(false);
		this.surfaceReady.set(false);
		this.frameCounter = 0;
		this.initialized = true;
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        computeOutputSize(displayMetrics);
		applyDisplayMetrics(displayMetrics);
	    this.ready = false;
	}
	
    private void applyDisplayMetrics(DisplayMetrics displayMetrics) {
    }
    
	private void refreshTimeLabel() {
		final String duration = this.formatDuration(recordedMillis);
	}
	
	/**
	 * Example: 3,725,000 ms gives 1 hour, 125,000 ms left is 2 minutes, 5,000 ms left is 5
	 * seconds, so "01:02:05". Hours of 100 or more print with three digits.
	 */
	private String formatDuration(long duration) {
		final int hours = (int) duration / (60 * 60 * 1000);
		final int minutes = (int) ((duration % (1000 * 60 * 60)) / (1000 * 60));
		final int seconds = (int) ((duration % (1000 * 60)) / 1000);
		String hstr, mstr, sstr;
		hstr = hours < 10 ? "0" + hours : "" + hours;
		mstr = minutes < 10 ? "0" + minutes : "" + minutes;
		sstr = seconds < 10 ? "0" + seconds : "" + seconds;
		return hstr + ":" + mstr + ":" + sstr;
	}
	
    /**
     * The short side is fixed at 360 and the long side scaled by the screen's aspect, multiplying
     * before dividing to keep precision. Example: 720x1482 portrait gives width 360 and height
     * 360*1482/720 = 741, which is odd and rounded up to 742.
     */
    private void computeOutputSize(DisplayMetrics displayMetrics) {
        final int mWidth = displayMetrics.widthPixels;
        final int mHeight = displayMetrics.heightPixels;
     
        qualityLevel = 3;

        	if (mWidth > mHeight) {
                this.outputHeight = 360;
                this.outputWidth = this.outputHeight * mWidth / mHeight;
            } else {
                this.outputWidth =  360;
                this.outputHeight =  this.outputWidth * mHeight / mWidth;
            }

        this.outputWidth = this.outputWidth % 2 != 0 ? this.outputWidth + 1  : this.outputWidth;
        this.outputHeight = this.outputHeight % 2 != 0 ? this.outputHeight + 1 : this.outputHeight;
    }
    
    /**
     * Each call starts a new thread. It wakes every 100 ms, and about once a second adds the time
     * since the last sample to recordedMillis, but only while recording is true.
     */
    private void startTimer() {
    	new Thread(new Runnable() {
			@Override
			public void run() {
				while (threadRunning.get()) {
					long curTime = System.currentTimeMillis();
					if (curTime - lastTickTime > 999) {
						if (recording.get()) {
							long passed = System.currentTimeMillis() - lastSampleTime;
							recordedMillis += passed;
						}
						lastSampleTime = System.currentTimeMillis();
						lastTickTime = System.currentTimeMillis();
						refreshTimeLabel();
					}
					sleepMillis(100);
				}
			}
		}).start();
    }
    
	public void setStateListener(RecordingListener stateListener) {
		this.stateListener = stateListener;
	}

	public RecordingListener getStateListener() {
		return stateListener;
	}

	public double getCurrentZoom() {
		return 0;
	}

	public double getMaxZoom() {
		return 0;
	}

	public void setResetCallback(CameraCallback callback) {
		this.resetCallback = callback;
	}

	public static interface CameraCallback {		
		public abstract void onRestart();
	}
	
	public static interface RecordingListener {
		public abstract void onRecordStateChanged(boolean stateOn);		
	}
	
	/**
	 * Holds the LivingCamera weakly so queued messages do not keep it alive; once cleared,
	 * messages are logged and ignored, and an unknown what throws.
	 */
	static class CameraHandler extends Handler {

		public static final int MSG_SET_SURFACE_TEXTURE = 0;
		private WeakReference<LivingCamera> controller;

		public CameraHandler(LivingCamera controller) {
			this.controller = new WeakReference<LivingCamera>(controller);
		}

		public void detach() {
			this.controller.clear();
		}

		@Override
		public void handleMessage(Message inputMessage) {
			int what = inputMessage.what;
			Log.d(logTag, "CameraHandler [" + this + "]: what=" + what);
			LivingCamera controller = this.controller.get();
			if (controller == null) {
				Log.w(logTag, "CameraHandler.handleMessage: controller is null");
				return;
			}
			switch (what) {
			case MSG_SET_SURFACE_TEXTURE:
				Log.e("ZQX","MSG_SET_SURFACE_TEXTURE:"+Thread.currentThread().getId());
				controller.setPreviewTexture((SurfaceTexture) inputMessage.obj);
				break;
			default:
				throw new RuntimeException("unknown msg " + what);
			}
		}
	}
	FaceTracker faceTracker;
	/**
	 * Created on the first preview frame with appKey, then reused for every detection.
	 */
	FaceTracker.Face mFaceDetector = null;
	/**
	 * True only when both filters exist and both report the face valid; a missing encoder or
	 * encoder filter forces false. The non-short-circuit & still calls the encoder filter's check
	 * when the renderer's said false.
	 */
	public boolean isFaceValid(FaceFrame face) {
		boolean ret = false;
		
		if(renderer.getFaceFilter()!=null){
			ret=renderer.getFaceFilter().isFaceValid(face);
		}
		
		if(encoder!=null&&encoder.getFaceFilter()!=null){
			ret=ret&encoder.getFaceFilter().isFaceValid(face);
		} else {
			ret = false;
		}
		return ret;
	}
	long frameIndex=0;

	/**
	 * Counts tasks submitted but not yet past their queue poll.
	 */
	AtomicInteger pendingTasks=new AtomicInteger(0);
	/**
	 * Capacity one keeps only the newest frame. If three frames arrive while detection is busy,
	 * three tasks are queued but the queue holds only the third; the first task processes it and
	 * the other two find it empty and return.
	 */
	ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<byte[]>(1);
	ExecutorService encodeExecutor = Executors.newSingleThreadExecutor();
	byte[] frameCopy;
	byte[] rotatedFrame = null;
	/**
	 * With 90, the rotation passed to LibYuv is (90 + 180) % 360 = 270.
	 */
	int rotation=90;
	// one NV21 frame of 1280x720
	byte[] previewBuffer = new byte[1280 * 720 * 3 / 2];
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Requeues the buffer at once so the camera keeps delivering; data is that same buffer,
		// which is why it is copied before being handed off.
		this.camera.addCallbackBuffer(previewBuffer);
		long frameStartMs= System.currentTimeMillis();
		if(faceTracker.isEnabled()){
			if(mFaceDetector == null){
				mFaceDetector = faceTracker.createFace(appKey);
			}

			frameIndex++;
			if(frameIndex%1==0){
				if (data != null) {
					frameCopy = new byte[data.length];
					System.arraycopy(data,0,frameCopy,0,data.length);
					if(!frameQueue.offer(frameCopy)){
						frameQueue.clear();
						frameQueue.offer(frameCopy);
					}
					pendingTasks.incrementAndGet();
					encodeExecutor.execute(new Runnable() {
						@Override
						public void run() {
							byte[] frameLocal = null;
							try {
								frameLocal = frameQueue.poll(0, TimeUnit.MILLISECONDS);
							} catch (Throwable ignore) {
							}
							pendingTasks.decrementAndGet();
							if (frameLocal == null) {
								return;
							}
							QhFaceInfo faceInfo=null;
							// Allocated once and reused; the executor runs one task at a time, so
							// one buffer serves every task.
							if(rotatedFrame==null) {
								rotatedFrame = new byte[1280 * 720 * 3 / 2];
							}
							long detectStartMs = System.currentTimeMillis();
							int frameRotation= rotation ;
							int finalRotation=(rotation + 180) % 360;

							// Turns the 1280x720 landscape frame into a 720x1280 portrait frame
							// for the detector.
							LibYuv.turnAndRotation(frameLocal, 1280, 720, rotatedFrame, 720, 1280, finalRotation, 0, 1);
							faceInfo = mFaceDetector.detect(rotatedFrame, 720, 1280);
							// All changes to both filters' facePoints happen under
							// faceTracker.lock.
							synchronized (faceTracker.lock) {
								// With no face, both point lists are emptied so no earlier
								// landmarks remain.
								if (faceInfo == null) {
									if(renderer.getFaceFilter()!=null)
										renderer.getFaceFilter().getFaceData().facePoints.clear();
									if(encoder.getFaceFilter()!=null)
										encoder.getFaceFilter().getFaceData().facePoints.clear();
									return;
								}
								if(renderer.getFaceFilter()!=null) {
									// Once more than 10 point sets have built up, the list is
									// emptied before the new push.
									if (renderer.getFaceFilter().getFaceData().facePoints.size() > 10) {
										renderer.getFaceFilter().getFaceData().facePoints.clear();
									}
								}
								if(encoder.getFaceFilter()!=null) {
									if (encoder.getFaceFilter().getFaceData().facePoints.size() > 10) {
										encoder.getFaceFilter().getFaceData().facePoints.clear();
									}
								}
								PointF[] pt = faceInfo.getPointsArray();
								// mirror the points horizontally
								for (int i = 0; i < pt.length; i++) {
									// Mirrors across the 720-wide portrait frame: x = 100 becomes
									// 620.
									pt[i].x = 720 - pt[i].x;
								}
								if(renderer.getFaceFilter()!=null)
									renderer.getFaceFilter().getFaceData().facePoints.push(pt);
								if(encoder.getFaceFilter()!=null)
									encoder.getFaceFilter().getFaceData().facePoints.push(pt);
							}
						}
					});
				}
			}
		}
	}
}
