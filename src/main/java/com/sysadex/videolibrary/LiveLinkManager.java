/*
 * Coordinates live streaming and host-audience video links over one static video engine, holding
 * renderer, container and session state in a singleton. init(context) must come first, because
 * applyConfig hands that context to engine.init; startLive, startLink or startAudienceLink then
 * run initRoom once and join a channel. Local frames flow from a VideoSource through a
 * TextureRenderer to onTextureFrame or onBufferFrame, which push them to the engine depending on
 * texture-encode support. Engine events arrive at the private eventListener, which tracks remote
 * uids, places their views and forwards events to the caller's listener. The flags isLive, isInit,
 * isLinking, mirrorLocal and hasJoinedRoom gate each step, and release resets them.
 */
package com.sysadex.videolibrary;

import android.app.Activity;
import android.content.Context;
import android.opengl.EGLContext;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.sysadex.debug.DebugLog;
import com.sysadex.videolibrary.config.VideoConfig;
import com.sysadex.videolibrary.engine.BaseVideoEngine;
import com.sysadex.videolibrary.engine.agora.AgoraVideoEngine;
import com.sysadex.videolibrary.listener.SimpleEventHandler;
import com.sysadex.videolibrary.view.Renderer;
import com.sysadex.videolibrary.view.TextureRenderer;
import com.sysadex.videolibrary.view.gif.CameraVideoSource;
import com.sysadex.videolibrary.view.gif.GifPlayer;
import com.sysadex.videolibrary.view.gif.VideoSource;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 视频聊天管理类
 */
public class LiveLinkManager implements VideoSource.FrameListener {

    private final String tag = getClass().getSimpleName();
    
    // 直播连麦状态
    private boolean isLive = false, isInit = false, isLinking = false, mirrorLocal = true, hasJoinedRoom = false;

    /**
     * Set only by init(context) and stored as given. applyConfig passes it to engine.init, so it
     * must be set before any session starts.
     */
    private Context appContext;
    private ViewGroup localContainer, remoteContainer;
    private SurfaceView remoteRenderer, localRenderer;
    /**
     * At most one local renderer exists: createRenderer builds it only when this is null, and
     * release, stopLink and switchRenderer set it back to null.
     */
    private Renderer renderer;
    private VideoSource frameSource; // 数据源

    // 引擎配置
    private VideoConfig audioOptions;
    private SimpleEventHandler listener;
    /**
     * Uids of remote users whose first video frame was decoded, in arrival order; index 0 is the
     * user that setRemoteEnabled toggles. applyConfig replaces it with an empty list.
     */
    private List<Integer> users;
    private Activity activity;
    /**
     * Taken from the channel argument of startAudienceLink and compared as a string with each
     * remote uid in bindUserView.
     */
    private String hostUid;

    // 引擎对象
    private static volatile LiveLinkManager instance;
    private static String engineName = IdGenerator.getEngineName();
    private static BaseVideoEngine engine;

    private LiveLinkManager() {
        audioOptions = new VideoConfig();
    }

    public static LiveLinkManager getInstance() {
        if (instance == null) {
            synchronized (LiveLinkManager.class) {
                if (instance == null) {
                    instance = new LiveLinkManager();
                }
            }
        }
        return instance;
    }

    static {
        switch (engineName) {
            case "agora":
                if (engine == null) {
                    engine = new AgoraVideoEngine();
                }
                break;
        }
    }

    /**
     * When a renderer already exists, the parameters are ignored and only the engine mute state is
     * updated. Example: local=true gives a GIF source from rawId and sets mirrorLocal=true; once
     * initialized, it mutes local video and disables engine preview. local=false uses the camera
     * and enables preview.
     */
    public Renderer createRenderer(Context context, ViewGroup group, boolean onTop, boolean local, int rawId) {
        if (renderer == null) {
            if (local) {
                renderer = new TextureRenderer(context);
                frameSource = new GifPlayer(context, context.getResources().openRawResource(rawId));
            } else {
                renderer = new TextureRenderer(context);
                frameSource = new CameraVideoSource(context);
            }
            mirrorLocal = local;
            renderer.setVideoSource(frameSource); // 设置数据源
            renderer.setZOrderMediaOverlay(onTop); // 设置是否叠加在其他SurfaceView之上
            renderer.start(); // 开始渲染
            localContainer = group;
            localContainer.addView(renderer);
        }

        if (isInit) {
            engine.muteLocalVideo(local);
            engine.setPreviewEnabled(!mirrorLocal);
        }
        return renderer;
    }

