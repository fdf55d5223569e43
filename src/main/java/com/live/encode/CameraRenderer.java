/*
 * Links the GL preview surface to the camera: on surface creation it makes an external OES
 * texture, wraps it in a SurfaceTexture and posts that to the camera handler, and each drawn frame
 * then latches the newest camera image into the texture. The setters only store size, filter,
 * recording and reconnect state. notifyPausing releases the SurfaceTexture, after which frames
 * skip the update until the surface is created again.
 */
package com.live.encode;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Plain stand-in for the live camera's preview renderer (the GL filter pipeline is not rebuilt):
 * it makes the camera's texture and hands it to the camera handler, and takes each camera frame,
 * but draws nothing and encodes nothing.
 */
class CameraRenderer implements GLSurfaceView.Renderer {
    private final LivingCamera.CameraHandler cameraHandler;
    private final TextureMovieEncoder encoder;
    private final File recordFile;
    private final LivingCamera camera;
    private final FaceFilter faceFilter = new FaceFilter();
    private RenderConfig config;
    private SurfaceTexture surfaceTexture;
    private int previewWidth;
    private int previewHeight;
    private int filterMode = EngineManager.DEFAULT_FILTER;
    private boolean recording;
    private boolean reconnecting;

    CameraRenderer(LivingCamera.CameraHandler cameraHandler, TextureMovieEncoder encoder, File recordFile,
                   LivingCamera camera) {
        this.cameraHandler = cameraHandler;
        this.encoder = encoder;
        this.recordFile = recordFile;
        this.camera = camera;
    }

    void setRenderConfig(RenderConfig config) {
        this.config = config;
    }

    void setCameraPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    void notifyPausing() {
        // Releasing and nulling here makes onDrawFrame skip updateTexImage until onSurfaceCreated
        // builds a new SurfaceTexture.
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    void changeFilterMode(int mode) {
        filterMode = mode;
    }

    void changeRecordingState(boolean recording) {
        this.recording = recording;
    }

    void setReconnecting(boolean reconnecting) {
        this.reconnecting = reconnecting;
    }

    FaceFilter getFaceFilter() {
        return faceFilter;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        // The texture is bound as GL_TEXTURE_EXTERNAL_OES because a SurfaceTexture fed by the
        // camera fills only external textures.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, ids[0]);
        surfaceTexture = new SurfaceTexture(ids[0]);
        // The SurfaceTexture is handed to the camera handler's thread as a message rather than
        // through a direct call.
        cameraHandler.sendMessage(cameraHandler.obtainMessage(LivingCamera.CameraHandler.MSG_SET_SURFACE_TEXTURE,
                surfaceTexture));
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport follows the surface size, not the stored preview size.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (surfaceTexture != null) {
            // updateTexImage must run on the thread that owns the texture's GL context, which is
            // the thread onDrawFrame runs on.
            surfaceTexture.updateTexImage();
        }
    }
}
