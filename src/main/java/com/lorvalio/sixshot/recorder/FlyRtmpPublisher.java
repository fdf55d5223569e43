/*
 * Java side of a native RTMP publisher. initPublisher creates a native instance whose id is passed
 * to every n_ call. startPublish splits an rtmp URL into host, port, app and stream name and asks
 * the native code to connect, and the receiver methods forward audio and video frames into it.
 * Native code reports progress through publisherEventCallback. On connect the Java side starts the
 * native sending thread, and connect, disconnect and error events are posted to the Handler as
 * ID_PUBLISHER status messages.
 */
package com.lorvalio.sixshot.recorder;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorvalio.sixshot.FlyMediaStatusMessage;

import java.nio.ByteBuffer;

public class FlyRtmpPublisher implements IFlyMediaDataReceiver {
	/**
	 * Event codes that native code passes into publisherEventCallback; they have to match the
	 * values the native library sends.
	 */
	private static final int PUBLISHER_CONNECT		= 1;
	private static final int PUBLISHER_DISCONNECT	= 0;
	private static final int PUBLISHER_START		= 2;
	private static final int PUBLISHER_STOP			= 3;
	private static final int PUBLISHER_ERROR		= 4;

	/**
	 * Native handle returned by n_CreatePublisher; it stays 0 until initPublisher has run.
	 */
	private int publisherId = 0;
	/**
	 * These codec settings are held in Java and reach native code only when startPublish calls
	 * n_SetCodecInfo.
	 */
	private int sampleRate = 11025;
	private int numChannels = 1;
	private int videoWidth = 320;
	private int videoHeight = 240;
	private int frameRate = 25;
	private int keyFrameInterval = 25;
	
	private Handler messageHandler = null;
	
    static {
        // Runs once at class initialization so the n_ methods are bound before any instance is
        // used; an Exception thrown here is only logged.
        try {
            System.loadLibrary("rtmpPublisher");
        } catch (Exception e) {
        	Log.i("FlyRtmpPublisher", "loadLibrary failed: " + e.getMessage());
        }
    }

	public FlyRtmpPublisher(Handler handler) {
		messageHandler = handler;
	}
	
	// Invoked from native code.
	private void publisherEventCallback(int event, int extra) {
		// Runs on whatever thread native code calls it from; the Handler delivers the resulting
		// messages on its own Looper thread.
		Log.i(this.toString(), "Got me: " + event + " " + extra);
		
		switch (event) {
		case PUBLISHER_CONNECT:
			onConnect();
			break;
		case PUBLISHER_DISCONNECT:
			onDisconnect();
			break;
		case PUBLISHER_ERROR:
			onError(extra);
			break;
		// START and STOP are only logged; MSG_START reaches the Handler from onConnect, after the
		// sending thread has started.
		case PUBLISHER_START:
			Log.i(this.toString(), "Event: PUBLISHER_START");
			break;
		case PUBLISHER_STOP:
			Log.i(this.toString(), "Event: PUBLISHER_STOP");
			break;
		default:
			Log.w(this.toString(), "Unhandled Publisher event: " + event);
		}
	}
	
	/**
	 * A negative id counts as failure and returns false before the sample rate is stored.
	 */
	public boolean initPublisher(int sampleRate) {
		publisherId = n_CreatePublisher();
		if (publisherId < 0) {
			Log.i(this.toString(), "n_CreatePublisher return: " + publisherId);
			return false;
		}
		
		this.sampleRate = sampleRate;
		return true;
	}
	
	/**
	 * Returns true whatever n_DestroyPublisher reports.
	 */
	public boolean destroyPublisher() {
		n_DestroyPublisher(publisherId);
		
		return true;
	}
	
	public int getVideoFps() {
		return n_GetFps(publisherId);
	}
	
	public double getBW() {
		return n_GetBandwidth(publisherId);
	}
	
	public void setCodecInfo(int aSampleRate, int aChannels, 
			int videoW, int videoH, int frameRate, int keyFrameInterval) {
		// Values of zero or less keep the current setting, so callers pass -1 to skip a field;
		// setCodecInfo(-1, -1, 360, 640, -1, -1) changes only the width and height.
		if (aSampleRate > 0) {
			sampleRate = aSampleRate;
		}
		if (aChannels > 0) {
			numChannels = aChannels;
		}
		if (videoH > 0) {
			videoHeight = videoH;
		}
		if (videoW > 0) {
			videoWidth = videoW;
		}
		if (frameRate > 0) {
			this.frameRate = frameRate;
		}
		if (keyFrameInterval > 0) {
			this.keyFrameInterval = keyFrameInterval;
		}
	}
	
	public void setAudioOnly(boolean aOnly) {
		n_SetAudioOnly(publisherId, aOnly);
	}
	
