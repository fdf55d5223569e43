/*
 * Wraps one shared audio engine as a voice-chat room singleton; a static block creates the engine
 * once from IdGenerator's engine name, and the instance methods forward to it. A caller gets the
 * instance, calls init to configure and prepare the engine, then calls joinRoom. openMic and
 * closeMic switch between client role 1 and role 2. leaveAndRelease ends a session by calling
 * leaveRoom before release, which destroys the engine.
 */
package com.sysadex.videolibrary;

import android.content.Context;
import android.util.Log;

import com.sysadex.videolibrary.config.AudioConfig;
import com.sysadex.videolibrary.engine.BaseAudioEngine;
import com.sysadex.videolibrary.engine.agora.AgoraAudioEngine;
import com.sysadex.videolibrary.listener.RtcEventAdapter;

/**
 * @desc 语音聊天房间
 */
public class AudioRoomManager {

    private final String tag = getClass().getSimpleName();

    // 引擎配置
    private AudioConfig audioOptions;
    /**
     * Handed to engine.init as the room listener, and read only inside the three-argument init, so
     * setRoomListener must be called before init for the engine to receive it.
     */
    private RtcEventAdapter roomListener;

    // 引擎对象
    private volatile static AudioRoomManager instance;
    private static String engineName = IdGenerator.getEngineName();
    private static BaseAudioEngine engine;

    private AudioRoomManager() {
        audioOptions = new AudioConfig();
    }

    public static AudioRoomManager getInstance() {
        if (instance == null) {
            synchronized (CameraVideoManager.class) {
                if (instance == null) {
                    instance = new AudioRoomManager();
                }
            }
        }
        return instance;
    }

    static {
        // Only the name "agora" assigns an engine; for any other name the field keeps its default.
        switch (engineName) {
            case "agora":
                if (engine == null) {
                    engine = new AgoraAudioEngine();
                }
                break;
        }
    }

    /**
     * Writes profile 1 onto the default AudioConfig and delegates, so any other values already set
     * on that config are kept.
     */
    public AudioRoomManager init(Context context, RtcEventAdapter listener) {
        int videoProfile = 1;
        audioOptions.profile = videoProfile;
        init(context, audioOptions, listener);
        return this;
    }

    public AudioRoomManager init(Context context, AudioConfig options, RtcEventAdapter listener) {
        this.audioOptions = options;
        // Two listeners reach the engine: the stored roomListener through init and the argument
        // through setListener. onPrepared runs only after both are set.
        engine.init(context, roomListener, options);
        engine.setListener(listener);
        engine.onPrepared();
        return this;
    }

    public AudioRoomManager joinRoom(String roomName) {
        joinRoomCode(roomName);
        return this;
    }

    private int joinRoomCode(String roomName) {
        int code = engine.handleEvent(roomName, 0, "");
        Log.e(tag , "joinRoom~~~roomName _" + roomName + "~~~ join code_" + code);
        return code;
    }

    /**
     * 离开房间
     */
    public void leaveRoom() {
        engine.onStarted();
    }

    /**
     * 上麦（角色 1）
     */
    public void openMic() {
        Log.e(tag , "openMic~~~Role _" + 1);
        setClientRole(1);
    }

    /**
     * 下麦（角色 2）
     */
    public void closeMic() {
        Log.e(tag , "closeMic~~~Role _" + 2);
        setClientRole(2);
    }

    public void leaveAndRelease() {
        leaveRoom();
        release();
    }

    public AudioRoomManager setClientRole(int clientRole) {
        engine.setClientRole(clientRole, "");
        return this;
    }

    public int setSpeakerEnabled(boolean on) {
        Log.e(tag , "setSpeaker~~~ enabled _" + on);
        return engine.setSpeakerphoneEnabled(on);
    }

    public int setMicMuted(boolean mute) {
        return engine.muteLocalAudio(mute);
    }

    public void release() {
        engine.destroy();
    }

    public AudioRoomManager setRoomListener(RtcEventAdapter roomListener) {
        this.roomListener = roomListener;
        return this;
    }

}
