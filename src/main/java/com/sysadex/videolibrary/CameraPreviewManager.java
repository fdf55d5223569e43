/*
 * Drives local camera preview and video-room calls over one static video engine chosen by engine
 * name, as a lazily created singleton. init stores the application context and prepares the
 * engine; getView or getRenderer then builds a CustomizedCameraRenderer. joinRoom registers this
 * class as the renderer's frame handler, so each reported frame passes through onFrameAvailable
 * and pushFrame to engine.onEglContextCreated. startPreview leaves the room, restarts the camera
 * and renderer, and destroys the engine.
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
 * @desc 摄像头预览管理类
 */

public class CameraPreviewManager implements CustomizedCameraRenderer.FrameAvailableHandler {

    private final String tag = getClass().getSimpleName();

    // 引擎配置
    private VideoConfig options;
    private SimpleEventHandler listener;

    // 引擎对象
    private static volatile CameraPreviewManager instance;
    private static String engineName = IdGenerator.getEngineName();
    private static BaseVideoEngine engine;
    private Context context;

    // 渲染器
    private CustomizedCameraRenderer renderer;

    private CameraPreviewManager() {
        options = new VideoConfig();
    }

    public static CameraPreviewManager getInstance() {
        if (instance == null) {
            synchronized (CameraPreviewManager.class) {
                if (instance == null) {
                    instance = new CameraPreviewManager();
                }
            }
        }
        return instance;
    }

    static {
        // Only the name "agora" assigns the engine, once per class load, and the singleton shares
        // it.
        switch (engineName) {
            case "agora":
                if (engine == null) {
                    engine = new AgoraVideoEngine();
                }
                break;
        }
    }

    /**
     * Each call builds a new renderer and replaces the stored one, so a view returned earlier is
     * no longer the one that setPreviewHidden or stopCamera act on.
     */
    public View getView() {
        return createCameraRenderer();
    }

    /**
     * @desc 初始化
     * @param context
     * @return
     */
    public CameraPreviewManager init(Context context, SimpleEventHandler listener) {
        int videoProfile = 1;
        options.profile = videoProfile;
        init(context, options, listener);
        return this;
    }

    public CameraPreviewManager init(Context context, VideoConfig options, SimpleEventHandler listener) {
        // Keeps the application context rather than the caller's, so the singleton holds no
        // Activity. Renderers and remote views are built from it, so init must run before them.
        this.context = context.getApplicationContext();
        engine.init(this.context, options);
        engine.setListener(listener);
        engine.onPrepared();
        return this;
    }

    public CustomizedCameraRenderer getRenderer() {
        return createCameraRenderer();
    }

    /**
     * Creates a fresh engine view on every call and binds the given remote uid's video to it.
     */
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
        restartPreview();
    }

    public void createPreview() {

    }

    public void stopPreview() {

    }

    public int openMic() {
        Log.e(tag , "openMic~~~Role _1");
        setClientRole(1);
        // Returns -1 in every case; the engine's result is not passed back.
        return -1;
    }

    public int closeMic() {
        setClientRole(2);
        return -1;
    }


    /**
     * Needs a renderer from getView, getRenderer or joinRoom. Hiding drops the overlay z-order,
     * sets the view to GONE and mutes local video; showing reverses all three.
     */
    public void setPreviewHidden(boolean hidden) {
        renderer.setZOrderMediaOverlay(!hidden);
        renderer.setVisibility(hidden ? View.GONE : View.VISIBLE);
        engine.muteLocalVideo(hidden);
    }

    public void printDeviceCode() {
        int code = engine.disableVideo();
        Log.e(tag , "closeVideoMode code _" + code);
    }


    public void printVideoModeCode() {
        if (engine != null) {
            int code = engine.enableVideo();
            Log.e(tag , "open VideoMode code _" + code);
        }
    }

    public void setSpeakerEnabled(boolean on) {
        engine.setSpeakerphoneEnabled(on);
    }

    public void setMicMuted(boolean mute) {
        // Speaker state is the inverse of mute: mute=true turns the speakerphone off and mutes
        // local audio, and mute=false turns it on and unmutes.
        engine.setSpeakerphoneEnabled(!mute);
        engine.muteLocalAudio(mute);
        Log.e(tag, "扬声器" + !mute);
        Log.e(tag, "麦克风静音 " + mute);
    }

    public void stopCamera() {
        renderer.release();
    }

    public int joinRoom(String roomName) {
        if (listener != null) {
            listener.onConnectionLost();
        }

        // Reuses a renderer from getView or getRenderer if one exists, so the frame handler
        // attaches to the view already on screen.
        if (renderer == null) {
            renderer = new CustomizedCameraRenderer(context);
        }
        renderer.setOnFrameAvailableHandler(this);
        int code = engine.handleEvent(roomName, 0, "");
        Log.e(tag , "joinRoom code_ " + code);
        return code;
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

    public void printCameraCodeAgain() {
        printDeviceCode();
    }

    public void releaseRoom() {
    }

    /**
     * Starts the camera, then stopPreviewRenderer starts the camera again and starts the renderer,
     * and the engine is destroyed last. renderer must be non-null.
     */
    public void restartPreview() {
        CameraManager.getInstance().start();
        stopPreviewRenderer();
        engine.destroy();
    }

    private CustomizedCameraRenderer createCameraRenderer() {
        renderer = new CustomizedCameraRenderer(context);
        renderer.setZOrderMediaOverlay(true);
        return renderer;
    }

    private void stopPreviewRenderer() {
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

    public CameraPreviewManager setClientRole(int clientRole) {
        engine.setClientRole(clientRole, "");
        return this;
    }

    @Override
    public void onFrameAvailable(int textureId, EGLContext eglContext, int rotation) {
        pushFrame(textureId, eglContext);
    }

}
