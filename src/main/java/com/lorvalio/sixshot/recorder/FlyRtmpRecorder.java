/*
 * Wires the live pipeline together. The constructor builds one Handler, a FlyRtmpPublisher that
 * reports to it and a FlyAudioRecorder that feeds PCM to the publisher. Callers run initRecorder,
 * then startPublish, and later stop and destroy. Publisher status messages arrive in handleMessage
 * and are passed to the IFlyMediaCallback, while audio recorder messages are only logged.
 */
package com.lorvalio.sixshot.recorder;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.lorvalio.sixshot.FlyMediaStatusMessage;
import com.lorvalio.sixshot.IFlyMediaCallback;

public class FlyRtmpRecorder implements Handler.Callback {
	private boolean recorderRunning = false;
	private boolean audioOnlyMode = false;
	private FlyAudioRecorder audioRecorder = null;
	private FlyRtmpPublisher rtmpPublisher = null;
	private int sampleRate = 11025;
	private int screenRotation = Surface.ROTATION_90;

	private Handler messageHandler = null;
	private IFlyMediaCallback statusCallback = null;
	
	public FlyRtmpRecorder(SurfaceView sView) {
		// new Handler(Callback) binds to the calling thread's Looper, so construction needs a
		// Looper thread, and every status callback runs on that thread.
		messageHandler = new Handler(this);
		rtmpPublisher = new FlyRtmpPublisher(messageHandler);
		audioRecorder = new FlyAudioRecorder(messageHandler, rtmpPublisher);
	}
	
	public FlyRtmpPublisher getRtmpPublisher() {
		return rtmpPublisher;
	}

	public void setStatusCallback(IFlyMediaCallback cb) {
		statusCallback = cb;
	}

	public boolean initRecorder(int screenMode) {
		screenRotation = screenMode;
		if (!audioRecorder.initRecorder(sampleRate)) {
			return false;
		}
		if (!rtmpPublisher.initPublisher(sampleRate)) {
			return false;
		}
		// Keeps the audio, frame rate and key frame defaults and sets width 360 and height 640,
		// since the order is width then height.
		rtmpPublisher.setCodecInfo(-1, -1, 360, 640, -1, -1);
		
		return true;
	}
	
	public boolean stop() {
		recorderRunning = false;
		
		// Stopping capture only clears a flag, so the audio thread may still deliver one last
		// buffer while the publisher disconnects.
		audioRecorder.stopRecording();
		
		rtmpPublisher.stopPublish();
		
		return true;
	}
	
	public boolean destroy() {
		return rtmpPublisher.destroyPublisher();
	}
	
	public boolean startPublish(String pubUrl) {
		recorderRunning = true;
		
		// Audio capture starts before the connection is requested, so PCM buffers may reach the
		// publisher while it is still connecting.
		audioRecorder.startRecording();
		
		return rtmpPublisher.startPublish(pubUrl);
	}
	
	public boolean resumeLive(String pubUrl) {
		// The result of startPublish is dropped, and true is returned either way.
		startPublish(pubUrl);
		return true;
	}
	
	public int getVideoFps() {
		return rtmpPublisher.getVideoFps();
	}
	
	public double getBW() {
		return rtmpPublisher.getBW();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Only publisher messages reach statusCallback; audio recorder messages are logged and
		// still return true.
		if (msg.obj instanceof FlyMediaStatusMessage) {
			Log.i("FlyRtmpRecorder", msg.obj.toString());
			
			FlyMediaStatusMessage msgObj = (FlyMediaStatusMessage) msg.obj;
			if (msgObj.getSenderId() == FlyMediaStatusMessage.ID_PUBLISHER) {
				// With no callback set the event is lost, so setStatusCallback has to run before
				// publishing for listeners to see events.
				if (null == statusCallback) {
					Log.e("FlyRtmpRecorder", "statusCallback == null!");
					return false;
				}
				switch (msgObj.getMessageType()) {
				case FlyMediaStatusMessage.MSG_START:
					statusCallback.engineStart(this);
					break;
					
				case FlyMediaStatusMessage.MSG_STOP:
					statusCallback.engineStop(this);
					break;
					
				case FlyMediaStatusMessage.MSG_ERROR:
					statusCallback.engineError(this, msgObj.getIntValue(), msgObj.getStrValue());
					break;
					
				default:
					Log.e("FlyRtmpRecorder", "Message not implemented: " + msgObj.getMessageType());
				}
			}
			
			return true;
		}
		
		Log.e("FlyRtmpRecorder", "Unknown message received!");
		return false;
	}	
}
