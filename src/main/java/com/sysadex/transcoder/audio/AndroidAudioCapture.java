/*
 * Records 16-bit PCM with Android AudioRecord and passes it to an AudioEncoder in frames of
 * sampleRate/100 samples, which is 10 ms of audio. startCapture opens the recorder and, when no
 * worker exists, starts a capture thread that reads and encodes each frame and a guard thread
 * that, once reads have stopped for a while, encodes zero-filled frames so the encoder keeps
 * receiving audio. The two threads share lastFrameTime and silent under stateLock, and readLock
 * keeps a read from overlapping the recorder's stop. stopCapture clears capturing, joins both
 * threads and releases the effects, the recorder and optionally the encoder. toggleAec can restart
 * capture with a different audio source.
 */
package com.sysadex.transcoder.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;

import com.sysadex.third_party.ThreadUtils;
import com.sysadex.transcoder.PSLog;
import com.sysadex.transcoder.Transcoder;
import com.sysadex.transcoder.utils.CheckUtil;
import com.sysadex.transcoder.utils.Clock;
import com.sysadex.transcoder.utils.DeviceUtil;
import com.sysadex.transcoder.utils.EnumNames;
import com.sysadex.transcoder.utils.ExceptionUtils;
import com.sysadex.transcoder.utils.ThrottleLogger;

public class AndroidAudioCapture implements AudioCapture {
  private static final String TAG = "AndroidAudioCapture";
  public static final int LOG_INTERVAL = 500;

  /**
   * Reads that take at least this many milliseconds are logged as stuck.
   */
  private static final long STUCK_READ_MS = 100;

  /**
   * Compared against times scaled as milliseconds × 10,000, so 8,000,000 is 800 ms without a frame
   * before the guard starts feeding silence.
   */
  private static final long MUTE_TIMEOUT_NS = 8000000;
  /**
   * The guard encodes up to five 10 ms mute frames, 50 ms of audio, between its short sleeps.
   */
  private static final long MUTE_CHUNKS_PER_PASS = 5;

  private final int sampleRate;
  private final int channelCount; // only support 1 or 2 channels
  private final int frameBytes;
  private final int frameSamples;

  // Audio Capture
  private final Object readLock = new Object();
  /**
   * Written by initRecorder and set to null by closeAndRelease; captureLoop checks it under
   * readLock before each read.
   */
  private AudioRecord audioRecord;
  private int recBufferSize;
  private int systemBufferSize;
  private byte[] readBuffer;
  private byte[] muteBuffer;
  /**
   * Both loops run while this is true; stopCapture clears it first so they can exit before the
   * joins.
   */
  private volatile boolean capturing;
  /**
   * When true, captureLoop still reads from the recorder but encodes muteBuffer in place of the
   * data it read.
   */
  private volatile boolean muted;
  private Thread captureThread;

  // Audio Guard
  private Thread guardThread;
  private final Object stateLock = new Object();
  /**
   * Time of the newest frame, in the milliseconds × 10,000 scaling; captureLoop writes it and
   * guardLoop compares against it.
   */
  private long lastFrameTime = 0;
  /**
   * Set by the guard when it enters mute mode and cleared by each real read, which is how the
   * guard learns to stop feeding silence.
   */
  private boolean silent = false;

  // Audio Effect
  private NoiseSuppressor noiseSuppressor;
  private AcousticEchoCanceler echoCanceler;
  private volatile boolean aecEnabled;
  /**
   * 7 when AEC is on and 1 otherwise, matching the labels at the restart in toggleAec; read when
   * the next AudioRecord is built.
   */
  private volatile int audioSource;

  private final boolean amplitudeEnabled;
  private final AudioEncoder encoder;

  private final Clock clock;
  private final ThrottleLogger readLogger = new ThrottleLogger(LOG_INTERVAL);
  /**
   * Stays -1 until a frame is read with amplitude checks on, or while muted, when it becomes 0.
   */
  private volatile int amplitude = -1;

