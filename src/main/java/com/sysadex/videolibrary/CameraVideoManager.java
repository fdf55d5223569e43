/*
 * Runs a video chat room as a lazily created singleton over one static video engine picked by
 * engine name. A caller sets a listener, calls init with a context, gets a renderer view, then
 * calls joinRoom. The renderer reports frames back through onFrameAvailable, which passes each
 * texture and EGL context to the engine. leaveRoom notifies the listener and calls
 * engine.onStarted, and startPreview follows it with releaseRoom, which restarts the camera and
 * renderer before destroying the engine.
 */
package com.sysadex.videolibrary;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.sysadex.videolibrary.config.VideoConfig;
import com.sysadex.videolibrary.engine.BaseVideoEngine;
import com.sysadex.videolibrary.engine.agora.AgoraVideoEngine;
import com.sysadex.videolibrary.helper.CustomizedCameraRenderer;
import com.sysadex.videolibrary.listener.SimpleEventHandler;

import javax.microedition.khronos.egl.EGLContext;

/**
 * @desc 视频聊天房间
 */

public class CameraVideoManager implements CustomizedCameraRenderer.FrameAvailableHandler {

    private final String tag = getClass().getSimpleName();

    // 引擎配置
    private VideoConfig options;
    /**
     * Set through setListener and handed to the engine inside init, so setListener must come
     * before init for the engine to use it. joinRoom and leaveRoom also notify it directly.
     */
    private SimpleEventHandler listener;

    // 引擎对象
    private static volatile CameraVideoManager instance;
    private static String engineName = IdGenerator.getEngineName();
    private static BaseVideoEngine engine;
    private Context context;

    // 渲染器
    private CustomizedCameraRenderer renderer;

    private CameraVideoManager() {
        options = new VideoConfig();
    }

    public static CameraVideoManager getInstance() {
        if (instance == null) {
            synchronized (CameraVideoManager.class) {
                if (instance == null) {
                    instance = new CameraVideoManager();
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

    public CameraVideoManager init(Context context) {
        int videoProfile = 1;
        options.profile = videoProfile;
        init(context, options);
        return this;
    }

    public CameraVideoManager init(Context context, VideoConfig options) {
        // Only the application context is kept, so the singleton holds no Activity reference.
        this.context = context.getApplicationContext();
        engine.init(this.context, options);
        engine.setListener(listener);
        engine.onPrepared();
        return this;
    }

    /**
     * Every call creates a new renderer with overlay z-order and replaces the stored one;
     * setPreviewHidden and restartPreview act on the latest.
     */
    public CustomizedCameraRenderer getRenderer() {
        return createCameraRenderer();
    }

    public SurfaceView getSurfaceView(int uid) {
        SurfaceView rendererView = engine.createRendererView(context);
        engine.setupRemoteVideo(uid, rendererView);
        return rendererView;
    }

    /**
     * 离开房间并释放引擎，重新开始本地渲染
     */
    public void startPreview() {
        leaveRoom();
        releaseRoom();
    }

    public void createPreview() {

    }

    public void stopPreview() {

    }

    public int openMic() {
        Log.e(tag , "openMic~~~Role _1");
        setClientRole(1);
        return -1;
    }

    /**
     * Switches to client role 2; like openMic, it returns -1 in every case.
     */
    public int closeMic() {
        setClientRole(2);
        return -1;
    }

    public void setPreviewHidden(boolean hidden) {
        renderer.setZOrderMediaOverlay(!hidden);
        renderer.setVisibility(hidden ? View.GONE : View.VISIBLE);
        engine.muteLocalVideo(hidden);
    }

    public void printDeviceCode() {
        int code = engine.disableVideo();
        Log.e(tag , "closeVideoMode code _" + code);
    }


    public void printCameraCode() {
        int code = engine.enableVideo();
        Log.e(tag , "closeVideoMode code _" + code);
    }

    public void setSpeakerEnabled(boolean on) {
        engine.setSpeakerphoneEnabled(on);
    }

    /**
     * Ties the speaker to the mute flag: muting turns the speakerphone off, and unmuting turns it
     * on.
     */
    public void setMicMuted(boolean mute) {
        engine.setSpeakerphoneEnabled(!mute);
        engine.muteLocalAudio(mute);
        Log.e(tag, "扬声器" + !mute);
        Log.e(tag, "麦克风静音 " + mute);
    }

    public void stopCamera() {

    }

    public int joinRoom(String roomName) {
        if (listener != null) {
            listener.onConnectionLost();
        }

        // Reuses a renderer from getRenderer so frames come from the view already shown; otherwise
        // one is created here without being returned.
        if (renderer == null) {
            renderer = new CustomizedCameraRenderer(context);
        }
        renderer.setOnFrameAvailableHandler(this);
        // The listener hears onConnectionLost before the join, and the engine's join result is
        // returned unchanged.
        return engine.handleEvent(roomName, 0, "");
    }

    /**
     * 离开房间
     */
    public void leaveRoom() {
        if (listener != null) {
            listener.onLeaveChannel();
        }
        engine.onStarted();
    }


    public void printDeviceCodeAgain() {
        printDeviceCode();
    }


    public void printCameraCodeAgain() {
        printCameraCode();
    }

    /**
     * The camera is started here and again inside restartPreview. The engine is destroyed only
     * after the renderer restarts, and restartPreview needs a non-null renderer.
     */
    public void releaseRoom() {
        CameraManager.getInstance().start();
        restartPreview();
        engine.destroy();
    }

    private CustomizedCameraRenderer createCameraRenderer() {
        renderer = new CustomizedCameraRenderer(context);
        renderer.setZOrderMediaOverlay(true);
        return renderer;
    }

    private void restartPreview() {
        CameraManager.getInstance().start();
        renderer.start();
    }

    /**
     * @desc 发送纹理
     * @param textureId
     * @param eglContext14
     */
    public void pushFrame(int textureId, EGLContext eglContext14) {
        engine.onEglContextCreated(textureId, eglContext14);
    }

    public CameraVideoManager setClientRole(int clientRole) {
        engine.setClientRole(clientRole, "");
        return this;
    }

    public CameraVideoManager setListener(SimpleEventHandler listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onFrameAvailable(int textureId, EGLContext eglContext, int rotation) {
        pushFrame(textureId, eglContext);
    }

}