    public void resume() {
        if (renderer != null) {
            renderer.resume();
        }

        // While live or linking, the local streams and the first remote user are toggled;
        // otherwise every remote user is.
        if (isLive || isLinking) {
            setAudioVideoEnabled(true);
        } else {
            setAllRemoteEnabled(true);
        }
    }

    public void pause() {
        if (renderer != null) {
            renderer.pause();
        }

        if (isLive || isLinking) {
            setAudioVideoEnabled(false);
        } else {
            setAllRemoteEnabled(false);
        }
    }

    /**
     * Detaches views before destroying the engine, then returns every flag to its initial value,
     * including mirrorLocal back to true, so a later session runs initRoom again.
     */
    public void release() {
        if (renderer != null) {
            renderer.release();
            if (localContainer != null) {
                localContainer.removeView(renderer);
                localContainer = null;
            }
            renderer = null;
        }
        removeRemoteView();
        frameSource = null;

        if (engine != null) {
            engine.destroy();
        }

        if (activity != null) {
            activity = null;
        }

        isInit = false;
        isLive = false;
        isLinking = false;
        mirrorLocal = true;
        hasJoinedRoom = false;
    }

    /**
     * 开启直播
     * @param activity
     * @param appId
     * @param uid
     * @param token
     * @param channelName
     * @param listener
     */
    public void startLive(Activity activity, String appId, int uid, String token, String channelName, SimpleEventHandler listener) {
        // Guarded by isLive, so repeat calls do nothing. appId is passed as the channel, which
        // joinChannel prefixes with live.
        if (!isLive) {
            initRoom(activity, channelName, listener, false);
            joinChannel(appId, uid, token);
            isLive = true;
        }
    }

    /**
     * 关闭直播
     */
    public void stopLive() {
        if (isLive) {
            leaveChannel();
            if (users != null) {
                users.clear();
            }
            // The renderer is released but stays in its container and in the field; release
            // detaches it.
            if (renderer != null) {
                renderer.release();
            }
            isLive = false;
        }
    }

    /**
     * @desc 未连麦状态
     * @param remoteContainer
     */
    public void startPreviewIn(ViewGroup remoteContainer) {
        // The container's context must be an Activity, or the cast throws ClassCastException. It
        // links with uid 0 and a null listener.
        startLink((Activity) remoteContainer.getContext(), "", 0, "", remoteContainer, null);
    }

    /**
     * @desc 开始连麦
     * @param activity
     * @param appId
     * @param uid
     * @param token
     * @param remoteContainer
     * @param listener
     */
    public void startLink(Activity activity, String appId, int uid, String token, ViewGroup remoteContainer, SimpleEventHandler listener) {
        if (DebugLog.enabled) {
            DebugLog.getInstance().log(tag, "HOST_AUDIENCE_LINK", "---startLink---isLink=" + isLinking + ",hasJoinRoom=" + hasJoinedRoom + ",isLive=" + isLive + ",isInit=" + isInit);
        }

        if (!isLinking) {
            if (!isInit) {
                initRoom(activity, "", listener, false);
            }
            isLinking = true;

            // Without an audience join, the channel is joined unless already live, and the remote
            // container is attached. After startAudienceLink, the user instead switches to role 1,
            // feeds renderer frames to the engine and calls pause; because isLinking is now true,
            // pause toggles the local and first-remote streams.
            if (!hasJoinedRoom) {
                if (!isLive) {
                    joinChannel(appId, uid, token);
                }
                setRemoteContainer(remoteContainer);
            } else {
                setClientRole(1);

                if (renderer != null) {
                    renderer.setOnFrameAvailableListener(this);
                }

                pause();
            }
        }
    }

    /**
     * @desc 停止连麦
     */
    public void stopLink() {
        if (isLinking) {
            // A live host only drops the remote view. Otherwise the user returns to role 2,
            // setLocalEnabled(true) is applied, and the renderer is released and detached.
            if (isLive) {
                removeRemoteView();
            } else {
                setClientRole(2);
                setLocalEnabled(true);

                if (renderer != null) {
                    renderer.release();
                    renderer.setOnFrameAvailableListener(null);
                    if (localContainer != null) {
                        localContainer.removeView(renderer);
                    }
                    renderer = null;
                }
            }
            isLinking = false;
        }
    }

