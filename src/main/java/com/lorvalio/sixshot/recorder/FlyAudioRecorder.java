/*
 * Captures mono 16-bit PCM audio from the camcorder source on its own thread and hands each filled
 * buffer to an IFlyMediaDataReceiver. startRecording sizes the buffer with
 * AudioRecord.getMinBufferSize, builds the AudioRecord and starts a thread that executes run.
 * stopRecording only clears the volatile flag; the loop then ends, and run stops and releases the
 * recorder itself. Start and stop are posted to the Handler as FlyMediaStatusMessage objects with
 * sender ID_AUDIO_RECORDER.
 */
package com.lorvalio.sixshot.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorvalio.sixshot.FlyMediaStatusMessage;

public class FlyAudioRecorder implements Runnable {
	/**
	 * Volatile because stopRecording writes it on the caller's thread while run polls it on the
	 * capture thread.
	 */
	private volatile boolean recorderRunning = false;
	/**
	 * Set and cleared by run, so isRunning stays true until the capture thread has released the
	 * recorder, and a second start is refused until then.
	 */
	private boolean threadRunning = false;
	private AudioRecord audioRecorder = null;
	private int sampleRate = 11025;
	private int bufSize = 8192;
	private Handler messageHandler = null;
	private IFlyMediaDataReceiver dataReceiver = null;
	
	public FlyAudioRecorder(Handler handler, IFlyMediaDataReceiver receiver) {
		this.messageHandler = handler;
		this.dataReceiver = receiver;
	}
	
	/**
	 * Only stores the rate; the AudioRecord is built in startRecording, so the rate takes effect
	 * at the next start.
	 */
	public boolean initRecorder(int sampleRate) {
		this.sampleRate = sampleRate;
		return true;
	}
	
	public void setSampleRate(int rate) {
		sampleRate = rate;
	}
	
	public boolean isRunning() {
		return (recorderRunning || threadRunning);
	}

	public void startRecording() {
		if (!isRunning()) {
			int minBufSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, 
					AudioFormat.ENCODING_PCM_16BIT);
			// -2 and -1 are getMinBufferSize's ERROR_BAD_VALUE and ERROR codes; on either one
			// nothing starts and no message is sent.
			if ((-2 != minBufSize) && (-1 != minBufSize)) {
				bufSize = minBufSize;
				try {
					audioRecorder = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, 
							sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize);
				} catch (IllegalArgumentException e) {
					Log.e("startRecording: ", e.getMessage());
					
					return; // error
				}
				// The flag is raised before the thread starts, so a stopRecording right after this
				// still ends the loop.
				recorderRunning = true;
				new Thread(this).start();
			}
		}
	}
	
	public void stopRecording() {
		if (recorderRunning) {
			recorderRunning = false;
		}
	}
	
	@Override
	public void run() {
		byte[] pcmBuf = new byte[bufSize];
		int readLen = bufSize;
		int buffOffset = 0;
		int rcvdLen;
		
		threadRunning = true;
		try {
			audioRecorder.startRecording();
			if (audioRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				throw new IllegalStateException("audio recorder did not start");
			}
			notifyStatusChange(FlyMediaStatusMessage.MSG_START);
		} catch (IllegalStateException e) {
			System.out.println("Start audio recorder exception: " + e.getMessage());
			// When start fails the loop is skipped, but the stop, release and MSG_STOP steps below
			// still run.
			recorderRunning = false;
		}
		
		while (recorderRunning) {
			rcvdLen = audioRecorder.read(pcmBuf, buffOffset, readLen);
			// On a negative read code the loop sleeps 100 ms and retries instead of exiting,
			// keeping any partial data already in the buffer.
			if (rcvdLen < 0) {
				System.out.println("Audio recorder read error: " + rcvdLen);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// nothing to do
				}
				continue;
			}
			// Partial reads accumulate: with bufSize 1764, reads of 1000 and 764 bytes leave
			// readLen 0 and buffOffset 1764, so one full buffer is sent.
			readLen -= rcvdLen;
			buffOffset += rcvdLen;
			if (readLen <= 0) {
				// The same pcmBuf is overwritten by the next read, so the receiver has to finish
				// with the bytes before it returns.
				sendDataToEncoder(pcmBuf, buffOffset);

				readLen = bufSize;
				buffOffset = 0;
			}
		}
		
		try {
			audioRecorder.stop();
		} catch (IllegalStateException e) {
			System.out.println("Stop audio recorder exception: " + e.getMessage());
		}
		audioRecorder.release();
		threadRunning = false;
		notifyStatusChange(FlyMediaStatusMessage.MSG_STOP);
	}

	private void notifyStatusChange(int msgType) {
		if (null != messageHandler) {
			FlyMediaStatusMessage msgObj = new FlyMediaStatusMessage(FlyMediaStatusMessage.ID_AUDIO_RECORDER);
			msgObj.setMessageType(msgType);
			Message msg = messageHandler.obtainMessage();
			msg.obj = msgObj;
			messageHandler.sendMessage(msg);
		}
	}
	
	private void sendDataToEncoder(byte[] pcmBuf, int dataLen) {
		dataReceiver.onRecvAudioData(pcmBuf, dataLen);
	}
}
