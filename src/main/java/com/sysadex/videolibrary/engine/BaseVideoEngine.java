/*
 * Defines the contract for a video call engine that wraps an SDK object of type T and also
 * receives rendering callbacks through GlRenderListener. Subclasses must supply setup, renderer
 * views, role changes and turning video on or off, while the mute, speakerphone and destroy hooks
 * default to doing nothing.
 */
package com.sysadex.videolibrary.engine;

import android.content.Context;
import android.view.SurfaceView;

import com.sysadex.videolibrary.config.VideoConfig;
import com.sysadex.videolibrary.listener.GlRenderListener;
import com.sysadex.videolibrary.listener.SimpleEventHandler;

public abstract class BaseVideoEngine<T> implements GlRenderListener {
  public abstract void init(Context context, VideoConfig config);
  public abstract void setListener(SimpleEventHandler listener);
  public abstract void setPreviewEnabled(boolean status);
  public abstract boolean isTextureEncodeSupported();
  public abstract T getEngine();
  public abstract int enableVideo();
  public abstract int disableVideo();
  public abstract void setupLocalVideo(int uid, SurfaceView view);
  public abstract void setupRemoteVideo(int uid, SurfaceView view);
  public abstract SurfaceView createRendererView(Context context);
  public abstract void setClientRole(int role, String token);
  /**
   * These defaults do nothing, so an engine that does not override them ignores the call.
   */
  public void muteLocalVideo(boolean muted) {}
  public void muteLocalAudio(boolean muted) {}
  public void muteRemoteAudio(int uid, boolean muted) {}
  public void muteRemoteVideo(int uid, boolean muted) {}
  public void setSpeakerphoneEnabled(boolean status) {};
  public void destroy() {}
}