    /**
     * @desc 切换前置后置摄像头
     */
    public void switchCamera() {
        if (renderer != null) {
            renderer.switchCamera();
        }
    }

    /**
     * @desc 切换发送方摄像头是否显示
     * @param activity
     * @param isLocalMirror
     * @param localContainer
     * @param onTop
     * @param rawId
     * @param isFromMirror
     */
    public void switchRenderer(Context activity, boolean isLocalMirror, ViewGroup localContainer, boolean onTop, int rawId, boolean isFromMirror) {
        if (renderer != null) {
            renderer.setOnFrameAvailableListener(null);
            renderer.release();
            if (this.localContainer != null) {
                this.localContainer.removeView(renderer);
                this.localContainer = null;
            }
            renderer = null;
        }

        // A new renderer is built when the switch comes from mirror mode or the target is not a
        // local mirror. For isLocalMirror=true and isFromMirror=false, none is built and only
        // mirrorLocal becomes true. createRenderer sees the nulled field, so it builds here and
        // adopts the new container.
        if (isFromMirror || !isLocalMirror) {
            createRenderer(activity, localContainer, onTop, isLocalMirror, rawId);
            renderer.setOnFrameAvailableListener(this);
        } else {
            mirrorLocal = isLocalMirror;
        }

        if (isInit) {
            engine.muteLocalVideo(isLocalMirror);
        }
    }

    /**
     * 设置暂停渲染
     * @param stopped 停止
     */
    public void setPreviewMuted(boolean stopped) {
        if (renderer != null) {
            renderer.setMuted(stopped);
        }
    }

    /**
     * @desc 初始化房间
     * @param activity
     * @param extraInfo
     * @param listener
     * @param isBroadcaster
     */
    private void initRoom(Activity activity, String extraInfo, SimpleEventHandler listener, boolean isBroadcaster) {
        // Profile 1 and extraInfo are written into the shared audioOptions object before
        // applyConfig hands it to the engine.
        int videoProfile = 1;
        audioOptions.profile = videoProfile;
        audioOptions.extraInfo = extraInfo;
        applyConfig(activity, audioOptions, listener, isBroadcaster);
    }

    private void applyConfig(Activity activity, VideoConfig config, SimpleEventHandler handler, boolean isBroadcaster) {
        this.activity = activity;
        this.listener = handler;

        // The engine gets the private eventListener rather than the caller's handler;
        // eventListener forwards events to that handler.
        engine.init(appContext, config); // 引擎配置
        engine.setPreviewEnabled(!mirrorLocal);
        engine.setListener(eventListener); // 设置监听事件
        engine.onPrepared(); // 初始化引擎

        // startAudienceLink passes true, which sets role 2 and applies setLocalEnabled(true).
        // Otherwise local video is muted when no renderer exists and unmuted when one does.
        if (isBroadcaster) { // 如果是观众
            setClientRole(2);
            setLocalEnabled(isBroadcaster);
        } else {
            if (renderer == null) { // 如果渲染器未创建，视为只连麦不直播
                engine.muteLocalVideo(true);
            } else { // 如果是直播，开启本地视频渲染器
                engine.muteLocalVideo(false);
            }
        }
        // A fresh list drops uids from any earlier session; isInit then lets frames and
        // createRenderer reach the engine.
        users = new ArrayList<>();
        isInit = true;
    }

    // room
    private int joinChannel(String channel, int optionalUid, String token) {
        if (listener != null) {
            listener.onConnectionLost();
        }

        // Attaching this as the frame listener before the join lets local frames reach the engine
        // once the session starts.
        if (renderer != null) {
            renderer.setOnFrameAvailableListener(this);
        }
        // Every channel gets the live prefix: channel 42 joins live42, while hostUid keeps 42.
        channel = "live" + channel;
        int code = engine.handleEvent(channel, optionalUid, token);
        Log.e(tag , "joinRoom code_ " + code);
        return code;
    }

    private void leaveChannel() {
        if (listener != null) {
            listener.onLeaveChannel();
        }
        engine.onStarted();
    }

