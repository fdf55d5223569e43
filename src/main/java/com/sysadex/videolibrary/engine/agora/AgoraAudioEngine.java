/*
 * Implements the audio engine on top of the Agora RtcEngine. init copies settings from an
 * AudioConfig into fields, then onPrepared creates the RtcEngine from those fields with the event
 * handler below, and handleEvent joins a channel. Engine callbacks go to the RtcEventAdapter held
 * in listener, which setListener can replace at any time. The engine field stays null until
 * onPrepared runs, so every method that dereferences it must be called after onPrepared.
 */
package com.sysadex.videolibrary.engine.agora;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.sysadex.videolibrary.IdGenerator;
import com.sysadex.videolibrary.config.AudioConfig;
import com.sysadex.videolibrary.engine.BaseAudioEngine;
import com.sysadex.videolibrary.listener.RtcEventAdapter;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;

public class AgoraAudioEngine extends BaseAudioEngine {
    private final String tag = getClass().getSimpleName();
    private RtcEngine engine;
    private RtcEventAdapter listener;
    private Context context;
    private String appId;
    private String logFilePath;
    /**
     * A config volume of -1 keeps this value; a config profile of -1 leaves channelProfile at 0.
     */
    private int playbackVolume = 100;
    private int channelProfile;
    private boolean publishAudio;
    private boolean defaultSpeakerphone;
    private boolean subscribeAudio;
    private boolean subscribeVideo;
    private boolean webSdkInteroperability;
    @Override
    public Object getEngine() {
        return getRtcEngine();
    }

    @Override
    public int muteLocalAudio(boolean muted) {
        return engine.muteLocalAudioStream(muted);
    }

    @Override
    public int setSpeakerphoneEnabled(boolean enable) {
        return engine.setEnableSpeakerphone(enable);
    }

    /**
     * With a null config only the context and listener are stored, so appId stays null and a later
     * onPrepared throws. A value of -1 for volume or profile keeps the current value, and an empty
     * appId or logFilePath falls back to a generated id or a default path.
     */
    @Override
    public void init(Context context, RtcEventAdapter listener, AudioConfig audioConfig) {
        this.context = context;
        this.listener = listener;
        if (audioConfig != null) {
            publishAudio = audioConfig.highQualityFullband;
            subscribeAudio = audioConfig.highQualityStereo;
            subscribeVideo = audioConfig.highQualityFullBitrate;
            defaultSpeakerphone = audioConfig.defaultToSpeaker;
            webSdkInteroperability = audioConfig.webSdkEnabled;
            if (!TextUtils.isEmpty(audioConfig.appId)){
                appId = audioConfig.appId;
            }else {
                appId = IdGenerator.generate();
            }
            if (audioConfig.volume != -1) {
                playbackVolume = audioConfig.volume;
            }
            if (audioConfig.profile != -1) {
                channelProfile = audioConfig.profile;
            }
            if (!TextUtils.isEmpty(audioConfig.logFilePath)) {
                logFilePath = audioConfig.logFilePath;
            } else {
                // The default path joins the external storage root, the package name and
                // log/agora-rtc.log. It is written back into the config so the caller can read
                // where logs go.
                logFilePath =
                        Environment.getExternalStorageDirectory() +
                                File.separator +
                                context.getPackageName() +
                                "/log/agora-rtc.log";
                audioConfig.logFilePath = logFilePath;
            }
        }
        Log.e(tag, "parameters ：：： " + audioConfig);
    }

    /**
     * Creates the RtcEngine from the fields set by init, so init must run first. Any failure
     * during creation is logged and rethrown as a RuntimeException that carries the stack trace,
     * so the settings below are applied only to an engine that was created.
     */
    @Override
    public void onPrepared() {
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("NEED TO use your App ID");
        }

        try {
            engine = RtcEngine.create(context, appId, eventHandler);

        } catch (Exception e) {
            Log.e(tag, Log.getStackTraceString(e).toString());
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }

