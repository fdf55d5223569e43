/*
 * Wraps an IjkVideoView in a small connection state machine that plays a stream URL and passes
 * status to a callback. The constructor loads the native libraries and builds the view through
 * prepareStart, which wires error, completion and info listeners. The error and completion
 * listeners move the state field back to disconnected, and the first rendered frame moves it to
 * connected. start and startWithView only act from the disconnected state and hand the URL to the
 * view; stop and destroyPlayer release the view and null it, and only startWithView rebuilds it.
 * First-frame cost comes from the shared PlayerConstant timestamps and goes to an optional
 * reporter.
 */
package com.sysadex.sevennujoom.android.player.ijk.api;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.lorvalio.sixshot.IFlyMediaCallback;
import com.sysadex.sevennujoom.android.player.ijk.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class FlyRtmpPlayer implements IFlyRtmpPlayer{
	private IjkVideoView ijkVideoView;
	private Context context;
	private final static String TAG = "FlyRtmpPlayer";
	private IFlyMediaCallback statusCallback = null;
	private boolean isLooping = false;
	/**
	 * Values of state. Only disconnected lets a new start proceed; disconnecting is held only
	 * while stop runs.
	 */
	private final static int STATE_DISCONNECTED = 0;
	private final static int STATE_CONNECTING = 1;
	private final static int STATE_CONNECTED = 2;
	private final static int STATE_DISCONNECTING = 3;
	private static long startTime = 0;
	private static long time01 = 0;

	private static final int MEDIA_SET_VIDEO_SIZE = 5;
	private static final int MEDIA_TIMED_TEXT = 99;
	private static final int MEDIA_ERROR = 100;
	private static final int MEDIA_INFO = 200;
	
	/**
	 * Optional receiver of the first-frame cost in milliseconds; when it is null, reporting is
	 * skipped.
	 */
	FLyRtmpPlayerRepoert reporter;
	
	public boolean isLooping() {
		return isLooping;
	}
	public void setLooping(boolean isLooping) {
		this.isLooping = isLooping;
	}

	private int state = STATE_DISCONNECTED;

	public FlyRtmpPlayer(Context con, IFlyMediaCallback cb) {
		try{
			// An exception before the view is assigned leaves it null, and initPlayer then reports
			// false.
			IjkMediaPlayer.loadLibrariesOnce(null);
			IjkMediaPlayer.native_profileBegin("libijkplayer.so");
			context = con;
			statusCallback = cb;
			prepareStart();
		}catch(Exception e){
			Log.e(TAG, "[Fatal] Initial FlyRtmpPlayer failed \r\n"	+ e.getMessage());
		}
	}

	/**
	 * Builds and wires a view only when none exists, so repeated calls keep the current view and
	 * its listeners. isLooping is copied at build time, so setLooping affects only views built
	 * later.
	 */
	private void prepareStart() {
		if (ijkVideoView == null) {
			ijkVideoView = new IjkVideoView(context); //为IjkPlayer使用context对象生成ijkVideoView对象
			ijkVideoView.setGPLogListener((GPLogEventListenr) context); //设置播放日志监听
			ijkVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(IMediaPlayer mp, int what, int extra) {
					// Dropping to disconnected after any error lets a later start go ahead.
					state = STATE_DISCONNECTED;
					if (statusCallback != null) {
						statusCallback.engineError(mp, what, String.valueOf(extra)); //发生Error时触发statusCallback的回调
					}
					return true;
				}
			});

			ijkVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(IMediaPlayer mp) {
					state = STATE_DISCONNECTED;
					if (statusCallback != null) {
						statusCallback.engineStop(mp); //播放完毕时触发statusCallback的回调
					}
				}
			});
			
			ijkVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(IMediaPlayer mp, int what, Object extra) {
					switch (what) {
            			case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    		break;
                		case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    		break;
                		// The first-frame cost is time_finished minus time_play. For example, play
                		// at 1000 and first frame at 1350 reports 350 ms.
                		case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: //第一帧渲染完毕的信号，此时state会设置为STATE_CONNECTED，代表连接完毕
                			state = STATE_CONNECTED; //建立连接
                			PlayerConstant.time_finished=System.currentTimeMillis();
                			Log.i("FJP", "Navigate new video Cost:"+(PlayerConstant.time_navigate-PlayerConstant.time_click)+"ms");
                			Log.i("FJP", "Play the Video Cost:"+(PlayerConstant.time_click-PlayerConstant.time_click)+"ms");
                			Log.i("FJP", "Draw First Frame:"+(PlayerConstant.time_finished-PlayerConstant.time_play)+"ms");
                			if (reporter!=null) {
								reporter.report(PlayerConstant.time_finished-PlayerConstant.time_play);
							}
        	        		break;
                		default: 
                			break;
					}

					return true;
				}
			});
			// The listeners above read statusCallback when they fire, so setStatusCallback reaches
			// them; the view receives the object current at build time.
			ijkVideoView.setCallback(statusCallback);
			ijkVideoView.setLooping(isLooping);
		}
	}
	
	
	public void setReporter(FLyRtmpPlayerRepoert reporter) {
		this.reporter = reporter;
	}
	@Override
	public void setStatusCallback(IFlyMediaCallback cb) {
		statusCallback = cb;
	}

	@Override
	public boolean initPlayer() {
		return ijkVideoView == null ? false : true;
	}

	@Override
	public void destroyPlayer() {
		// stop only releases the view when the state is not disconnected. The block below covers
		// the idle case, so the view is released either way before the native profile ends.
		stop();
		if (ijkVideoView != null) {
			ijkVideoView.setCallback(null);
			ijkVideoView.release(true);
			ijkVideoView = null;
		}
		IjkMediaPlayer.native_profileEnd();
	}

	@Override
	public boolean isRunning() {
		return ijkVideoView == null ? false : ijkVideoView.isPlaying();
	}

	@Override
	public boolean start(String playUrl) {
		if (state != STATE_DISCONNECTED) { //state的状态有可能为建立连接，正在断开连接，和正在建立连接，此时是不应该start的。只有在连接断开时才可以start
			return true;
		}
		state = STATE_CONNECTING;
		startTime = System.currentTimeMillis();
		if (TextUtils.isEmpty(playUrl)) {
			Log.w(TAG, "Start Failed, Empty Url");
			state = STATE_DISCONNECTED;
			return false;
		}

		// Needs a view that exists and is not playing; otherwise the state is rolled back and
		// false is returned. This path never rebuilds the view, so after stop or destroyPlayer it
		// fails until startWithView recreates it.
		if (ijkVideoView != null && !ijkVideoView.isPlaying()) {
			startTime = System.currentTimeMillis();
			Log.w(TAG, "Start Play, " + playUrl);
			ijkVideoView.setVideoURI(Uri.parse(playUrl));
			ijkVideoView.start();
		}else{
			state = STATE_DISCONNECTED;
			return false;
		}

		return true;
	}

	/**
	 * Unlike start, it rebuilds the view through prepareStart and returns the view instead of a
	 * flag. It returns the current view while a session is in progress and null for an empty URL.
	 */
	public IjkVideoView startWithView(String playUrl) {
		if (state != STATE_DISCONNECTED) { //state的状态有可能为建立连接，正在断开连接，和正在建立连接，此时是不应该start的。只有在连接断开时才可以start
			return ijkVideoView;
		}
		state = STATE_CONNECTING;
		startTime = System.currentTimeMillis();
		if (TextUtils.isEmpty(playUrl)) {
			Log.w(TAG, "Start Failed, Empty Url");
			state = STATE_DISCONNECTED;
			return null;
		}

		prepareStart();

		if (ijkVideoView != null && !ijkVideoView.isPlaying()) {
			startTime = System.currentTimeMillis();
			Log.i("FJP", "Start Play, " + playUrl);
			// Marks when the URL is handed to the player, in the shared timing fields.
			PlayerConstant.time_call_player=System.currentTimeMillis();
			ijkVideoView.setVideoURI(Uri.parse(playUrl));
			ijkVideoView.start();
		}

		return ijkVideoView;
	}

	@Override
	public boolean stop() {
		if (state == STATE_DISCONNECTED) {
			return true;
		}	
		state = STATE_DISCONNECTING;		
		if (ijkVideoView != null) {
			Log.i(TAG, "Stop Play");
			Log.i("FJP", "【IJK stop】 start");
			ijkVideoView.stopPlayback(3);
			Log.i("FJP", "【IJK stop】 finished");
			ijkVideoView.release(true);
			Log.i("FJP", "【IJK stop】 native_profileEnd");
			ijkVideoView = null;
			state = STATE_DISCONNECTED;
		}else{
			state = STATE_DISCONNECTED;
			return false;
		}

		return true;
	}

	/**
	 * Leaves both state and the view reference untouched, unlike stop; returns false only when no
	 * view exists.
	 */
	public boolean stopWithoutRelease() {
		if (ijkVideoView != null) {
			Log.i(TAG, "Stop Play");
			Log.i("FJP", "【stopWithoutRelease】 start");
			ijkVideoView.stopWithoutRelease();
			Log.i("FJP", "【stopWithoutRelease】 finished");
			return true;
		}else{
			return false;
		}
	}
	@Override
	public void turnOnDisplay(boolean show) {
		// Hiding suspends the view and showing resumes it; without a view nothing happens.
		if (ijkVideoView != null) {
			if (!show) {
				ijkVideoView.suspend();
			} else {
				ijkVideoView.resume();
			}
		}
	}

	@Override
	public void setVolume(float volume) {
		if (ijkVideoView != null) {
			// Applies the same level to the left and right channels.
			ijkVideoView.getMediaPlayer().setVolume(volume, volume);
		}
	}

	@Override
	public void drawBackground() {

	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public IjkVideoView getVideoView(Point size) {

		return ijkVideoView;
	}
	
	@Override
	public void setVideoViewSize(int width, int height) {
		// Assumes the view already carries layout parameters, which are edited in place and set
		// back.
		if (ijkVideoView != null) {
			ViewGroup.LayoutParams params = ijkVideoView.getLayoutParams();
			params.height = height;
			params.width = width;
			ijkVideoView.setLayoutParams(params);
		}

	}

	@Override
	public Point getSourceVideoSize() {		
		// Reports the decoded source dimensions, not the on-screen size; null when no view exists.
		return ijkVideoView == null ? null : new Point(ijkVideoView.getMediaPlayer().getVideoWidth(), 
				ijkVideoView.getMediaPlayer().getVideoHeight());
	}

	@Override
	public double getVideoFps() {
		// -1 means there is no view or the player is not an IjkMediaPlayer; otherwise the decode
		// frame rate is returned.
		double fps = -1;
		if (ijkVideoView != null) {
			if (ijkVideoView.getMediaPlayer() instanceof IjkMediaPlayer) {
				IjkMediaPlayer mp = (IjkMediaPlayer) ijkVideoView.getMediaPlayer();
				mp.getVideoOutputFramesPerSecond();
				fps =  mp.getVideoDecodeFramesPerSecond();
			}

		}
		return fps;
	}


	/**
	 * Receives the first-frame cost in milliseconds, computed by the info listener as
	 * time_finished minus time_play.
	 */
	public interface FLyRtmpPlayerRepoert{
		public void report(long time);
	}

	
}
