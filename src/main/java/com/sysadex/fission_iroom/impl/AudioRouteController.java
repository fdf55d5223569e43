/*
 * Adapts an AudioRouteManager to the AudioDeviceManager interface. start stores the caller's
 * callback and registers this object as the route listener. Route changes are translated into
 * AudioDevice values for that callback. stop clears the callback before stopping the manager.
 * Speakerphone and volume queries go straight to the system AudioManager.
 */
package com.sysadex.fission_iroom.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;

import com.sysadex.fission_iroom.audio.AudioRouteManager;
import com.sysadex.fission_iroom.api.AudioDeviceManager;
import com.sysadex.fission_iroom.api.UiTaskRunner;

import java.util.Locale;
import java.util.Set;

public class AudioRouteController implements AudioRouteManager.AudioRouteListener, com.sysadex.fission_iroom.api.AudioDeviceManager {
    private final Context context;
    private final com.sysadex.fission_iroom.api.UiTaskRunner scheduler;
    private final AudioRouteManager audioRouteManager;
    private Callback callback;

    public AudioRouteController(Context context, UiTaskRunner scheduler) {
        this.context = context;
        audioRouteManager = AudioRouteManager.create(this.context);
        this.scheduler = scheduler;
    }

    @Override
    public void setSpeakerphoneOn() {
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Speakerphone is left untouched while a wired headset is plugged in, so the headset keeps
        // the audio; a missing AudioManager also makes the call do nothing.
        if (audioManager == null || audioManager.isWiredHeadsetOn()) {
            return;
        }
        audioManager.setSpeakerphoneOn(true);
    }

    @Override
    public void start(boolean modifyAudioRoute, Callback callback) {
        this.callback = callback;
        audioRouteManager.start(this);
    }

    @Override
    public void changeAudioRoute(boolean routeToVoiceCall) {
        audioRouteManager.setVoiceCallRoute(routeToVoiceCall);
    }

    @Override
    public void stop() {
        // Clearing the callback first means route events still arriving while the manager shuts
        // down are ignored by onAudioRouteChanged.
        callback = null;
        audioRouteManager.stop();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String getVolumeInfo() {
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Returns an empty string when the service is unavailable, otherwise text such as
        // "musicVolume: 7, voiceCallVolume: 5, ringVolume: 3"; Locale.ENGLISH keeps the digits
        // ASCII.
        return audioManager == null
            ? ""
            : String.format(Locale.ENGLISH, "musicVolume: %d, voiceCallVolume: %d, ringVolume: %d", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL), audioManager.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Override
    public void onAudioRouteChanged(AudioRouteManager.AudioRoute activeDevice, Set<AudioRouteManager.AudioRoute> availableDevices) {
        // Only the active route is reported and availableDevices is not read; any route without
        // its own case is reported as AudioDevice.NONE.
        if (callback != null) {
            switch (activeDevice) {
                case SPEAKER_PHONE:
                    callback.onAudioDeviceChanged(AudioDevice.SPEAKER_PHONE);
                    break;
                case WIRED_HEADSET:
                    callback.onAudioDeviceChanged(AudioDevice.WIRED_HEADSET);
                    break;
                case EARPIECE:
                    callback.onAudioDeviceChanged(AudioDevice.EARPIECE);
                    break;
                case BLUETOOTH:
                    callback.onAudioDeviceChanged(AudioDevice.BLUETOOTH);
                    break;
                default:
                    callback.onAudioDeviceChanged(AudioDevice.NONE);
            }
        }
    }
}