        engine.setChannelProfile(channelProfile);
        engine.setDefaultAudioRoutetoSpeakerphone(defaultSpeakerphone);
        engine.adjustPlaybackSignalVolume(playbackVolume);
        engine.enableWebSdkInteroperability(webSdkInteroperability);
        engine.setLogFile(logFilePath);
    }

    /**
     * Forwards RTC engine callbacks to the listener.
     */
    private IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        // Each callback forwards to listener only when one is set; with no listener the event is
        // dropped. The elapsed time is not passed on here.
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            Log.e(tag, "onJoinChannelSuccess ");
            if (listener != null) {
                listener.onJoinChannelSuccess(channel, uid);
            }
        }

        // Only the call's total duration is passed to the listener, not the full RtcStats.
        @Override
        public void onLeaveChannel(RtcStats stats) {
            int totalDuration = stats.totalDuration;
            Log.e(tag, "totalDuration ::" + totalDuration);
            if (listener != null) {
                listener.onLeaveChannel(totalDuration);
            }
        }

        // The offline reason is dropped, and the listener receives only the uid.
        @Override
        public void onUserOffline(int uid, int reason) {
            Log.e(tag, "onUserOffline ::" + uid);
            if (listener != null) {
                listener.onUserOffline(uid);
            }
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            Log.e(tag, "routing = " + routing);
            if (listener != null) {
                listener.onAudioRouteChanged(routing);
            }
        }

        @Override
        public void onError(int err) {
            Log.e(tag, "error code = " + err);
            if (listener != null) {
                listener.onError(err);
            }
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            Log.e(tag, " Client Role Changed , oldRole _" + oldRole + ",newRole _" + newRole);
            if (listener != null) {
                listener.onClientRoleChanged(oldRole, newRole);
            }
        }

        @Override
        public void onAudioQuality(int uid, int quality, short timeElapsed, short loss) {
            if (listener != null) {
                listener.onAudioQuality(uid, quality, timeElapsed, loss);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            if (listener != null) {
                listener.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] audioVolumeInfo, int totalVolume){
            if (listener != null) {
                listener.onAudioVolumeIndication(audioVolumeInfo, totalVolume);
            }
        }
    };

    /**
     * Joins roomId with the token and uid, then turns audio on. The returned code is the join
     * result, while the result of enableAudio only goes to the log. onPrepared must have created
     * the engine first.
     */
    @Override
    public int handleEvent(String roomId, int uid, String token) {
        int code = engine.joinChannel(token, roomId, null, uid);
        Log.e(tag, "joinRoom ~~~code _" + code);
        Log.e(tag, "enableAudio ~~~code _" + engine.enableAudio());
        return code;
    }

    /**
     * Starting leaves the current channel; the result of the leave call is only logged.
     */
    @Override
    public void onStarted() {
        Log.e(tag, "leaveChannel ~~~code _" + engine.leaveChannel());
    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onReleased() {

    }

    /**
     * Null until onPrepared succeeds.
     */
    public RtcEngine getRtcEngine() {
        return engine;
    }

    @Override
    public void enableAudio() {
        Log.e(tag, "enableAudio ~~~code _" + engine.enableAudio());
    }

    @Override
    public void disableAudio() {
        Log.e(tag, "disableAudio ~~~code _" + engine.disableAudio());
    }

    /**
     * Calls the static RtcEngine.destroy, which takes no instance, so the engine field is not
     * touched.
     */
    @Override
    public void destroy() {
        RtcEngine.destroy();
    }

    /**
     * The token is ignored, and only the role is passed to the engine.
     */
    @Override
    public void setClientRole(int role, String token) {
        engine.setClientRole(role);
    }

    /**
     * Replaces the listener used by the event handler; passing null drops every forwarded
     * callback.
     */
    @Override
    public void setListener(RtcEventAdapter listener) {
        this.listener = listener;
    }

}
