/*
 * Decides whether AEC is on from a mode, an enabled flag and the current audio device. Each change
 * goes to the peer callback and, once a controller is set, also to the audio route and the
 * AecController. When capable, start registers this object with AudioDeviceManager, so device
 * changes come back through onAudioDeviceChanged, which stores the device and reruns refreshAec.
 * Every method synchronizes on the instance, and the callbacks run while that lock is held.
 */
package com.sysadex.fission_iroom.core;

import com.sysadex.fission_iroom.PIiRoomShared;
import com.sysadex.fission_iroom.api.AecController;
import com.sysadex.fission_iroom.api.AudioDeviceManager;
import com.sysadex.fission_iroom.api.CapabilityChecker;
import com.sysadex.fission_iroom.api.Logger;
import com.sysadex.fission_iroom.api.UiTaskRunner;

/**
 * 管理AEC配置
 */
class AecManager implements AudioDeviceManager.Callback {
    private static final String TAG = "AecManager";

    /**
     * Values for setMode. refreshAec turns AEC on in MODE_ENABLED, by audio device in MODE_AUTO,
     * and off in any other mode.
     */
    static final int MODE_DISABLED = 1;
    static final int MODE_ENABLED = 2;
    static final int MODE_AUTO = 3;

    private final CapabilityChecker capability;
    private final AudioDeviceManager audioDeviceManager;
    private final Logger logger;
    private final UiTaskRunner uiTaskRunner;
    /**
     * Fixed at construction. When true, start and stop do nothing, though refreshAec still runs
     * whenever enabled allows.
     */
    private final boolean disabled;
    /**
     * Gates refreshAec. Changing it alone does not trigger a refresh, so a new value takes effect
     * on the next setMode or device change.
     */
    private boolean enabled;
    private final PIiRoomShared.PeerCallback peerCallback;
    private AecController aecController;
    /**
     * Starts at 0, which matches no MODE constant, so a refresh before setMode turns AEC off.
     */
    private int mode;
    /**
     * Starts false, so a first setAecStatus(false) is a no-op and sends no callback.
     */
    private boolean aecEnabled;
    private AudioDeviceManager.AudioDevice audioDevice = AudioDeviceManager.AudioDevice.NONE;
    /**
     * True only between a capable start and the next stop, which keeps stop from posting
     * audioDeviceManager.stop twice.
     */
    private boolean started;

    AecManager(CapabilityChecker capability,
               AudioDeviceManager audioDeviceManager,
               Logger logger,
               UiTaskRunner uiTaskRunner,
               boolean disabled,
               boolean enabled,
               PIiRoomShared.PeerCallback peerCallback) {
        this.capability = capability;
        this.audioDeviceManager = audioDeviceManager;
        this.logger = logger;
        this.uiTaskRunner = uiTaskRunner;
        this.disabled = disabled;
        this.enabled = enabled;
        this.peerCallback = peerCallback;
    }

    synchronized void start(boolean externalPlayback) {
        if (disabled) {
            // empty
        } else if (capability.isCapable()) {
            // 直接监听audioDevice变化
            audioDeviceManager.start(externalPlayback, this);
            started = true;
        } else {
            // Without capability no device listener is registered and started stays false, so a
            // later stop does nothing.
            audioDeviceManager.setSpeakerphoneOn();
        }
    }

    synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    synchronized void setAecStatus(boolean value) {
        // Only a change has any effect. Example: aecEnabled is true, value is false and a
        // controller is set, so the route changes to false, then toggleAec(false) runs, then
        // onAecStatusChanged(false).
        if (aecEnabled != value) {
            aecEnabled = value;
            // With no controller the new state is still stored and reported. setAecController does
            // not replay it later.
            if (null != aecController) {
                audioDeviceManager.changeAudioRoute(value);
                aecController.toggleAec(value);
            }
            peerCallback.onAecStatusChanged(aecEnabled);
        }
    }

    synchronized void setAecController(AecController aecController) {
        this.aecController = aecController;
    }

    synchronized void setMode(int mode) {
        this.mode = mode;
        refreshAec();
    }

    synchronized void stop() {
        if (disabled) {
            // empty
        } else if (capability.isCapable()) {
            if (started) {
                // audioDeviceManager.stop runs later on the UI thread, while started is cleared
                // right away under the lock.
                uiTaskRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        audioDeviceManager.stop();
                    }
                });
                started = false;
            }
        }
    }

    synchronized AudioDeviceManager.AudioDevice getAudioDevice() {
        return audioDevice;
    }

    @Override
    public synchronized void onAudioDeviceChanged(AudioDeviceManager.AudioDevice newAudioDevice) {
        logger.severe(TAG, "onAudioDeviceChanged: " + newAudioDevice);
        audioDevice = newAudioDevice;
        peerCallback.onAudioDeviceChanged(audioDevice);
        // Example: in AUTO mode with enabled true, a WIRED_HEADSET arriving while AEC is on makes
        // refreshAec call setAecStatus(false).
        refreshAec();
    }

    /**
     * Does nothing while enabled is false, so the last AEC state is kept. In AUTO mode a wired
     * headset or Bluetooth turns AEC off. Every other device, including NONE, turns it on. ENABLED
     * mode turns it on and any other mode off.
     */
    private synchronized void refreshAec() {
        if (enabled) {
            if (mode == MODE_AUTO) {
                switch (audioDevice) {
                    case WIRED_HEADSET:
                    case BLUETOOTH:
                        setAecStatus(false);
                        break;
                    default:
                        setAecStatus(true);
                        break;
                }
            } else {
                setAecStatus(mode == MODE_ENABLED);
            }
        }
    }
}
