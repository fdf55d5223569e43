/*
 * Defines the contract for an audio call engine that wraps an SDK object of type T. init stores
 * the settings, getEngine exposes the SDK object, and the event methods inherited from
 * ExtendedVideoEventListener drive the call; destroy does nothing unless overridden.
 */
package com.sysadex.videolibrary.engine;

import android.content.Context;

import com.sysadex.videolibrary.config.AudioConfig;
import com.sysadex.videolibrary.listener.ExtendedVideoEventListener;
import com.sysadex.videolibrary.listener.RtcEventAdapter;

public abstract class BaseAudioEngine<T> implements ExtendedVideoEventListener{
    public abstract void init(Context context, RtcEventAdapter listener, AudioConfig config);
    public abstract T getEngine();
    public abstract int muteLocalAudio(boolean muted);
    public abstract void enableAudio();
    public abstract void disableAudio();
    public abstract int setSpeakerphoneEnabled(boolean enable);
    public abstract void setListener(RtcEventAdapter listener);
    public abstract void setClientRole(int role, String token);
    public void destroy(){}
}