    /**
     * @desc 远程设置窗口
     * @param parent
     */
    private void setRemoteContainer(ViewGroup parent) {
        if (DebugLog.enabled) {
            DebugLog.getInstance().log(tag, "HOST_AUDIENCE_LINK", "---setRemoteContainer---mRemoteRenderer=" + remoteRenderer);
        }

        remoteContainer = parent;
        if (remoteRenderer != null) {
            // A SurfaceView that already has a parent cannot be added again, because addView would
            // throw IllegalStateException, so it is left where it is.
            if (remoteRenderer.getParent() != null) {
                if (DebugLog.enabled) {
                    DebugLog.getInstance().log(tag, "HOST_AUDIENCE_LINK", "mRemoteRenderer already has a parent ! return");
                }
                return;
            }

            remoteContainer.addView(remoteRenderer);
        }
    }

    /**
     * Receives all engine callbacks. View and list updates are posted through
     * activity.runOnUiThread, so activity must be non-null; applyConfig sets it and release clears
     * it.
     */
    private SimpleEventHandler eventListener = new SimpleEventHandler() {

        // 监听远程用户加入事件
        @Override
        public void onFirstRemoteVideoDecoded(final int uid) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (users == null) {
                        users = new ArrayList<>();
                    }
                    // Each decode appends the uid, so a user decoded twice appears twice.
                    users.add(uid);
                    bindUserView(uid);
                    if (listener != null) {
                        listener.onFirstRemoteVideoDecoded(uid);
                    }
                }
            });
        }

        // 监听远程用户主动离开或者超时离开事件
        @Override
        public void onUserLeft(int uid) {
            if (users != null) {
                // Integer.valueOf selects remove(Object), so uid 3 removes the value 3 rather than
                // the element at index 3.
                users.remove(Integer.valueOf(uid));
            }
            if (listener != null) {
                listener.onUserLeft(uid);
            }
        }

        // 监听远程用户停发或者启发视频流事件
        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only an unmute rebinds the user's view; muting leaves the existing view in
                    // place.
                    if (!muted) {
                        bindUserView(uid);
                    }
                }
            });
        }

        @Override
        public void onUserJoined(String channel, int uid) {
            if (listener != null) {
                listener.onUserJoined(channel, uid);
            }
        }

        @Override
        public void onVolumeChanged(int error, int uid) {
            if (listener != null) {
                listener.onVolumeChanged(error, uid);
            }
        }

        @Override
        public void onUserOffline(int uid) {
            super.onUserOffline(uid);
            if (listener != null) {
                listener.onUserOffline(uid);
            }
        }

        @Override
        public void onError(int err) {
            if (listener != null) {
                listener.onError(err);
            }
        }

        @Override
        public void onStreamStopped(int uid) {
            if (listener != null) {
                listener.onStreamStopped(uid);
            }
        }

        @Override
        public void onStreamStateChanged(int uid, int rxQuality) {
            if (listener != null) {
                listener.onStreamStateChanged(uid, rxQuality);
            }
        }

        @Override
        public void onAudioMuted(int uid, boolean muted) {
            if (listener != null) {
                listener.onAudioMuted(uid, muted);
            }
        }

        @Override
        public void onStreamError(int uid, int code) {
            if (listener != null) {
                listener.onStreamError(uid, code);
            }
        }

        @Override
        public void onStreamStarted(int uid) {
            if (listener != null) {
                listener.onStreamStarted(uid);
            }
        }

        @Override
        public void onRoleChanged(int uid, int clientRole) {
            if (listener != null) {
                listener.onRoleChanged(uid, clientRole);
            }
        }

    };

    private void bindUserView(int uid) {
        // The host or live streams go to the remote container, replacing any previous remote view,
        // with overlay z-order only while live. Other users go to the local container, on top.
        // Example: with hostUid 42, uid 42 uses the remote container; when not live, uid 7 uses
        // the local one.
        if (String.valueOf(uid).equals(hostUid) || isLive) { // 是主播，或在直播
            // 移除大屏的SurfaceView
            removeRemoteView();
            // 设置远端用户视频窗口，包括uid和用于渲染该用户视频的 SurfaceView
            remoteRenderer = engine.createRendererView(activity);
            remoteRenderer.setZOrderMediaOverlay(isLive);
            if (remoteContainer != null) {
                remoteContainer.addView(remoteRenderer);
            }
            // 设置远程用户视频渲染
            engine.setupRemoteVideo(uid, remoteRenderer);
        } else {
            // 移除小屏的SurfaceView
            removeLocalView();
            // 设置远端用户视频窗口，包括uid和用于渲染该用户视频的 SurfaceView
            localRenderer = engine.createRendererView(activity);
            localRenderer.setZOrderMediaOverlay(true); // 设置SurfaceView置于其他View之上
            if (localContainer != null) {
                localContainer.addView(localRenderer);
            }
            // 设置远程用户视频渲染
            engine.setupRemoteVideo(uid, localRenderer);
        }
    }

    /**
     * A missing container is tolerated, and the field is cleared either way, so a later bind
     * creates a new view.
     */
    private void removeRemoteView() {
        if (remoteRenderer != null) {
            if (remoteContainer != null) {
                remoteContainer.removeView(remoteRenderer);
            }
            remoteRenderer = null;
        }
    }

    private void removeLocalView() {
        if (localRenderer != null) {
            if (localContainer != null) {
                localContainer.removeView(localRenderer);
            }
            localRenderer = null;
        }
    }

    private void setAudioVideoEnabled(boolean enabled) {
        setLocalEnabled(enabled);
        setRemoteEnabled(enabled);
    }

    private void setRemoteEnabled(boolean enabled) {
        if (users != null && users.size() > 0) {
            // Only users.get(0), the earliest decoded user, is affected.
            engine.muteRemoteAudio(users.get(0), enabled);
            engine.muteRemoteVideo(users.get(0), enabled);
        }
    }

    private void setAllRemoteEnabled(boolean enabled) {
        if (users != null && users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                engine.muteRemoteAudio(users.get(i), enabled);
                engine.muteRemoteVideo(users.get(i), enabled);
            }
        }
    }

    private void setLocalEnabled(boolean enabled) {
        // The same flag goes to both local video and local audio.
        engine.muteLocalVideo(enabled);
        engine.muteLocalAudio(enabled);
    }

    /**
     * @desc 发送纹理
     * @param textureId
     * @param eglContext14
     */
    public void pushFrame(int textureId, EGLContext eglContext14) {
        boolean result = engine.pushTexture(textureId, eglContext14);
        Log.v(tag, "pushVideoFrame result _" + result);
    }

    /**
     * @desc 发送纹理
     * @param textureId
     * @param eglContext14
     */
    @Override
    public void onTextureFrame(int textureId, EGLContext eglContext14) {
        Log.v(tag, "onFrameAvailable:" + engine.isTextureEncodeSupported());

        // Texture frames are pushed only when the engine supports texture encoding and initRoom
        // has run; otherwise onBufferFrame handles the frame.
        if (engine.isTextureEncodeSupported() && isInit) { // 启动成功推送纹理
            pushFrame(textureId, eglContext14);
        }
    }

    /**
     * @desc 发送二进制数据
     * @param data
     * @param width
     * @param height
     */
    @Override
    public void onBufferFrame(byte[] data, int width, int height) {
        Log.v(tag, "onPreviewFrame:" + engine.isTextureEncodeSupported());

        // The byte-buffer path runs only when texture encoding is unsupported, so each frame takes
        // at most one of the two paths.
        if (!engine.isTextureEncodeSupported() && isInit) {
            boolean result = engine.processFrame(data, width, height);
            Log.v(tag, "pushVideoFrame buf result _" + result);
        }
    }

    /**
     * @desc 开始观众连麦
     * @param activity
     * @param channel room name
     * @param optionalUid uid
     * @param token
     * @param remoteContainer 设置远端窗口
     * @param localContainer 小屏
     * @param listener 监听器
     */
    public void startAudienceLink(Activity activity, String channel, int optionalUid, String token, ViewGroup remoteContainer, ViewGroup localContainer, SimpleEventHandler listener) {
        // The channel doubles as the host uid that bindUserView compares. localContainer is set
        // first so that other users bind there.
        hostUid = channel;
        this.localContainer = localContainer;

        // When not yet initialized, initializes with isBroadcaster true, which sets role 2. The
        // join is skipped when already live, and hasJoinedRoom then makes startLink switch roles
        // instead of joining.
        if (!isInit) {
            initRoom(activity, "", listener, true);
        }

        if (!isLive) {
            joinChannel(channel, optionalUid, token);
        }

        setRemoteContainer(remoteContainer);
        hasJoinedRoom = true;
    }

    public void stopAudienceLink() {
        // Leaves only after startAudienceLink; the renderer and every flag other than
        // hasJoinedRoom stay as they are.
        if (hasJoinedRoom) {
            leaveChannel();
            hasJoinedRoom = false;
        }
    }

    public LiveLinkManager setClientRole(int clientRole) {
        engine.setClientRole(clientRole, "");
        return this;
    }

    public void init(Context context) {
        this.appContext = context;
    }

}
