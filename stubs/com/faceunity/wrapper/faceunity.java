// Stand-in for the FaceUnity SDK's faceunity wrapper (not served; its beautification renderer is native
// code and not rebuilt). The SDK works only once fuSetup accepts its authentication data; this stand-in
// accepts none, so no item is ever created and frames come back unchanged.
package com.faceunity.wrapper;

public class faceunity {
    /** Returns 0: the authentication data is not accepted. */
    public static int fuSetup(byte[] v3data, byte[] ardata, byte[] authpack) {
        return 0;
    }

    /** Returns 0, no item, as setup never succeeded. */
    public static int fuCreateItemFromPackage(byte[] data) {
        return 0;
    }

    public static int fuItemSetParam(int item, String name, double value) {
        return 0;
    }

    public static int fuItemSetParam(int item, String name, String value) {
        return 0;
    }

    /** With no item loaded, the frame's texture is handed back as it came. */
    public static int fuBeautifyImage(int texture, int flags, int width, int height, int frameId, int[] items) {
        return texture;
    }

    public static void fuDestroyItem(int item) {
    }

    public static void fuDestroyAllItems() {
    }

    public static void fuOnDeviceLost() {
    }
}
