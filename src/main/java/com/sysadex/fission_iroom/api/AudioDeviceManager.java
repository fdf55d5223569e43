/*
 * Declares the room's audio control, with a callback that reports each output device as an
 * AudioDevice value. The ObjectiveCName annotations set the selector and type names that j2objc
 * gives these members in Objective-C.
 */
package com.sysadex.fission_iroom.api;

import com.google.j2objc.annotations.ObjectiveCName;

/**
 * The audio output the room plays through, and the switch between media and voice-call routing.
 */
public interface AudioDeviceManager {

    void setSpeakerphoneOn();

    @ObjectiveCName("start:callback:")
    void start(boolean modifyAudioRoute, Callback callback);

    @ObjectiveCName("changeAudioRoute:")
    void changeAudioRoute(boolean routeToVoiceCall);

    void stop();

    String getVolumeInfo();

    @ObjectiveCName("PIAudioDevice")
    enum AudioDevice {
        NONE,
        SPEAKER_PHONE,
        WIRED_HEADSET,
        EARPIECE,
        BLUETOOTH
    }

    @ObjectiveCName("PIAudioDeviceCallback")
    interface Callback {
        @ObjectiveCName("onAudioDeviceChanged:")
        void onAudioDeviceChanged(AudioDevice audioDevice);
    }
}
