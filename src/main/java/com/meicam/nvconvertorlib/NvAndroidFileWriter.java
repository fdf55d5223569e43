/*
 * Encodes raw video frames and optional PCM audio with Android MediaCodec encoders and writes the
 * encoded stream into an MP4 file through Mp4v2Helper. Callers run open(), then configure() and
 * optionally setAudioFormat(), then start2(), then enqueue samples, and finally stop(). start2
 * starts a video worker, an audio worker when audio is set, and a mux thread. The workers take
 * samples from their queues, feed and drain their encoders, and post flagged copies of the encoded
 * output to muxQueue. The mux thread writes tracks and samples until it has seen every end marker,
 * then sets finished under stopLock, which releases stop() to free the codecs and close the file.
 */
package com.meicam.nvconvertorlib;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class NvAndroidFileWriter
{
	private static final String TAG = "NvAndroidFileWriter";
	private static final String AVC_MIME_TYPE = "video/avc";
	private static final String MP4V_MIME_TYPE = "video/mp4v-es";
	private static final String AUDIO_MIME_TYPE = "audio/mp4a-latm";

	/**
	 * Created and started by configureVideoCodec and configureAudioCodec; stopped, released and
	 * set to null by releaseCodecs.
	 */
	private MediaCodec videoEncoder;
	private MediaCodec audioEncoder;
	private MediaCodec.BufferInfo videoBufferInfo = null;
	/**
	 * Set to null by releaseCodecs after close, so open() builds a new one and the writer can be
	 * reused after stop().
	 */
	private Mp4v2Helper muxer = null;

	private int videoInputIndex;
	private ByteBuffer stagingBuffer;
	private ByteBuffer spareBuffer;

	/**
	 * Timeout in microseconds (10 ms) for dequeueing encoder input buffers and audio output
	 * buffers.
	 */
	final int timeoutUs = 10000;
	/**
	 * Set once the video codec-config buffer has gone to the mux queue; an encoded video frame
	 * that arrives before this throws in drainVideoEncoder.
	 */
	private boolean muxerStarted;

	private int width = 0;
	private int height = 0;
	/**
	 * Frame height handed to the encoder; equals height unless the device needs 16-row alignment
	 * and the encoder's input buffers can hold the padded frame.
	 */
	private int alignedHeight = 0;
	private float frameRate = 0;
	private int rotation = 0;
	private long bitRate = 0;
	private boolean videoReady = false;
	private boolean useAvc = true;
	/**
	 * Selects an I-frame interval of 0 instead of 1 in the video MediaFormat.
	 */
	private boolean allIntraFrames = false;
	/**
	 * Set by queueVideoInput when an exception is caught; lets feedVideo tell a hard failure apart
	 * from "no input buffer free yet".
	 */
	private boolean encoderError = false;
	/**
	 * Set once an empty END_OF_STREAM buffer has been queued into the encoder; the matching worker
	 * loop exits on it.
	 */
	private boolean videoEosQueued = false;
	private boolean audioEosQueued = false;
	/**
	 * Guards videoQueue and wakes the video worker; audioLock and muxLock play the same role for
	 * their queues.
	 */
	private Object videoLock = new Object();
	/**
	 * Guards finished for the handshake between the mux thread, the EOS signals and stop(); signal
	 * methods take it before a queue lock.
	 */
	private Object stopLock = new Object();
	private boolean started = false;
	private boolean videoOnly;
	/**
	 * True once the mux thread has seen every end marker; EOS signals are ignored after that.
	 */
	private boolean finished = false;
	/**
	 * True only between a successful start2 and stop(); stop() waits for the mux thread only while
	 * it is set.
	 */
	private boolean active = false;

	/**
	 * May be null; when set, it is told after each video or audio sample has been fed, including
	 * the null-buffer end marker.
	 */
	private FrameListener listener = null;

	private int sampleRate = 0;
	private int channelCount = 0;
	private boolean hasAudio = false;
	private Object audioLock = new Object();
	private Object muxLock = new Object();
	private MediaCodec.BufferInfo audioBufferInfo = null;

	// 1: semi-planar input, 2: device-specific layout, 3: planar input
	private int colorMode = 1;
	/**
	 * FIFO queues consumed from index 0; in the video and audio queues a sample whose buffer is
	 * null is the end-of-stream marker.
	 */
	private ArrayList<MediaSample> videoQueue;
	private ArrayList<MediaSample> audioQueue;
	private ArrayList<MediaSample> muxQueue;

	/**
	 * The listener may be null; the queues and BufferInfo objects made here are reused across
	 * open/stop cycles.
	 */
	NvAndroidFileWriter(FrameListener listener)
	{
		videoBufferInfo = new MediaCodec.BufferInfo();
		audioBufferInfo = new MediaCodec.BufferInfo();
		muxer = new Mp4v2Helper();
		videoQueue = new ArrayList<>();
		audioQueue = new ArrayList<>();
		muxQueue = new ArrayList<>();
		this.listener = listener;
	}

	public boolean open(String filename)
	{
		if(muxer==null)
		{
			muxer = new Mp4v2Helper();
		}
		try
		{
			// On failure the flags below keep their old values and false is returned.
			muxer.open(filename);
		}
		catch (Exception ex)
		{
			Log.e(TAG, "" + ex.getMessage());
			ex.printStackTrace();
			return false;
		}
		// open() clears videoReady and hasAudio, so configure() and setAudioFormat() must come
		// after it or start2 will treat the stream as unconfigured.
		videoEosQueued = false;
		audioEosQueued = false;
		videoReady = false;
		hasAudio = false;
		active = false;
		return true;
	}

	/**
	 * A bitRate of 1000 or less makes configureVideoCodec derive one from the frame size.
	 */
	public void configure(int width, int height, float frameRate, int rotation, boolean allIntraFrames, long bitRate)
	{
		this.width = width;
		// alignedHeight starts equal to height; configureVideoCodec may raise it to a multiple of
		// 16 on some devices.
		this.height = alignedHeight = height;
		this.frameRate = frameRate;
		this.rotation = rotation;
		this.bitRate = bitRate;
		videoReady = true;
		this.allIntraFrames = allIntraFrames;
	}

	/**
	 * Marks audio present, which makes start2 create the AAC encoder and audio thread and makes
	 * the mux thread wait for the audio end marker.
	 */
	public void setAudioFormat(int sampleRate, int channelCount)
	{
		this.sampleRate = sampleRate;
		this.channelCount = channelCount;
		hasAudio = true;
	}

	/**
	 * Returns false when no video encoder can be set up or no AAC encoder exists; an IOException
	 * while creating the AAC encoder escapes as a RuntimeException.
	 */
	public boolean start2()
	{
		finished = false;
		started = false;
		videoOnly = !hasAudio;
		boolean result = false;
		if(configureVideoCodec(width, height, frameRate, rotation, bitRate))
		{
			// With no AAC encoder the started video encoder is released and nothing starts.
			if (hasAudio && !configureAudioCodec(sampleRate, channelCount))
			{
				videoEncoder.release();
				videoEncoder = null;
				return false;
			}

			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					MediaSample sample;
					// Each pass takes at most one sample; a null sample and a sample with a null
					// buffer both reach feedVideo with a null buffer, which queues end of stream.
					do
					{
						sample = null;
						synchronized (NvAndroidFileWriter.this.videoLock)
						{
							// Waits only when the queue is empty; enqueueVideo and signalVideoEos
							// notify after adding, so the wake normally finds a sample.
							if(NvAndroidFileWriter.this.videoQueue.size()==0)
							{
								try
								{
									NvAndroidFileWriter.this.videoLock.wait();
									if(NvAndroidFileWriter.this.videoQueue.size()>0)
									{
										sample = NvAndroidFileWriter.this.videoQueue.get(0);
										NvAndroidFileWriter.this.videoQueue.remove(0);
									}
								}
								catch (InterruptedException ex)
								{
									Log.e(TAG, "" + ex.getMessage());
									ex.printStackTrace();
								}
							}
							else
							{
								sample = NvAndroidFileWriter.this.videoQueue.get(0);
								NvAndroidFileWriter.this.videoQueue.remove(0);
							}
						}
						if(sample==null)
						{
							feedVideo(null, 0);
						}
						else
						{
							// Frames are converted into the encoder's color layout (and padded
							// when needed) before feeding; the caller's sample is left as it is
							// and handed back to the listener.
							if(sample.buffer!=null)
							{
								MediaSample newSample = new MediaSample();
								NvAndroidFileWriter.this.convertFrame(sample, newSample);
								feedVideo(newSample.buffer, newSample.timeUs);
							}
							else
							{
								feedVideo(sample.buffer, sample.timeUs);
							}
							if(listener!=null)
							{
								listener.onSampleConsumed(sample, true);
							}
						}
					}
					while(!videoEosQueued);
					// Video end marker (0x20) for the mux thread, posted after the last encoded
					// video frame.
					queueMuxSample(null, 0, 0, 0, 0x20);

				}
			}).start();

			if (hasAudio)
			{
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						MediaSample sample;
						do
						{
							sample = null;
							synchronized (NvAndroidFileWriter.this.audioLock) {
								if (NvAndroidFileWriter.this.audioQueue.size() == 0) {
									try {
										NvAndroidFileWriter.this.audioLock.wait();
										if (NvAndroidFileWriter.this.audioQueue.size() > 0) {
											sample = NvAndroidFileWriter.this.audioQueue.get(0);
											NvAndroidFileWriter.this.audioQueue.remove(0);
										}
									} catch (InterruptedException ex) {
										Log.e(TAG, "" + ex.getMessage());
										ex.printStackTrace();
									}
								} else {
									sample = NvAndroidFileWriter.this.audioQueue.get(0);
									NvAndroidFileWriter.this.audioQueue.remove(0);
								}
							}
							if(sample==null)
							{
								feedAudio(null, 0);
							}
							else
							{
								// Audio samples are fed as raw PCM with no conversion.
								feedAudio(sample.buffer, sample.timeUs);
								if(listener!=null)
								{
									listener.onSampleConsumed(sample, false);
								}
							}
						}
						while(!audioEosQueued);
						// Audio end marker (0x40), posted after the last encoded audio frame.
						queueMuxSample(null, 0, 0, 0, 0x40);
					}
				}).start();
			}

			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					MediaSample sample;
					// Local flags record which end markers have arrived; the local hasAudio starts
					// true when there is no audio, so the video marker alone ends the loop.
					boolean hasVideo = false;
					boolean hasAudio = NvAndroidFileWriter.this.hasAudio ? false : true;
					do
					{
						sample = null;
						synchronized (muxLock) {
							if (NvAndroidFileWriter.this.muxQueue.size() == 0) {
								try {
									NvAndroidFileWriter.this.muxLock.wait();
									if (NvAndroidFileWriter.this.muxQueue.size() > 0) {
										sample = NvAndroidFileWriter.this.muxQueue.get(0);
										NvAndroidFileWriter.this.muxQueue.remove(0);
									}
								} catch (InterruptedException ex) {
									Log.e(TAG, "" + ex.getMessage());
									ex.printStackTrace();
								}
							} else {
								sample = NvAndroidFileWriter.this.muxQueue.get(0);
								NvAndroidFileWriter.this.muxQueue.remove(0);
							}
						}
						if(sample!=null)
						{
							// flags: 0x04 video config, 0x02 audio config, 0x08 video data (0x01 key frame),
							// 0x10 audio data, 0x20 video end, 0x40 audio end
							if(((sample.flags&0x04)>0))
							{
								int size = sample.buffer.limit();
								NvAndroidFileWriter.this.muxer.addVideoTrack(sample.buffer, size, width, height, frameRate, rotation, useAvc);
							}
							else if(((sample.flags&0x02)>0))
							{
								int size = sample.buffer.limit();
								NvAndroidFileWriter.this.muxer.addAudioTrack(sample.buffer, size, sampleRate);
							}
							else if(((sample.flags&0x08)>0))
							{
								// Video data flags are 8, or 9 when the encoder marked a sync
								// frame; only the low bit becomes the key argument.
								int key = ((sample.flags & 0x01) > 0) ? 1 : 0;
								NvAndroidFileWriter.this.muxer.writeVideoSample(sample.buffer, key, sample.timeUs);
							}
							else if(((sample.flags&0x10)>0))
							{
								// Audio data arrives with flags 0x11, so the 0x10 branch is
								// reached after the video checks fail and every audio sample is
								// written as a key sample.
								NvAndroidFileWriter.this.muxer.writeAudioSample(sample.buffer, 1, sample.timeUs);
							}
							else if(((sample.flags&0x20)>0))
							{
								hasVideo = true;
							}
							else if(((sample.flags&0x40)>0))
							{
								hasAudio = true;
							}
						}
					}
					while(!(hasVideo && hasAudio));
					// Setting finished and notifying under stopLock wakes stop() and makes later
					// EOS signals no-ops.
					synchronized (stopLock)
					{
						if(hasVideo&&hasAudio)
						{
							finished = true;
							stopLock.notifyAll();
						}
					}
				}
			}).start();
			
			// Set only when the encoders started; otherwise no threads run and stop() does
			// not wait.
			active = true;
			result = true;
		}
		return result;
	}

	/**
	 * Returns -1 for null and 0 otherwise; the sample is only queued, and the video thread
	 * processes it once start2 has run.
	 */
	public int enqueueVideo(MediaSample sample)
	{
		if(sample==null)
		{
			return -1;
		}
		synchronized (videoLock)
		{
			videoQueue.add(sample);
			videoLock.notifyAll();
		}
		return 0;
	}

	public int enqueueAudio(MediaSample sample)
	{
		if(sample==null)
		{
			return -1;
		}
		synchronized (audioLock)
		{
			audioQueue.add(sample);
			audioLock.notifyAll();
		}
		return 0;
	}

	/**
	 * Does nothing unless video is configured, the writer is active and the mux thread has not
	 * finished.
	 */
	public void signalVideoEos()
	{
		if(!videoReady || !active || finished)
		{
			return;
		}
		MediaSample sample = new MediaSample();
		sample.buffer = null;
		sample.timeUs = 0;
		// finished is checked again under stopLock so no marker is queued after the mux thread has
		// ended.
		synchronized (stopLock)
		{
			if(finished)
			{
				return;
			}
			synchronized (videoLock)
			{
				videoQueue.add(sample);
				videoLock.notifyAll();
			}
		}
	}

	public void signalAudioEos()
	{
		if(!hasAudio || !active || finished)
		{
			return;
		}
		MediaSample sample = new MediaSample();
		sample.buffer = null;
		sample.timeUs = 0;
		synchronized (stopLock)
		{
			if(finished)
			{
				return;
			}
			synchronized (audioLock)
			{
				audioQueue.add(sample);
				audioLock.notifyAll();
			}
		}
	}

	/**
	 * Safe to call after a failed start2: with active false the wait is skipped and only codecs
	 * and the muxer are released.
	 */
	public void stop()
	{
		signalVideoEos();
		signalAudioEos();
		if(active)
		{
			synchronized (stopLock)
			{
				if (!finished)
				{
					try
					{
						// Woken by the mux thread's notifyAll once both end markers have been
						// written, so the file is complete before the muxer is closed.
						stopLock.wait();
						finished = true;
					}
					catch (InterruptedException ex)
					{
						Log.e(TAG, "" + ex.getMessage());
						ex.printStackTrace();
					}
				}
			}
		}
		// Closes the muxer and sets it to null, so open() is needed before the writer can be used
		// again.
		releaseCodecs();
		videoQueue.clear();
		audioQueue.clear();
		active = false;
	}

	/**
	 * Returns -1 unless the device is on this fixed manufacturer/model list; as a side effect it
	 * sets colorMode for the listed models.
	 */
	private int chooseColorFormat()
	{
		int colorFormat = -1;
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (manufacturer.compareToIgnoreCase("samsung") == 0)
		{
			if (model.compareToIgnoreCase("GT-I8552") == 0 || model.compareToIgnoreCase("SCH-I829") == 0)
			{
				colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
				colorMode = 2;
			}
			else if(model.compareToIgnoreCase("GT-I9500") == 0)
			{
				colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
				colorMode = 1;
			}
		}
		else if (manufacturer.compareToIgnoreCase("Xiaomi")==0)
		{
			if(model.compareToIgnoreCase("MI 2SC")==0)
			{
				colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
				colorMode = 1;
			}
		}
		else if(manufacturer.compareToIgnoreCase("HUAWEI")==0)
		{
			if(model.compareToIgnoreCase("HUAWEI C8813Q")==0)
			{
				colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
				colorMode = 2;
			}
		}
		return colorFormat;
	}

	/**
	 * True only for the two listed Xiaomi models, whose encoders get frames padded to a height
	 * that is a multiple of 16.
	 */
	private boolean needsAlignedHeight()
	{
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (manufacturer.compareToIgnoreCase("Xiaomi")==0)
		{
			if(model.compareToIgnoreCase("MI 2SC")==0 || model.compareToIgnoreCase("MI 3")==0)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The result is that of convertColorFormat; a failed padding allocation still returns it with
	 * the unpadded frame in dst.
	 */
	private boolean convertFrame(MediaSample src, MediaSample dst)
	{
		// dst.colorFormat is 21 in semi-planar mode 1 and 20 in modes 2 and 3, and it selects the
		// layout convertColorFormat writes.
		if(colorMode==1)
		{
			dst.colorFormat = 21;
		}
		else
		{
			dst.colorFormat = 20;
		}
		boolean result = NvConvertorUtils.convertColorFormat(src, dst, width, height);
		if(result && alignedHeight!=height)
		{
			// Luma plane plus two chroma planes rounded up; for 1920x1080 padded to 1088 this is
			// 1920*1088 + 960*544*2 = 3,133,440 bytes.
			int alignedFrameSize = width*alignedHeight+((width+1)/2)*((alignedHeight+1)/2)*2;
			ByteBuffer alignedBuffer = null;
			try
			{
				alignedBuffer = ByteBuffer.allocateDirect(alignedFrameSize);
			}
			catch (Exception ex)
			{
				Log.e(TAG, "" + ex.getMessage());
				ex.printStackTrace();
				return result;
			}
			// Passes 1 to copyToAlignedFrame only for planar mode 3, and 0 for the other modes.
			int flags = (colorMode == 3)?1:0;
			// Rewinds the converted buffer so the copy starts at its first byte.
			dst.buffer.clear();
			NvConvertorUtils.copyToAlignedFrame(dst.buffer, width, height, alignedBuffer, width, alignedHeight, flags);
			dst.buffer = alignedBuffer;
		}
		return result;
	}

	/**
	 * The parameters mirror the fields; useAvc, alignedHeight, colorMode, videoEncoder and
	 * muxerStarted are set here as side effects.
	 */
	private boolean configureVideoCodec(int width, int height, float frameRate, int rotation, long bitRate)
	{
		boolean result = true;
		String videoMime = AVC_MIME_TYPE;
		int defaultBitRate = 6000000;
		useAvc = true;
		// Prefers an AVC encoder and falls back to MPEG-4 with a higher default bit rate; useAvc
		// is later passed to addVideoTrack.
		MediaCodecInfo info = NvConvertorUtils.selectCodec(videoMime);
		if(info==null)
		{
			videoMime = MP4V_MIME_TYPE;
			info = NvConvertorUtils.selectCodec(MP4V_MIME_TYPE);
			defaultBitRate = 7000000;
			useAvc = false;
		}
		
		int videoBitRate;
		if(bitRate>1000)
		{
			videoBitRate = (int)bitRate;
		}
		else
		{
			// The default is scaled by pixel count against 640*1440 = 921,600; 1280x720 has
			// exactly that many pixels, so AVC gets 6,000,000 and 640x480 gets 2,000,000.
			videoBitRate = (int)(defaultBitRate*((double)(width*height)/(640*1440)));
		}
		if(info==null)
		{
			result = false;
		}
		else
		{
			// Computed before the encoder exists and may be undone below if the encoder's input
			// buffers are too small.
			if(needsAlignedHeight())
			{
				alignedHeight = NvConvertorUtils.alignUp(height, 16);
			}
			MediaFormat videoFormat = MediaFormat.createVideoFormat(videoMime, width, height);
			
			int colorFormat = -1;
			colorFormat = chooseColorFormat();
			// Devices off the fixed list take their format from the encoder's capabilities.
			if(colorFormat<0)
			{
				MediaCodecInfo.CodecCapabilities capabilities;
				capabilities = info.getCapabilitiesForType(videoMime);
				if (capabilities==null)
				{
					return false;
				}
				// Takes the first planar or semi-planar format in the encoder's own list order and
				// sets colorMode to match.
				for (int i = 0; i < capabilities.colorFormats.length; i++)
				{
					if (capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar || 
						capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar)
					{
						colorMode = 3;
						colorFormat = capabilities.colorFormats[i];
					}
					else if (capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar || 
							 capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar || 
							 capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar)
					{
						colorMode = 1;
						colorFormat = capabilities.colorFormats[i];
					}
					if(colorFormat>0)
					{
						break;
					}
				}
				// semi-planar is preferred whenever the encoder offers it
				for (int i = 0; i < capabilities.colorFormats.length; i++)
				{
					if (capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
					{
						colorMode = 1;
						colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
						break;
					}
				}
			}

			videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
			videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoBitRate);
			videoFormat.setFloat(MediaFormat.KEY_FRAME_RATE, frameRate);
			// KEY_I_FRAME_INTERVAL is in seconds; 0 asks for every frame to be a key frame and 1
			// for one key frame per second.
			videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, allIntraFrames?0:1);
			try
			{
				videoEncoder = MediaCodec.createEncoderByType(videoMime);
				videoEncoder.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				videoEncoder.start();
			}
			catch (Exception ex)
			{
				Log.e(TAG, "codec configure failed");
				ex.printStackTrace();
				// The encoder may exist but have failed in configure or start, so it is released
				// before returning false.
				if (videoEncoder != null)
				{
					videoEncoder.release();
				}
				videoEncoder = null;
				return false;
			}
			// fall back to the real height if the encoder's input buffers are too small for the aligned frame
			if(alignedHeight!=this.height)
			{
				// Same padded size as convertFrame; the first input buffer's limit stands for all
				// of them.
				int alignedFrameSize = this.width*alignedHeight+((this.width+1)/2)*((alignedHeight+1)/2)*2;
				ByteBuffer[] buffers = videoEncoder.getInputBuffers();
				if(buffers.length>0)
				{
					int inputBufferSize = buffers[0].limit();
					if(inputBufferSize<alignedFrameSize)
					{
						alignedHeight = this.height;
					}
				}
			}
			// Reset per start so the config buffer of this run must arrive before any frame is
			// muxed.
			videoInputIndex = -1;
			muxerStarted = false;
		}
		return result;
	}
	
	/**
	 * Returns false only when no AAC encoder exists; the encoder is fixed to AAC-LC at 128,000
	 * bit/s.
	 */
	private boolean configureAudioCodec(int sampleRate, int channelCount)
	{
		boolean result = true;
		MediaCodecInfo info = NvConvertorUtils.selectCodec(AUDIO_MIME_TYPE);
		if(info==null)
		{
			result = false;
		}
		else
		{
			String codecName = info.getName();
			MediaFormat audioFormat = MediaFormat.createAudioFormat(AUDIO_MIME_TYPE, sampleRate, channelCount);
			audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
			audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			try
			{
				audioEncoder = MediaCodec.createByCodecName(codecName);
				audioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				audioEncoder.start();
			}
			catch (IOException iox)
			{
				// A creation IOException is rethrown unchecked, so start2 propagates it instead of
				// returning false and the started video encoder is not released.
				throw new RuntimeException("MediaCodec creation failed", iox);
			}
		}
		return result;
	}

	/**
	 * Called from stop(); stops and releases each encoder that exists, then closes the muxer and
	 * sets it to null.
	 */
	private void releaseCodecs()
	{
		Log.d(TAG, "releasing encoder objects");
		if (videoEncoder != null)
		{
			videoEncoder.stop();
			videoEncoder.release();
			videoEncoder = null;
		}
		if (audioEncoder != null)
		{
			audioEncoder.stop();
			audioEncoder.release();
			audioEncoder = null;
		}
		// close() failure is only logged; muxer is set to null either way so open() makes a new
		// one.
		if (muxer != null)
		{
			try
			{
				muxer.close();
			}
			catch (Exception ex)
			{
				Log.e(TAG, "You started a Muxer but haven't fed any data into it");
				ex.printStackTrace();
			}
			muxer = null;
		}
	}

	/**
	 * Pulls every output buffer available now and posts it to the mux queue; with endOfStream set
	 * it keeps polling until the EOS flag appears or 100 empty polls have passed.
	 */
	private void drainVideoEncoder(boolean endOfStream)
	{
		if (endOfStream)
		{
			Log.d(TAG, "sending EOS to encoder");
		}
		ByteBuffer[] encoderOutputBuffers = videoEncoder.getOutputBuffers();
		int retries = 0;
		while (true)
		{
			// Waits up to 10,000 microseconds per poll, so the EOS wait gives up after roughly a
			// second of no output.
			int encoderStatus = videoEncoder.dequeueOutputBuffer(videoBufferInfo, 10000);
			if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER)
			{
				if (!endOfStream)
				{
					break;
				}
				else
				{
					Log.d(TAG, "no output available, spinning to await EOS");
					if(++retries>100)
					{
						break;
					}
				}
			}
			else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
			{
				encoderOutputBuffers = videoEncoder.getOutputBuffers();
			}
			else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
			{
				// A format change after the config buffer has already been sent throws.
				if (muxerStarted)
				{
					throw new RuntimeException("format changed twice");
				}
				MediaFormat newFormat = videoEncoder.getOutputFormat();
				Log.d(TAG, "encoder output format changed: " + newFormat);
			}
			else if (encoderStatus < 0)
			{
				Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
			}
			else
			{
				ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
				if (encodedData == null)
				{
					throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
				}
				// The codec-config buffer (for AVC the parameter sets) is sent as a track header
				// (0x4), and size is zeroed so it is not also written as a frame.
				if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
				{
					queueMuxSample(encodedData, videoBufferInfo.presentationTimeUs, videoBufferInfo.offset, videoBufferInfo.size, 0x4);
					muxerStarted = true;
					Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
					videoBufferInfo.size = 0;
				}

				if (videoBufferInfo.size != 0)
				{
					if (!muxerStarted)
					{
						throw new RuntimeException("muxer hasn't started");
					}
					// 8 marks video data and 9 adds the key-frame bit for sync frames.
					int flags = 8;
					if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) == MediaCodec.BUFFER_FLAG_SYNC_FRAME)
					{
						flags = 9;
					}
					queueMuxSample(encodedData, videoBufferInfo.presentationTimeUs, videoBufferInfo.offset, videoBufferInfo.size, flags);
				}

				// Released only after queueMuxSample has copied the bytes into its own buffer, so
				// the codec can reuse this one.
				videoEncoder.releaseOutputBuffer(encoderStatus, false);
				if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
				{
					if (!endOfStream)
					{
						Log.w(TAG, "reached end of stream unexpectedly");
					}
					else
					{
						Log.d(TAG, "end of stream reached");
					}
					break;
				}
			}
		}
	}

	/**
	 * Returns false when no input buffer frees within timeoutUs or on an exception (then
	 * encoderError is set); a null buffer queues an empty END_OF_STREAM buffer.
	 */
	private boolean queueVideoInput(ByteBuffer buffer, long timeUsec)
	{
		try
		{
			int inputBufIndex = videoEncoder.dequeueInputBuffer(timeoutUs);
			if (inputBufIndex == -1)
			{
				return false;
			}
			long pts = NvConvertorUtils.convertTimestamp(timeUsec);
			if(buffer==null)
			{
				videoEncoder.queueInputBuffer(inputBufIndex, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				videoEosQueued = true;
				return true;
			}
			ByteBuffer[] inputBuffers = null;
			ByteBuffer inputBuffer = null;
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
			{
				videoEncoder.getInputFormat();
			}
			inputBuffers = videoEncoder.getInputBuffers();
			inputBuffer = inputBuffers[inputBufIndex];
			inputBuffer.clear();
			// clear() sets the source's position to 0 and its limit to its capacity, so the whole
			// buffer is copied and queued as buffer.limit() bytes.
			buffer.clear();
			if(inputBuffer.isDirect())
			{
				inputBuffer.put(buffer);
			}
			else
			{
				// Used only when the codec's input buffer is not direct; the frame goes through a
				// direct staging buffer that grows to the frame size.
				if(stagingBuffer.limit()<buffer.limit())
				{
					stagingBuffer = ByteBuffer.allocateDirect(buffer.limit());
				}
				stagingBuffer.put(buffer);
				inputBuffer.put(stagingBuffer);
			}
			inputBuffer.clear();
			// The codec's buffer was rewound by clear() above so the encoder reads from offset 0.
			videoEncoder.queueInputBuffer(inputBufIndex, 0, buffer.limit(), pts, 0);
		}
		catch (Exception x)
		{
			Log.e(TAG, "" + x.getMessage());
			x.printStackTrace();
			encoderError = true;
			return false;
		}
		return true;
	}

	/**
	 * A null buffer means end of stream; returns false only when queueVideoInput hit an exception.
	 */
	private boolean feedVideo(ByteBuffer buffer, long timeUsec)
	{
		boolean eos = false;
		if(buffer==null)
		{
			eos = true;
		}
		// A second EOS after the first one was queued does nothing.
		if (!(videoEosQueued && eos))
		{
			boolean queued = false;
			do
			{
				// Cleared on each attempt so only the failure from this pass is checked.
				encoderError = false;
				if (!videoEosQueued)
				{
					if (!queueVideoInput(buffer, timeUsec))
					{
						if (encoderError)
						{
							return false;
						}
					}
					else
					{
						queued = true;
					}
				}
				// Draining on every pass frees encoder input buffers, so a full encoder does not
				// block the retry loop.
				drainVideoEncoder(eos);
			}
			while (!queued);
		}
		return true;
	}

	/**
	 * Splits one PCM buffer across as many encoder input buffers as needed, draining output
	 * between chunks; a null buffer sends end of stream and then drains until the EOS output flag.
	 */
	private boolean feedAudio(ByteBuffer buffer, long timeUsec)
	{
		int pos = 0;
		int totalLen = 0;
		int limit = 0;

		boolean eos = false;
		if(buffer!=null)
		{
			// The whole buffer up to its capacity is treated as PCM; pos and totalLen track how
			// much is still unqueued.
			buffer.clear();
			limit = buffer.limit();
			pos = 0;
			totalLen = limit;
		}
		else
		{
			eos = true;
		}

		if (!(eos && audioEosQueued))
		{
			int inputConsumed = 0;
			ByteBuffer[] encoderOutputBuffers = audioEncoder.getOutputBuffers();
			do
			{
				// Input is queued while bytes remain, or once for EOS; a result of 0 (no free
				// buffer) leaves pos unchanged so the same chunk is tried again.
				if (totalLen > 0 || (eos && !audioEosQueued))
				{
					inputConsumed = queueAudioInput(buffer, timeUsec, pos);
					if(inputConsumed<0)
					{
						break;
					}
					pos += inputConsumed;
					totalLen -= inputConsumed;
				}

				int encoderStatus = audioEncoder.dequeueOutputBuffer(audioBufferInfo, timeoutUs);
				if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER)
				{
					// Without EOS the call returns when no output is pending and all input is
					// queued; in EOS mode it keeps polling with no retry limit.
					if (!eos)
					{
						if (totalLen <= 0)
						{
							break;
						}
					}
					else
					{
						Log.d(TAG, "no output available, spinning to await EOS");
					}
				}
				else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
				{
					encoderOutputBuffers = audioEncoder.getOutputBuffers();
				}
				else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
				{
					MediaFormat newFormat = audioEncoder.getOutputFormat();
					Log.d(TAG, "encoder output format changed: " + newFormat);
				}
				else if (encoderStatus < 0)
				{
					Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
				}
				else
				{
					ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
					if (encodedData == null)
					{
						throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
					}

					if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
					{
						queueMuxSample(encodedData, audioBufferInfo.presentationTimeUs, audioBufferInfo.offset, audioBufferInfo.size, 0x2);
						Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
						audioBufferInfo.size = 0;
					}

					if (audioBufferInfo.size != 0)
					{
						// Audio data is posted with flags 0x11; every chunk of one input sample
						// carries the same timestamp.
						queueMuxSample(encodedData, audioBufferInfo.presentationTimeUs, audioBufferInfo.offset, audioBufferInfo.size, 0x11);
					}

					audioEncoder.releaseOutputBuffer(encoderStatus, false);
					// Breaking here ends the call once the encoder reports its last output.
					if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
					{
						if (!eos)
						{
							Log.w(TAG, "reached end of stream unexpectedly");
						}
						else
						{
							Log.d(TAG, "end of stream reached");
						}
						break;
					}
				}
			}
			while (inputConsumed >= 0);
		}
		return true;
	}

	/**
	 * Returns the number of bytes copied, or 0 when no input buffer was free or after queueing end
	 * of stream.
	 */
	private int queueAudioInput(ByteBuffer buffer, long timeUsec, int pos)
	{
		ByteBuffer[] inputBuffers = audioEncoder.getInputBuffers();
		int inputBufIndex = audioEncoder.dequeueInputBuffer(timeoutUs);
		if (inputBufIndex == -1)
		{
			return 0;
		}
		if(buffer==null)
		{
			long pts = NvConvertorUtils.convertTimestamp(timeUsec);
			audioEncoder.queueInputBuffer(inputBufIndex, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
			audioEosQueued = true;
			return 0;
		}
		ByteBuffer inputBuffer = inputBuffers[inputBufIndex];
		inputBuffer.clear();
		// copy only whole 16-bit frames that fit into the codec's input buffer
		int assumedFrames = inputBuffer.limit()/(2*channelCount);
		int bufferLimit = buffer.limit();
		// For a 4096-byte input buffer with 2 channels, assumedFrames = 1024 and a 10,000-byte
		// sample is queued as 4096, 4096 and 1808 bytes.
		int len = Math.min(2*channelCount*assumedFrames, (bufferLimit-pos));
		buffer.position(pos);
		buffer.limit(pos+len);
		inputBuffer.put(buffer);
		// Restores the caller's limit and leaves position just past the copied bytes, so the next
		// call with pos+len continues where this one stopped.
		buffer.position(pos + len);
		buffer.limit(bufferLimit);
		long pts = NvConvertorUtils.convertTimestamp(timeUsec);
		audioEncoder.queueInputBuffer(inputBufIndex, 0, len, pts, 0);
		return len;
	}
	
	/**
	 * A null buffer posts a marker carrying only flags; otherwise bytes [pos, pos+len) are copied,
	 * leaving the source's position and limit at pos+len.
	 */
	private void queueMuxSample(ByteBuffer buffer, long timeUsec, int pos, int len, int flags)
	{
		MediaSample muxSample = new MediaSample();
		muxSample.flags = flags;
		muxSample.timeUs = timeUsec;
		if (buffer != null)
		{
			buffer.position(pos);
			buffer.limit(pos+len);
			// The copy into a fresh direct buffer lets the caller release the encoder's output
			// buffer right after this returns.
			muxSample.buffer = ByteBuffer.allocateDirect(len);
			muxSample.buffer.put(buffer);
		}
		synchronized (muxLock)
		{
			// Samples reach the mux thread in posting order, so a track's config sample is written
			// before its data.
			muxQueue.add(muxSample);
			muxLock.notifyAll();
		}
	}

}
