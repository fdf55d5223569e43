package com.lorvalio.sixshot.recorder;

/**
 * Takes the raw media a recorder captures: PCM audio buffers and planar YUV video frames.
 */
public interface IFlyMediaDataReceiver {
    void onRecvAudioData(byte[] pcmBuf, int dataLen);

    void onRecvVideoData(byte[] yuvDatY, byte[] yuvDatCb, byte[] yuvDatCr, int width, int height);

    void onRecvVideoData(byte[] y, byte[] cb, byte[] cr, int sourceWidth, int sourceHeight, int destWidth, int destHeight);
}
