// Stand-in for the JNI binding of the room SDK's native base library (ps_native), which is not
// shipped: there is no native room-server connection, so posts get no response (null), and the
// foreground and pzvt switches have nothing to switch. The clocks are the Java ones.
package com.sysadex.ps_native;

public class PIiLiveBaseJNI {

    public static void Base_Set_Foreground_Status(int status) {
    }

    public static void togglePzvtFrequency(int frequency) {
    }

    /** No room server is reachable without the native library: null is "no response". */
    public static String Room_Server_Post_With_Header(int port, String path, String headers, String data, int timeoutMs) {
        return null;
    }

    /** The media clock in ms, monotonic. */
    public static long a() {
        return System.nanoTime() / 1000000L;
    }

    /** Wall-clock time in ms. */
    public static long currentTimestamp() {
        return System.currentTimeMillis();
    }
}
