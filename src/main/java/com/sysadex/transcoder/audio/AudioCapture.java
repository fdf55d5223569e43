/*
 * Contract for an audio source that captures or accepts PCM, can mute, toggles echo cancellation
 * and effects, and reports amplitude, plus shared timing and retry constants.
 */
package com.sysadex.transcoder.audio;

import android.media.AudioFormat;

public interface AudioCapture {
  int GUARD_PERIOD_MS = 100;
  int START_RETRY_COUNT = 10;

  int CHANNEL_IN_MONO = AudioFormat.CHANNEL_IN_MONO;

  void setMuted(boolean muted);

  void toggleAec(boolean enable, boolean restart);

  boolean isAecEnabled();

  void enableAudioEffects(int audioSessionId, boolean enable);

  int getAmplitude();

  void pushData(byte[] data, int size, long sampleTime, long timeStamp);

  int startCapture();

  void stopCapture(boolean closeEncoder);
}