  public AndroidAudioCapture(Clock clock, long handle, int sampleRate, int channelCount,
                             boolean checkAmplitude, boolean enableAec) {
    this.clock = clock;
    // sampleRate / 100 is the sample count of a 10 ms frame, for example 480 at 48000 Hz.
    encoder = new AudioEncoder(handle, sampleRate, channelCount,
        sampleRate / 100, enableAec);
    // the effective format is read back from the encoder
    this.sampleRate = encoder.getSampleRate();
    // The encoder may settle on another rate or channel count, so the frame sizes below follow its
    // values, not the arguments.
    this.channelCount = encoder.getChannels();
    // Two bytes per sample for 16-bit PCM, so 4 bytes per frame in stereo and 2 in mono.
    frameBytes = this.channelCount * 2;
    frameSamples = this.sampleRate / 100;

    this.aecEnabled = enableAec;
    // The encoder's audio processing is switched on or off in step with AEC.
    audioSource = aecEnabled ? 7 : 1;

    encoder.setApmEnabled(aecEnabled);

    amplitudeEnabled = checkAmplitude;
  }

  /**
   * Averages the absolute value of the 16-bit little-endian samples and divides by 100; for
   * example, the bytes {0x00, 0x01, 0x00, 0xFF} give 256 and -256, an average of 256 and a result
   * of 2.
   */
  public static int averageAmplitude(byte[] data, int size) {
    int sum = 0;
    // The i + 1 < size bound stops at the last whole sample, so an odd final byte is ignored.
    for (int i = 0; i + 1 < size; i += 2) {
      // |data| holds the audio data in little endian.
      sum += Math.abs((short) ((data[i + 1] & 0xFF) << 8 | (data[i] & 0xFF)));
    }
    return (sum / (size / 2)) / 100;
  }

  @Override
  public void setMuted(boolean muted) {
    this.muted = muted;
  }

  @Override
  public void toggleAec(boolean enable, boolean restart) {
    // Does nothing when the requested setting is already in effect or no recorder is open.
    if(enable == aecEnabled || audioRecord == null){
      return;
    }

    // The encoder flag changes even when the capture is not restarted below.
    aecEnabled = enable;
    encoder.setApmEnabled(aecEnabled);
    // On devices where DeviceUtil says a restart is not supported, only the encoder's processing
    // changes and the recorder keeps its current source.
    if(!DeviceUtil.supportAecSwitchRestartAudioCapture()){
      PSLog.info(TAG, "toggleAec not restart audio capture");
      return;
    }

    if (!restart) {
      return;
    }

    // Effects are switched off while the old recorder's session is still open; when enabling,
    // initRecorder attaches them to the new session.
    if (!aecEnabled) {
      enableAudioEffects(audioRecord.getAudioSessionId(), false);
    }

    // Passing false keeps the encoder open, so encoding continues across the restart.
    stopCapture(false);
    audioSource = aecEnabled ? 7/*VOICE_COMMUNICATION*/ : 1/*MIC*/;
    startCapture();
  }

  @Override
  public boolean isAecEnabled() {
    return aecEnabled;
  }

  @Override
  public void enableAudioEffects(int audioSessionId, boolean enable) {
    // Disabling only switches existing effect objects off; they are released later in
    // closeAndRelease.
    if (!enable) {
      if (noiseSuppressor != null) {
        noiseSuppressor.setEnabled(false);
      }
      if (echoCanceler != null) {
        echoCanceler.setEnabled(false);
      }
      return;
    }
    // Each effect is created only if the platform reports it available, and create may return
    // null, so both results are checked before enabling.
    PSLog.info(TAG, hashCode() + " NoiseSuppressor: " + NoiseSuppressor.isAvailable());
    if (NoiseSuppressor.isAvailable()) {
      noiseSuppressor = NoiseSuppressor.create(audioSessionId);
      PSLog.info(TAG, hashCode() + " noiseSuppressor: " + noiseSuppressor);
      if (noiseSuppressor != null) {
        noiseSuppressor.setEnabled(true);
      }
    }

    PSLog.info(TAG, hashCode() + " AcousticEchoCanceler: " + AcousticEchoCanceler.isAvailable());
    if (AcousticEchoCanceler.isAvailable()) {
      echoCanceler = AcousticEchoCanceler.create(audioSessionId);
      PSLog.info(TAG, hashCode() + " acousticEchoCanceler: " + echoCanceler);
      if (echoCanceler != null) {
        echoCanceler.setEnabled(true);
      }
    }
  }

