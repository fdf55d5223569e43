/*
 * Implements the video engine on top of the Agora RtcEngine, with frames supplied from an external
 * source. init copies VideoConfig settings into fields, onPrepared creates the engine as a
 * broadcaster with external frame input, and handleEvent joins a channel. Frames arrive through
 * the GlRenderListener callbacks and are pushed into the engine. The event handler tracks the
 * local uid and a single remote uid and rebuilds a live transcoding layout when they change, while
 * the other callbacks go to the SimpleEventHandler listener.
 */
package com.sysadex.videolibrary.engine.agora;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.sysadex.debug.DebugLog;
import com.sysadex.videolibrary.IdGenerator;
import com.sysadex.videolibrary.config.VideoConfig;
import com.sysadex.videolibrary.engine.BaseVideoEngine;
import com.sysadex.videolibrary.listener.SimpleEventHandler;
import com.sysadex.videolibrary.log.Logger;

import io.agora.live.LiveTranscoding;
import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.VideoCanvas;

import java.io.File;

import javax.microedition.khronos.egl.EGLContext;

/**
 * Video call engine
 */
public class AgoraVideoEngine extends BaseVideoEngine {
  private final String tag = getClass().getSimpleName();
  private RtcEngine engine;
  /**
   * Set in onJoinChannelSuccess and used as the full-screen user in the transcoding layout.
   */
  private int localUid;
  /**
   * A value of 0 means no remote user is shown; only one remote uid is kept at a time.
   */
  private int remoteUid = 0;
  private String channelName;
  private SimpleEventHandler listener;
  private Context context;
  private String appId;
  private int channelProfile;
  private int videoProfile;
  private String logFilePath;
  private boolean videoProfileMode;
  /**
   * Volatile so that the value set by enableVideo is visible to the event handler callbacks, which
   * may run on another thread.
   */
  private volatile boolean videoPlaying;
  /**
   * When true, onPrepared skips the texture encode query and reuses textureEncodeSupported.
   */
  private boolean textureEncodeChecked = false;
  private boolean textureEncodeSupported;
  /**
   * Taken from VideoConfig.extraInfo; when it is non-empty, the stream is published to this URL
   * with transcoding.
   */
  private String publishUrl;
  /**
   * Unlike the audio engine, this also writes a generated appId back into the config, along with
   * the default log path. With a null config only the context is stored, so onPrepared later
   * throws because appId is missing. A value of -1 for profile or videoProfile leaves that field
   * at 0.
   */
  @Override
  public void init(Context context, VideoConfig videoConfig) {
    this.context = context;
    if (videoConfig != null) {
      if (!TextUtils.isEmpty(videoConfig.logFilePath)) {
        logFilePath = videoConfig.logFilePath;
      } else {
        logFilePath =
                Environment.getExternalStorageDirectory() +
                        File.separator +
                        context.getPackageName() +
                        "/log/agora-rtc.log";
        videoConfig.logFilePath = logFilePath;
      }

      if (!TextUtils.isEmpty(videoConfig.appId)) {
        appId = videoConfig.appId;
      } else {
        appId = IdGenerator.generate();
        videoConfig.appId = appId;
      }

      if (videoConfig.profile != -1) {
        channelProfile = videoConfig.profile;
      }

      if (videoConfig.videoProfile != -1) {
        videoProfile = videoConfig.videoProfile;
      }

      videoProfileMode = videoConfig.swapWidthAndHeight;
      publishUrl = videoConfig.extraInfo;
      Log.e(tag, "parameters ：： " + videoConfig.toString());
    }
  }