	public boolean startPublish(String pubUrl) {
		if (null == pubUrl) {
			return false;
		}
		
		String[] result = pubUrl.split("/");
		if (result.length < 5) {
			Log.e(toString(), "RTMP URL not correct: " + pubUrl);
			return false;
		}
		
		String streamName = result[result.length-1];
		String serverHost = result[2];
		String appName = result[3];
		// appName may be a multi-level path, cover this case.
		for (int i = 4; i < result.length - 1; i++) {
			appName = appName + "/" + result[i];
		}
		// 1935 is the standard RTMP port, used when the host has no ":port" or the port text does
		// not parse as a number.
		int serverPort = 1935;
		
		result = serverHost.split(":");
		if (result.length > 1) {
			serverHost = result[0];
			try {
				serverPort = Integer.parseInt(result[1]);
			} catch (java.lang.NumberFormatException e) {
				// nothing to do.
			}
		}
		
		// Codec settings and the bandwidth-limit switch are pushed on every start, just before
		// connecting, so setCodecInfo changes apply at the next startPublish.
		n_SetCodecInfo(publisherId, sampleRate, numChannels, videoWidth, videoHeight, 
				frameRate, keyFrameInterval);
		n_SetEnableBandwidthLimit(publisherId, false);
		
		// Returning true here sends no MSG_START; that message follows only when native code
		// reports PUBLISHER_CONNECT through publisherEventCallback.
		int status = n_ConnectToServer(publisherId, serverHost, serverPort, appName, streamName);
		if (status != 0) {
			Log.e(toString(), "ConnectToServer failed: " + status);
			return false;
		}
		
		return true;
	}
	
	private void notifyStatusChange(int msgType, int extra) {
		if (null != messageHandler) {
			FlyMediaStatusMessage msgObj = new FlyMediaStatusMessage(FlyMediaStatusMessage.ID_PUBLISHER);
			msgObj.setMessageType(msgType);
			msgObj.setIntValue(extra);
			Message msg = messageHandler.obtainMessage();
			msg.obj = msgObj;
			messageHandler.sendMessage(msg);
		}
	}
	
	public void stopPublish() {
		n_DisConnectFromServer(publisherId);
	}
	
	private void onConnect() {
		Log.i(this.toString(), "Event: onConnect");
		// If the sending thread fails to start, listeners get MSG_ERROR carrying that status
		// instead of MSG_START.
		int status = n_StartSendingThread(publisherId);
		if (status != 0) {
			notifyStatusChange(FlyMediaStatusMessage.MSG_ERROR, status);
			return;
		}
		notifyStatusChange(FlyMediaStatusMessage.MSG_START, 0);
	}

	private void onDisconnect() {
		Log.i(this.toString(), "Event: onDisconnect");
		notifyStatusChange(FlyMediaStatusMessage.MSG_STOP, 0);
	}
	
	private void onError(int extra) {
		Log.i(this.toString(), "Event: onError " + extra);
		notifyStatusChange(FlyMediaStatusMessage.MSG_ERROR, extra);
	}
	
	@Override
	public void onRecvAudioData(byte[] pcmBuf, int dataLen) {
		// When the audio comes from FlyAudioRecorder, this runs on its capture thread with a
		// reused buffer that holds dataLen bytes of 16-bit PCM.
		n_SendAudioData(publisherId, pcmBuf, dataLen);
	}

	@Override
	public void onRecvVideoData(byte[] yuvDatY, byte[] yuvDatCb, byte[] yuvDatCr, int width, int height) {
		n_SendVideoData(publisherId, yuvDatY, yuvDatCb, yuvDatCr, width, height);
	}

	@Override
	public void onRecvVideoData(byte[] Y, byte[] Cb, byte[] Cr, int source_width, int source_height, int dest_width, int dest_height) {
		n_SendVideoDataWithScale(publisherId, Y, Cb, Cr, source_width, source_height, dest_width, dest_height);
	}

	public void onConvertAndSend(ByteBuffer pRGBBuffer, int rgbFormat, int rgbStride, int dstWidth, int dstHeight) {
		// Passes an RGB ByteBuffer with its format code and row stride, and leaves conversion and
		// scaling to dstWidth by dstHeight to native code.
		n_ConvertAndSend(publisherId, pRGBBuffer, rgbFormat, rgbStride, dstWidth, dstHeight);
	}

	/**
	 * Each native method takes the publisherId from n_CreatePublisher to select its instance.
	 */
	private native int  n_CreatePublisher();
	private native int  n_DestroyPublisher(int publisherId);

	private native int  n_GetFps(int publisherId);
	private native double  n_GetBandwidth(int publisherId);
	private native void n_SetCodecInfo(int publisherId, int sampleRate, int numChannels, 
			int videoWidth, int videoHeight, int framerate, int keyframe);
	private native void n_SetAudioOnly(int publisherId, boolean audioOnly);
	private native void n_SetEnableBandwidthLimit(int publisherId, boolean enable);
	private native int  n_ConnectToServer(int publisherId, String host, int port, String path, String streamName);
	private native void n_DisConnectFromServer(int publisherId);
	private native int  n_StartSendingThread(int publisherId);

	private native void n_SendAudioData(int publisherId, byte[] data, int dataLen);
	private native void n_SendVideoData(int publisherId, byte[] yuvDatY, byte[] yuvDatCb, byte[] yuvDatCr, int width, int height);
	private native void n_SendVideoDataWithScale(int publisherId, byte[] yuvDatY, byte[] yuvDatCb, byte[] yuvDatCr, int srcWidth, int srcHeight, int dstWidth, int dstHeight);
    private native void n_ConvertAndSend(int publisherId, ByteBuffer pRGBBuffer, int rgbFormat, int rgbStride, int dstWidth, int dstHeight);
}
