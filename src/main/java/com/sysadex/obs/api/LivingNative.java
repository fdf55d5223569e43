/*
 * Java front end to the native "obs" streaming library. create configures a native publisher and
 * keeps a callback. The onReceiveVideoData* methods pass frames through. The native side reports
 * state codes through publisherEventCallback, which maps them to RtmpStatus for the callback.
 * release drops the callback, then frees the native side.
 */
package com.sysadex.obs.api;

import android.content.Context;
import android.util.Log;

import java.nio.ByteBuffer;

public class LivingNative {
	private static final String TAG_API = "OBSAPI";
	IRtmpStateCallback cb;

	/**
	 * Each instance requests the library. Repeated System.loadLibrary calls for a name already
	 * loaded have no further effect.
	 */
	public LivingNative() {
		System.loadLibrary("obs");
	}

	/**
	 * 
	 * @param ctx
	 *            应用上下文
	 * @param width
	 *            视频宽度
	 * @param height
	 *            视频高度
	 * @param fps
	 *            fps
	 * @param isAudioOnly
	 *            true时只推音频
	 * @param bitrate
	 *            码率
	 * @param rateMode
	 *            码率控制模式
	 * @param jurl
	 *            推流URL
	 * @param jkey
	 *            推流KEY
	 * @param juser
	 *            推流用户名
	 * @param jpwd
	 *            推流密码
	 * @param cb
	 *            推流回调
	 */
	public void create(Context ctx, int width, int height, int fps,
			boolean isAudioOnly, int crf, int bitrate, String rateMode,
			String jurl, String jkey, String juser, String jpwd,
			IRtmpStateCallback cb) {
		Log.d(TAG_API, "create");
		this.Create(ctx, width, height, fps, isAudioOnly, crf, bitrate,
				rateMode, jurl, jkey, juser, jpwd);
		// The callback is stored only after the native Create returns. A state event raised during
		// Create therefore reaches the previous callback, or none at all.
		this.cb = cb;
	}

	/**
	 * Unlike the RGBA, ARGB and ABGR variants below, this one also passes destination dimensions.
	 * All four log the same "onReceiveVideoData" message.
	 */
	public void onReceiveVideoData(ByteBuffer videoBuffer, int srcWidth,
			int srcHeight, int desWidth, int desHeight, int facing,
			int compatible) {
		Log.d(TAG_API, "onReceiveVideoData");
		this.OnReceiveVideoData(videoBuffer, srcWidth, srcHeight, desWidth,
				desHeight, facing, compatible);
	}

	public void onReceiveVideoDataRGBA(ByteBuffer videoBuffer, int srcWidth,
			int srcHeigth, int facing, int compatible) {
		Log.d(TAG_API, "onReceiveVideoData");
		this.OnReceiveVideoDataRGBA(videoBuffer, srcWidth, srcHeigth, facing,
				compatible);
	}

	public void onReceiveVideoDataARGB(ByteBuffer videoBuffer, int srcWidth,
			int srcHeigth, int facing, int compatible) {
		Log.d(TAG_API, "onReceiveVideoData");
		this.OnReceiveVideoDataARGB(videoBuffer, srcWidth, srcHeigth, facing,
				compatible);
	}

	public void onReceiveVideoDataABGR(ByteBuffer videoBuffer, int srcWidth,
			int srcHeigth, int facing, int compatible) {
		Log.d(TAG_API, "onReceiveVideoData");
		this.OnReceiveVideoDataABGR(videoBuffer, srcWidth, srcHeigth, facing,
				compatible);
	}

	/**
	 * The callback is cleared before the native Release, so events raised while tearing down are
	 * not forwarded.
	 */
	public void release() {
		Log.d(TAG_API, "release");
		if (cb != null) {
			cb = null;
		}
		this.Release();
	}

	/**
	 * An unmapped code becomes OBS_OUTPUT_UNKNOW, which falls to the default case and logs an
	 * error, but is still forwarded. For example, state -12 reaches the callback as
	 * OBS_OUTPUT_UNKNOW.
	 */
	private void publisherEventCallback(int state, int value) {
		RtmpStatus s = RtmpStatus.valueOf(state);
		switch (s) {
		case OBS_OUTPUT_SUCCESS:
		case OBS_OUTPUT_BAD_PATH:
		case OBS_OUTPUT_CONNECT_FAILED:
		case OBS_OUTPUT_INVALID_STREAM:
		case OBS_OUTPUT_ERROR:
		case OBS_OUTPUT_DISCONNECTED:
		case OBS_OUTPUT_UNSUPPORTED:
		case OBS_OUTPUT_NO_SPACE:
		case OBS_OUTPUT_CONNECT_SUCCESS:
		case OBS_OUTPUT_SEND_BYTES:
			break;
		default:
			Log.e(TAG_API, "*Status* not found");
			break;
		}
		// A local copy keeps the null check and the call on the same reference even if release
		// clears cb between them.
		IRtmpStateCallback callback = cb;
		if (callback != null) {
			callback.onStateChanged(s, value);
		}

		Log.d(TAG_API, "publisherEventCallback state:" + s.name()
				+ "  value:" + value);
	}

	public int getFps() {
		return this.GetFps();
	}

	private native void Create(Context ctx, int width, int height, int fps,
			boolean isAudioOnly, int crf, int bitrate, String rateMode,
			String jurl, String jkey, String juser, String jpwd);

	private native void OnReceiveVideoData(ByteBuffer videoBuffer,
			int srcWidth, int srcHeight, int desWidth, int desHeight,
			int facing, int compatible);

	private native void OnReceiveVideoDataRGBA(ByteBuffer videoBuffer,
			int srcWidth, int srcHeight, int facing, int compatible);

	private native void OnReceiveVideoDataARGB(ByteBuffer videoBuffer,
			int srcWidth, int srcHeight, int facing, int compatible);

	private native void OnReceiveVideoDataABGR(ByteBuffer videoBuffer,
			int srcWidth, int srcHeight, int facing, int compatible);

	private native void Release();

	private native int GetFps();
}