  /**
   * Forwards RTC engine callbacks to the listener and keeps the live transcoding layout up to date.
   */
  private IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
      Log.e(tag, "onFirstRemoteVideoDecoded");
      remoteUid = uid;
      // The layout is rebuilt only when a publish URL is set, so the new remote user appears as
      // the overlay.
      if (publishUrl != null && !publishUrl.equals("")) {
        updateLiveTranscoding();
      }
      if (listener != null) {
        listener.onFirstRemoteVideoDecoded(uid);
      }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
      Log.e(tag, "onJoinChannelSuccess ");
      localUid = uid;
      // The layout is set before addPublishStreamUrl, whose true argument turns transcoding on, so
      // the published stream starts with the local user already placed.
      if (publishUrl != null && !publishUrl.equals("")) {
        updateLiveTranscoding();
        engine.addPublishStreamUrl(publishUrl, true);
      }
      if (listener != null) {
        listener.onUserJoined(channel, uid);
      }
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
      int totalDuration = stats.totalDuration;
      Log.e(tag, "totalDuration ::" + totalDuration);
      if (listener != null) {
        listener.onLeaveChannel(totalDuration);
      }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
      // When any user goes offline, the single tracked remote uid is cleared whichever uid it
      // held, and the layout is rebuilt even with no publish URL.
      remoteUid = 0;
      updateLiveTranscoding();
      if (listener != null) {
        listener.onUserOffline(uid);
      }
    }

    @Override
    public void onUserEnableLocalVideo(int uid, boolean enabled) {
      super.onUserEnableLocalVideo(uid, enabled);
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
      // Bitrate is logged only after enableVideo has run, but it is always forwarded to the
      // listener.
      if (videoPlaying) {
        Logger.error(
                tag,
                "local video bitrat::" + stats.sentBitrate +
                        "  local video frameRate::" + stats.sentFrameRate);
      }
      if (listener != null) {
        listener.onLocalVideoStats(stats.sentBitrate, stats.sentFrameRate);
      }
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
      Logger.error(
              tag,
              "remote video bitrat::" + stats.receivedBitrate +
                      "  remote video frameRate::" + stats.receivedFrameRate);
      if (listener != null) {
        listener.onRemoteVideoStats(stats.receivedBitrate, stats.receivedFrameRate);
      }
    }

    @Override
    public void onError(int err) {
      Log.e(tag, "error code = " + err);
      if (listener != null) {
        listener.onError(err);
      }
    }

    // Stream message errors reach the listener through onError, so from that callback alone the
    // listener cannot tell them apart from engine errors.
    @Override
    public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
      Log.e(tag, " stream message  error code = " + error);
      if (listener != null) {
        listener.onError(error);
      }
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
      super.onUserMuteVideo(uid, muted);
      // Muting removes the overlay by clearing remoteUid, and unmuting makes this uid the overlay
      // user.
      if (muted) {
        remoteUid = 0;
      } else {
        remoteUid = uid;
      }
      updateLiveTranscoding();
      if (listener != null) {
        listener.onUserMuteVideo(uid, muted);
      }
    }

    @Override
    public void onUserEnableVideo(int uid, boolean enabled) {
      Log.e(tag, " User Enable Video = " + enabled);
      if (listener != null) {
        listener.onUserEnableVideo(uid, enabled);
      }
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
      Log.e(tag, " Client Role Changed , oldRole _" + oldRole + ",newRole _" + newRole);
      if (listener != null) {
        listener.onClientRoleChanged(oldRole, newRole);
      }
    }

    // Upstream and downstream quality are only logged; nothing is forwarded to the listener.
    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
      Log.e(tag, " onNetworkQuality , uid _" + uid + ",该用户的上行网络质量： _" + txQuality + " 该用户的下行网络质量_" + rxQuality);
    }

    @Override
    public void onVideoStopped() {
      super.onVideoStopped();
      Log.e(tag, "onVideoStopped videoPlay = " + videoPlaying);
    }
  };

  /**
   * Creates and configures the engine, and throws unless init has set appId. The engine must exist
   * before enableVideo runs. Texture support is queried before setExternalVideoSource because that
   * result chooses texture input over byte buffers, while the other two true arguments enable the
   * external source and push mode. The role is fixed to broadcaster, volume indications come every
   * 200 ms with a smoothing factor of 3, and remoteUid is reset so each session starts with no
   * overlay.
   */
  @Override
  public void onPrepared() {
    if (TextUtils.isEmpty(appId)) {
      throw new RuntimeException("NEED TO use your App ID, get your own ID at https://dashboard.agora.io/");
    }
    try {
      engine = RtcEngine.create(context, appId, eventHandler);
      engine.enableWebSdkInteroperability(true);
      engine.setChannelProfile(channelProfile);
    } catch (Exception e) {
      Log.e(tag, Log.getStackTraceString(e));
      throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
    }
    enableVideo();
    if (!textureEncodeChecked) {
      textureEncodeSupported = engine.isTextureEncodeSupported();
    }
    engine.setExternalVideoSource(true, textureEncodeSupported, true);
    engine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
    engine.setVideoProfile(videoProfile, videoProfileMode);
    engine.enableAudioVolumeIndication(200, 3);
    engine.setLogFile(logFilePath);
    remoteUid = 0;
  }

  @Override
  public void setListener(SimpleEventHandler listener) {
    this.listener = listener;
  }

  @Override
  public void setPreviewEnabled(boolean status) {
  }

  @Override
  public boolean isTextureEncodeSupported() {
    return textureEncodeSupported;
  }

  /**
   * Records the channel name, joins with the token and uid, and unmutes the local video stream,
   * then returns the join result code. onPrepared must run first.
   */
  @Override
  public int handleEvent(String roomId, int uid, String token) {
    channelName = roomId;
    int code = engine.joinChannel(token, roomId, null, uid);
    engine.muteLocalVideoStream(false);
    return code;
  }

  /**
   * Leaves the channel only if the engine has been created, so before onPrepared this does
   * nothing.
   */
  @Override
  public void onStarted() {
    if (engine != null) {
      engine.leaveChannel();
    }
  }

  @Override
  public void onStopped() {

  }

  @Override
  public void onReleased() {

  }

  /**
   * Pushes one texture frame that uses the older EGL10 context. The stride of 360 and height of
   * 640 match the transcoding canvas, and the identity matrix leaves texture coordinates
   * unchanged. Returns the result of the engine's push.
   */
  @Override
  public boolean onEglContextCreated(int texId, EGLContext eglCtx11) {
    AgoraVideoFrame frame = new AgoraVideoFrame();
    frame.format = 10;
    frame.timeStamp = System.currentTimeMillis();
    frame.stride = 360;
    frame.height = 640;
    frame.textureID = texId;
    frame.eglContext11 = eglCtx11;
    frame.transform = new float[]{
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1,
    };
    return engine.pushExternalVideoFrame(frame);
  }

  /**
   * Pushes a byte buffer frame in the caller's format and rotation, stamped with the current time,
   * at the same 360 by 640 size.
   */
  @Override
  public boolean processFrame(byte[] yuv, int format, int rotation) {
    AgoraVideoFrame frame = new AgoraVideoFrame();
    frame.format = format;
    frame.timeStamp = System.currentTimeMillis();
    frame.stride = 360;
    frame.height = 640;
    frame.buf = yuv;
    frame.rotation = rotation;
    return engine.pushExternalVideoFrame(frame);
  }

  /**
   * Works the same as onEglContextCreated but takes an EGL14 context and sets no transform matrix.
   */
  @Override
  public boolean pushTexture(int textureId, android.opengl.EGLContext eglContext14) {
    AgoraVideoFrame frame = new AgoraVideoFrame();
    frame.format = 10;
    frame.timeStamp = System.currentTimeMillis();
    frame.stride = 360;
    frame.height = 640;
    frame.textureID = textureId;
    frame.eglContext14 = eglContext14;
    return engine.pushExternalVideoFrame(frame);
  }

  @Override
  public int getFrameFormat() {
    return engine.startPreview();
  }

  @Override
  public void onGlInit() {
    engine.stopPreview();
  }

  @Override
  public void onGlDraw() {

  }

  @Override
  public void onGlRelease() {

  }

  public RtcEngine getRtcEngine() {
    return engine;
  }

  @Override
  public Object getEngine() {
    return getRtcEngine();
  }

  @Override
  public void setupLocalVideo(int uid, SurfaceView view) {
    VideoCanvas canvas = new VideoCanvas(view, 1, uid);
    engine.setupLocalVideo(canvas);
  }

  @Override
  public void destroy() {
    if (DebugLog.enabled) {
      DebugLog.getInstance().log(tag, "HOST_AUDIENCE_LINK", "RtcEngine.destroy()");
    }
    RtcEngine.destroy();
  }

  /**
   * Marks video as playing before enabling it, which turns on bitrate logging in
   * onLocalVideoStats.
   */
  @Override
  public int enableVideo() {
    videoPlaying = true;
    return engine.enableVideo();
  }

  @Override
  public int disableVideo() {
    return engine.disableVideo();
  }

  @Override
  public void setupRemoteVideo(int uid, SurfaceView view) {
    VideoCanvas canvas = new VideoCanvas(view, 1, uid);
    engine.setupRemoteVideo(canvas);
  }

  @Override
  public SurfaceView createRendererView(Context context) {
    return RtcEngine.CreateRendererView(context);
  }

  /**
   * The token is ignored, and only the role reaches the engine.
   */
  @Override
  public void setClientRole(int role, String token) {
    engine.setClientRole(role);
  }

  @Override
  public void muteLocalVideo(boolean muted) {
    engine.muteLocalVideoStream(muted);
  }

  @Override
  public void muteLocalAudio(boolean muted) {
    engine.muteLocalAudioStream(muted);
  }

  @Override
  public void muteRemoteAudio(int uid, boolean muted) {
    engine.muteRemoteAudioStream(uid, muted);
  }

  @Override
  public void muteRemoteVideo(int uid, boolean muted) {
    engine.muteRemoteVideoStream(uid, muted);
  }

  @Override
  public void setSpeakerphoneEnabled(boolean status) {
    engine.setEnableSpeakerphone(status);
  }

  // Local user full screen; the remote user, if any, as a small overlay.
  private void updateLiveTranscoding() {

    // The layout is built fresh on every call, so the current localUid and remoteUid fully define
    // it. Example: with a remote user, the local user fills the 360 by 640 canvas at zOrder 1, and
    // the remote overlay spans x 232 to 352 and y 300 to 460, leaving 8 pixels to the right edge,
    // drawn above it at zOrder 2.
    LiveTranscoding trans = new LiveTranscoding();
    trans.audioSampleRate = LiveTranscoding.AudioSampleRateType.TYPE_44100;
    trans.audioBitrate = 48;
    trans.audioChannels = 1;
    trans.width = 360;
    trans.height = 640;
    trans.videoFramerate = 15;
    trans.videoBitrate = 500;
    // Matches the number of users added below: 1 with no remote user, 2 with one.
    trans.userCount = remoteUid == 0 ? 1 : 2;
    trans.videoCodecProfile = LiveTranscoding.VideoCodecProfileType.HIGH;
    trans.lowLatency = true;

    LiveTranscoding.TranscodingUser localUser = new LiveTranscoding.TranscodingUser();
    localUser.uid = localUid;
    localUser.width = 360;
    localUser.height = 640;
    localUser.audioChannel = 0;
    localUser.zOrder = 1;
    localUser.alpha = 1;
    trans.addUser(localUser);

    if (remoteUid != 0) {
      LiveTranscoding.TranscodingUser remoteUser = new LiveTranscoding.TranscodingUser();
      remoteUser.uid = remoteUid;
      remoteUser.x = 232;
      remoteUser.y = 300;
      remoteUser.width = 120;
      remoteUser.height = 160;
      remoteUser.audioChannel = 0;
      remoteUser.zOrder = 2;
      remoteUser.alpha = 1;
      trans.addUser(remoteUser);
    }
    engine.setLiveTranscoding(trans);
  }
}
