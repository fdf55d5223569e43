/*
 * Tracks and applies the room's audio output. start saves the audio manager's mode and
 * speakerphone state, registers for headset-plug and Bluetooth SCO broadcasts, and runs update.
 * Each broadcast and each setVoiceCallRoute call runs update again: it picks the route, sets mode
 * and speakerphone, and tells the listener only when the route changes. stop puts the saved state
 * back.
 */
package com.sysadex.fission_iroom.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

/**
 * Follows where the room's audio plays: a plugged headset wins, then a Bluetooth headset, then
 * the loudspeaker. In voice-call routing the audio manager runs in communication mode with the
 * loudspeaker on when nothing is plugged in.
 */
public class AudioRouteManager {

    public enum AudioRoute {
        SPEAKER_PHONE,
        WIRED_HEADSET,
        EARPIECE,
        BLUETOOTH,
        NONE
    }

    public interface AudioRouteListener {
        void onAudioRouteChanged(AudioRoute activeDevice, Set<AudioRoute> availableDevices);
    }

    private final Context context;
    private final AudioManager audioManager;
    private AudioRouteListener listener;
    private boolean voiceCallRoute;
    /**
     * Mode and speakerphone state are read in start and restored by stop.
     */
    private int savedMode = AudioManager.MODE_NORMAL;
    private boolean savedSpeakerphone;
    private AudioRoute activeRoute = AudioRoute.NONE;

    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };

    private AudioRouteManager(Context context) {
        // The application context is used, so the receiver registration and the service lookup are
        // tied to the application rather than to the caller's component.
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioRouteManager create(Context context) {
        return new AudioRouteManager(context);
    }

    public synchronized void start(AudioRouteListener listener) {
        this.listener = listener;
        if (audioManager != null) {
            savedMode = audioManager.getMode();
            savedSpeakerphone = audioManager.isSpeakerphoneOn();
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        context.registerReceiver(headsetReceiver, filter);
        update();
    }

    public synchronized void stop() {
        // A null listener means not started or already stopped, so a repeated stop skips the
        // unregister and the restore.
        if (listener == null) {
            return;
        }
        listener = null;
        context.unregisterReceiver(headsetReceiver);
        if (audioManager != null) {
            audioManager.setMode(savedMode);
            audioManager.setSpeakerphoneOn(savedSpeakerphone);
        }
        // Reset so that the first update after a new start always notifies the listener, since
        // update never picks NONE.
        activeRoute = AudioRoute.NONE;
    }

    public synchronized void setVoiceCallRoute(boolean voiceCallRoute) {
        this.voiceCallRoute = voiceCallRoute;
        update();
    }

    private synchronized void update() {
        // Nothing is applied before start or after stop.
        if (audioManager == null || listener == null) {
            return;
        }
        Set<AudioRoute> available = EnumSet.of(AudioRoute.SPEAKER_PHONE);
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            // EARPIECE can be listed as available, but it is never chosen as the route.
            available.add(AudioRoute.EARPIECE);
        }
        boolean wired = audioManager.isWiredHeadsetOn();
        boolean bluetooth = audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn();
        if (wired) {
            available.add(AudioRoute.WIRED_HEADSET);
        }
        if (bluetooth) {
            available.add(AudioRoute.BLUETOOTH);
        }
        AudioRoute route;
        // Wired beats Bluetooth, which beats the speaker. With a headset plugged in and Bluetooth
        // A2DP on, the route is WIRED_HEADSET.
        if (wired) {
            route = AudioRoute.WIRED_HEADSET;
        } else if (bluetooth) {
            route = AudioRoute.BLUETOOTH;
        } else {
            route = AudioRoute.SPEAKER_PHONE;
        }
        // Mode and speakerphone are set on every update, even when the route is unchanged.
        audioManager.setMode(voiceCallRoute ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(route == AudioRoute.SPEAKER_PHONE);
        // If only the available set changes and the route stays the same, the listener is not
        // told.
        if (route != activeRoute) {
            activeRoute = route;
            listener.onAudioRouteChanged(route, available);
        }
    }
}
