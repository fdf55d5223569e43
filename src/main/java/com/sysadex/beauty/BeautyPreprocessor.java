/*
 * Beautifies each camera texture with faceunity calls once its resources are loaded.
 * onSurfaceCreated starts a background thread that holds this object's lock while it loads the
 * setup data and the beauty package, sends the beauty parameters and then sets surfaceReady. Until
 * that flag is set, preprocess returns -2. onSurfaceDestroyed frees any loaded items and clears
 * both flags under the same lock. toggleItem switches slot 1 of itemHandles between the beauty
 * item and 0.
 */
package com.sysadex.beauty;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLES20;

import com.faceunity.wrapper.faceunity;
import com.sysadex.transcoder.PSLog;
import com.sysadex.transcoder.Transcoder;
import com.sysadex.transcoder.preprocessor.FramePreprocessor;

import java.io.IOException;
import java.io.InputStream;

public class BeautyPreprocessor implements FramePreprocessor {

    Transcoder transcoder;

    private Context appContext;

    private String logTag = "FUPreprocessor";

    private int beautyItem;
    private int bodyItem;
    private int androidItem;

    private int frameCounter;
    /**
     * Item list passed to fuBeautifyImage. In this class only slot 1 is ever set, to beautyItem or
     * 0; slots 0 and 2 stay 0.
     */
    private int[] itemHandles;
    /**
     * Volatile because preprocess reads it without the lock, while the loader thread writes it
     * under the lock.
     */
    private volatile boolean surfaceReady;
    /**
     * Set while a loader thread is pending. onSurfaceDestroyed clears it, so a thread that has not
     * yet taken the lock returns without loading.
     */
    private boolean loading;
    private boolean itemEnabled;
    private boolean beautyEnabled;
    private byte[] previewFrame;
    private int processedTexture;

    float colorLevel = 0.2f;
    float blurLevel = 6.0f;
    float cheekThinning = 0f;
    float eyeEnlarging = 0f;
    float redLevel = 0.5f;
    int faceShape = 3;
    float faceShapeLevel = 0f;
    private String filterName = "nature";

    public BeautyPreprocessor(Context appContext) {
        this.frameCounter = 0;
        this.itemHandles = new int[3];
        this.itemEnabled = true;
        this.beautyEnabled = true;
        this.appContext = appContext;
    }


    @Override
    public void setTranscoder(Transcoder transcoder) {
        this.transcoder = transcoder;
    }

    @Override
    public synchronized void onSurfaceCreated() {
        PSLog.s(logTag, "onSurfaceCreated：" + surfaceReady);

        // A repeat call while already loaded or still loading starts no second thread.
        if (!surfaceReady && !loading) {
            loading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (BeautyPreprocessor.this) {
                        if (!loading) {
                            return;
                        }

                    // Parameters are sent after loading because applyBeautyParams writes to
                    // beautyItem, which loadResources creates.
                    loadResources();
                    applyBeautyParams();

                    surfaceReady = true;
                    loading = false;
                    PSLog.s(logTag, "onSurfaceCreated finish");
                    }
                }
            }).start();
        }

    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        PSLog.s(logTag, "onSurfaceChanged " + width + "*" + height + "：" + surfaceReady);
    }

    @Override
    public int getTargetType() {
        return GLES20.GL_TEXTURE_2D;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        previewFrame = data;
    }

    @Override
    public int preprocess(int texName, int width, int height, long timestamp) {

        // 资源未加载完成时返回 -2
        if (!surfaceReady) {
            return -2;
        }
        // frameCounter rises by one per beautified frame and is passed as the frame index. The
        // texture id the library returns is stored and handed back.
        processedTexture = faceunity.fuBeautifyImage(texName, 1, width, height, frameCounter++, itemHandles);
        return processedTexture;
    }

    @Override
    public synchronized void onSurfaceDestroyed() {
        PSLog.s(logTag, "onSurfaceDestroyed：" + surfaceReady);

        // Items are freed only after a finished load. loading is reset either way, so a later
        // onSurfaceCreated can start a new load.
        if (surfaceReady) {
            faceunity.fuDestroyItem(itemHandles[1]);
            itemHandles[1] = 0;

            faceunity.fuDestroyAllItems();
            faceunity.fuOnDeviceLost();

            surfaceReady = false;
        }
        loading = false;

    }

    /**
     * Called only from the loader thread, so changes to the parameter fields take effect at the
     * next load.
     */
    private void applyBeautyParams() {

        faceunity.fuItemSetParam(androidItem, "isAndroid", 1.0);

        faceunity.fuItemSetParam(beautyItem, "color_level", colorLevel);
        faceunity.fuItemSetParam(beautyItem, "blur_level", blurLevel);
        faceunity.fuItemSetParam(beautyItem, "filter_name", filterName);
        faceunity.fuItemSetParam(beautyItem, "cheek_thinning", cheekThinning);
        faceunity.fuItemSetParam(beautyItem, "eye_enlarging", eyeEnlarging);
        faceunity.fuItemSetParam(beautyItem, "face_shape", faceShape);
        faceunity.fuItemSetParam(beautyItem, "face_shape_level", faceShapeLevel);
        faceunity.fuItemSetParam(beautyItem, "red_level", redLevel);

    }


    /**
     * 加载各素材资源
     */
    private void loadResources() {
        try {
            // The asset is read whole into an array sized by available(). An IOException is only
            // printed, and loading moves on to the next step.
            InputStream is = appContext.getAssets().open("v3.mp3");
            byte[] v3 = new byte[is.available()];
            is.read(v3);
            is.close();
            faceunity.fuSetup(v3, null, AuthPack.getAuthData());
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            InputStream is = appContext.getAssets().open("face_beautification.mp3");
            byte[] bundle = new byte[is.available()];
            is.read(bundle);
            is.close();
            beautyItem = faceunity.fuCreateItemFromPackage(bundle);
        } catch (IOException e) {
            e.printStackTrace();
        }

        itemHandles[0] = 0;
        itemHandles[1] = beautyItem;
        itemHandles[2] = 0;
        // Applies itemEnabled, so an item switched off before loading stays out of the list.
        updateItemHandle();
    }

    public void toggleBeauty() {
        beautyEnabled = !beautyEnabled;
        refreshBeauty();
    }

    public void refreshBeauty(){
    }

    public void toggleItem() {
        itemEnabled = !itemEnabled;
        updateItemHandle();
    }

    /**
     * fuBeautifyImage receives this array on every call, so the change applies from the next
     * preprocess call.
     */
    private void updateItemHandle() {
        if (itemEnabled) {
            itemHandles[1] = beautyItem;
        } else {
            itemHandles[1] = 0;
        }
    }

}
