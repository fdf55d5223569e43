// Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk is served, but its classes need Android native
// libraries that do not load on the JVM; no media is sent or received here).
// One frame of the app's own video, pushed to the engine.
package io.agora.rtc.video;

public class AgoraVideoFrame {
    public int format;
    public long timeStamp;
    public int stride;
    public int height;
    public int textureID;
    public javax.microedition.khronos.egl.EGLContext eglContext11;
    public android.opengl.EGLContext eglContext14;
    public float[] transform;
    public byte[] buf;
    public int rotation;
}