  @Override
  public int getAmplitude() {
    return amplitude;
  }

  /**
   * Does nothing, because this implementation takes its audio from AudioRecord, not from pushed
   * buffers.
   */
  @Override
  public void pushData(byte[] data, int size, long sampleTime, long timeStamp) {
    /* no support */
  }

  /**
   * Returns -1 if the recorder cannot be opened and started, leaving no threads started; otherwise
   * returns 0.
   */
  @Override
  public synchronized int startCapture() {
    PSLog.info(TAG, hashCode() + " startAudioCapture begin");

    if (initRecorder() < 0) {
      return -1;
    }

    capturing = true;

    // Gives the guard a fresh reference time so it does not enter mute mode before the first read.
    lastFrameTime = System.currentTimeMillis() * 10 * 1000;

    // Threads are created only when none exist; stopCapture clears the reference, so each start
    // after a stop gets a new worker and guard.
    if (captureThread == null) {
      captureThread = new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            captureLoop();
          } catch (Exception e) {
            PSLog.error(TAG, "AudioCaptureWorker interrupted " + ExceptionUtils.getStackTrace(e));
          }
        }
      }, "AudioCaptureWorker");
      captureThread.start();
      guardThread = new Thread(new Runnable() {
        @Override
        public void run() {
          guardLoop();
        }
      }, "AudioCaptureGuarder");
      guardThread.start();
    }

    PSLog.info(TAG, hashCode() + " startAudioCapture end");
    return 0;
  }

  @Override
  public synchronized void stopCapture(boolean closeEncoder) {
    PSLog.info(TAG, hashCode() + " stopAudioCapture begin");

    // Cleared before the joins so both loops see false and leave, rather than the joins waiting
    // out the full 2 s.
    capturing = false;

    if (captureThread != null) {
      // The worker is interrupted as well, since it may be blocked in a read or a sleep.
      captureThread.interrupt();
      if (!ThreadUtils.joinUninterruptibly(captureThread, 2000)) {
        PSLog.error(TAG, hashCode() + " Join of AudioCaptureWorker Thread timed out");
      }
      captureThread = null;
    }

    // The guard is only joined; it exits within about one GUARD_PERIOD_MS sleep after capturing
    // goes false.
    if (guardThread != null) {
      if (!ThreadUtils.joinUninterruptibly(guardThread, 2000)) {
        PSLog.error(TAG, hashCode() + " Join of AudioCaptureGuarder Thread timed out");
      }
      guardThread = null;
    }

    // Runs after both threads are joined, or their 2 s joins have timed out.
    closeAndRelease(closeEncoder);

    PSLog.info(TAG, hashCode() + " stopAudioCapture end");
  }

  /**
   * Opens and starts an AudioRecord with the current audioSource, returning 0 on success and -1 on
   * any failure or exception.
   */
  private int initRecorder() {
    try {
      int channelConfig;
      // Any channel count other than 1 is recorded as stereo.
      if (channelCount == 1) {
        channelConfig = AudioFormat.CHANNEL_IN_MONO;
      } else {
        channelConfig = AudioFormat.CHANNEL_IN_STEREO;
      }

      int minBufSize =
          AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);

      // One read buffer holds exactly one 10 ms frame, for example 480 samples × 4 bytes = 1920
      // bytes at 48000 Hz stereo.
      recBufferSize = frameSamples * frameBytes;
      // system buffer holds at least two read buffers
      systemBufferSize = Math.max(minBufSize, recBufferSize * 2);

      PSLog.info(TAG, hashCode() + " " + EnumNames.audioSourceName(audioSource)
          + ", mRecBufSize: " + recBufferSize
          + ", mSystemBufferSizeInByte: " + systemBufferSize);

      // getMinBufferSize returns a negative error code when the format is not supported, so
      // recording cannot start.
      if (minBufSize <= 0) {
        return -1;
      }

      AudioRecord tempAudioRecord = new AudioRecord(audioSource, sampleRate,
          channelConfig, AudioFormat.ENCODING_PCM_16BIT, systemBufferSize);

      // A failed AudioRecord is released here, so no half-built recorder is kept.
      if (tempAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
        PSLog.error(TAG, hashCode() + " initCapture failed: wrong state after new "
            + tempAudioRecord.getState() + " != " + AudioRecord.STATE_INITIALIZED);
        tempAudioRecord.release();
        return -1;
      }

      audioRecord = tempAudioRecord;

      // Effects need the new recorder's session id, so they are attached only after it is built.
      if (aecEnabled) {
        enableAudioEffects(audioRecord.getAudioSessionId(), true);
      }

      audioRecord.startRecording();

      // Waits up to START_RETRY_COUNT × 200 ms, 2 s with the shared constant, for the recorder to
      // report that it is recording.
      for (int i = 0; audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING && i < START_RETRY_COUNT; ++i) {
        sleepMs(200);
      }

      if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
        PSLog.error(TAG, hashCode() + " initCapture failed: wrong state after start "
            + tempAudioRecord.getState() + " != " + AudioRecord.RECORDSTATE_RECORDING);
        return -1;
      }

      // muteBuffer starts zero-filled, which in 16-bit PCM is silence.
      readBuffer = new byte[recBufferSize];
      muteBuffer = new byte[recBufferSize];

      PSLog.info(TAG, hashCode() + " initCapture success");
      return 0;
    } catch (Exception e) {
      PSLog.error(TAG, hashCode() + " initCapture failed: " + e.getMessage());
      return -1;
    }
  }

  /**
   * Runs on the worker thread: each pass reads one frame, records its time for the guard, and
   * encodes either the data or silence.
   */
  private void captureLoop() {
    PSLog.info(TAG, hashCode() + " AudioCaptureWorker thread started");

    // Exits at once when CheckUtil rejects the recorder and read buffer.
    if (!CheckUtil.requireNonNull(audioRecord, readBuffer)) {
      PSLog.error(TAG, hashCode() + " Audio Capture is not well prepared, return.");
      return;
    }

    readLogger.reset();

    while (capturing) {
      int readSize = -1;

      long start = System.currentTimeMillis();

      // Holding readLock means closeAndRelease cannot stop the recorder while a read is in
      // progress, and a recorder already set to null is seen here.
      synchronized (readLock) {
        if (audioRecord == null) {
          return;
        }

        readSize = audioRecord.read(readBuffer, 0, recBufferSize);
      }

      long end = System.currentTimeMillis();

      if (end - start >= STUCK_READ_MS) { // only log stuck read
        PSLog.info(TAG, hashCode() + " AudioRecord read stuck " + (end - start) + " ms");
      }

      // A negative read is reported to Transcoder with code 1002 only while capture is meant to be
      // running; after a stop it is expected and just logged.
      if (readSize < 0) {
        if (capturing) {
          Transcoder.onError(new RuntimeException("read audio data fail " + readSize),
              1002);
        } else {
          PSLog.error(TAG, "read audio data fail " + readSize + ", but already stopped, ignore");
        }
        return;
      }

      if (readLogger.log()) {
        PSLog.info(TAG, hashCode() + " AudioRecord read " + readLogger.occurs() + " frames, amp " + averageAmplitude(readBuffer, readSize));
      }

      // Uses the same milliseconds × 10,000 scaling that the guard compares against.
      long pts = clock.now() * 10 * 1000;
      // Each real frame resets silent, which the guard's inner loop reads to stop feeding mute
      // frames.
      synchronized (stateLock) {
        lastFrameTime = pts;
        silent = false;
      }

      // The read still happens while muted, so the recorder stays drained and timestamps keep
      // moving.
      if (muted) {
        amplitude = 0;
        encoder.encodeFrame(muteBuffer, recBufferSize, pts, -1, true);
      } else {
        if (amplitudeEnabled) {
          amplitude = averageAmplitude(readBuffer, readSize);
        }

        encoder.encodeFrame(readBuffer, readSize, pts, -1, false);
      }
    }

    PSLog.info(TAG, hashCode() + " AudioCaptureWorker thread exit");
  }

  /**
   * Runs on the guard thread: every GUARD_PERIOD_MS it checks whether frames have stopped arriving
   * and, if so, encodes silence until a real frame arrives or capture ends.
   */
  private void guardLoop() {
    PSLog.info(TAG, hashCode() + " AudioCaptureGuarder thread started");

    if (!CheckUtil.requireNonNull(audioRecord, readBuffer)) {
      PSLog.error(TAG, hashCode() + " Audio Capture is not well prepared, return.");
      return;
    }

    while (capturing) {
      sleepMs(GUARD_PERIOD_MS);

      boolean muteMode = false;
      int totalMuteChunk = 0;
      // Mute mode starts once the last frame is more than 800 ms old; writing silent here tells
      // captureLoop's next read to clear it.
      synchronized (stateLock) {
        if (System.currentTimeMillis() * 10 * 1000 - lastFrameTime > MUTE_TIMEOUT_NS) {
          muteMode = true;
        }
        silent = muteMode;
      }

      while (capturing && muteMode) {
        long pts;
        int i = 0;
        // Checks silent before each chunk, so a real frame stops the feed within one 10 ms chunk.
        for (; i < MUTE_CHUNKS_PER_PASS; i++) {
          synchronized (stateLock) {
            muteMode = silent;
          }

          pts = clock.now() * 10 * 1000;

          if (!capturing || !muteMode) {
            break;
          } else {
            encoder.encodeFrame(muteBuffer, recBufferSize, pts, -1, true);
          }
        }

        // After a full pass i is 5, so the guard sleeps 50 ms, keeping roughly one 10 ms chunk per
        // 10 ms of wall time.
        totalMuteChunk += i;

        // When the pass broke because capture resumed or stopped, no sleep is needed and the inner
        // loop ends.
        if (muteMode) {
          sleepMs(i * 10);
        }
      }

      // Each chunk is 10 ms, so 12 chunks are logged as 120 ms of mute data.
      if (totalMuteChunk != 0) {
        PSLog.info(TAG, hashCode() + " AudioCaptureGuarder feed " + totalMuteChunk * 10 + " ms of mute data");
      }
    }

    PSLog.info(TAG, hashCode() + " AudioCaptureGuarder thread exit");
  }

  /**
   * Releases the effects, optionally the encoder, and the recorder on a separate thread, then
   * waits at most 2 s, so a hung release cannot block the caller longer.
   */
  private void closeAndRelease(final boolean closeEncoder) {
    PSLog.info(TAG, "close " + (closeEncoder ? "with" : "without") + " releaseEncoder");
    final Thread t = new Thread(new Runnable() {
      @Override
      public void run() {
        if (echoCanceler != null) {
          echoCanceler.release();
          echoCanceler = null;
        }

        if (noiseSuppressor != null) {
          noiseSuppressor.release();
          noiseSuppressor = null;
        }

        if (closeEncoder) {
          encoder.close();
        }

        if (audioRecord != null) {
          try {
            // Stopping under readLock waits for any read in progress to finish first.
            synchronized (readLock) {
              audioRecord.stop();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          audioRecord.release();
          audioRecord = null;
        }
      }
    }, "AudioCaptureCloser");

    t.start();
    ThreadUtils.joinUninterruptibly(t, 2000);
  }

  /**
   * An interrupt ends the sleep early and is only logged, so the caller's loop keeps checking its
   * own exit condition.
   */
  private void sleepMs(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      PSLog.error(TAG, hashCode() + " Thread.sleep failed: " + e.getMessage());
    }
  }
}
