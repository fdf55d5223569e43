/*
 * Static entry point to a native network layer: connect takes a NetworkCallback, newNetworkPacket
 * builds packets, sendPacket sends them and disconnect ends the connection, with address,
 * server-list and log-level calls alongside. The static block initializes Seq and then calls _init
 * once, when the class first loads. The wrapper classes in this package call ensureLoaded to
 * trigger that block. The constants are the codes, log level names, modes and states used across
 * the native boundary.
 */
package network;

import go.Seq;

public abstract class Network {
    public static final long CODE_3001 = 3001L;
    public static final long CODE_3002 = 3002L;
    public static final long CODE_4001 = 4001L;
    public static final long CODE_4002 = 4002L;
    public static final long CODE_4003 = 4003L;
    public static final long CODE_4004 = 4004L;
    public static final long CODE_4005 = 4005L;
    public static final long CODE_4006 = 4006L;
    public static final String LEVEL_DEBUG = "debug";
    public static final String LEVEL_ERROR = "error";
    public static final String LEVEL_FATAL = "fatal";
    public static final String LEVEL_INFO = "info";
    public static final String LEVEL_PANIC = "panic";
    public static final String LEVEL_WARNING = "warning";
    public static final long MODE_DUAL = 1L;
    public static final long MODE_MULTI = 2L;
    public static final long MODE_NONE = 0L;
    public static final long MODE_SINGLE = 1L;
    public static final long PRIORITY_LOW = 0L;
    public static final long STATE_CLOSED = 0L;
    public static final long STATE_OPEN = 2L;
    public static final long STATE_OPENING = 1L;

    public static native void connect(NetworkCallback p0);

    public static native void disconnect();

    // Calling this forces the static initializer (and the native library) to load.
    public static void ensureLoaded() {
    }

    public static native String getLocalAddress();

    public static native String getRemoteAddress();

    public static native NetworkPacket newNetworkPacket(byte[] p0, boolean p1);

    /**
     * sendPacket declares a checked Exception, so every caller must catch it or declare it.
     */
    public static native void sendPacket(NetworkPacket p0) throws Exception;

    public static native void setDebugLevel(String p0);

    public static native void setServerAddresses(String p0);

    private static native void _init();

    static {
        // Seq is initialized before _init, the first native call, runs. The whole block runs once
        // per class loader.
        Seq.touch();
        _init();
    }

    /**
     * Abstract plus a private constructor means Network cannot be instantiated and only serves as
     * a holder for static members.
     */
    private Network() {}

    /**
     * Private wrapper around a handle to a callback held on the native side, so native code's
     * callback can be used as a NetworkCallback from Java. Its only constructor takes an existing
     * handle.
     */
    private static final class proxyNetworkCallback implements Seq.Proxy, NetworkCallback {
        private final Seq.Ref ref;

        @Override
        public final int incRefnum() {
            Seq.incGoRef(ref.refnum);
            return ref.refnum;
        }

        proxyNetworkCallback(Seq.Ref ref) {
            this.ref = ref;
        }

        @Override
        public native void onConnected();

        @Override
        public native void onDataRecv(NetworkPacket p0);

        @Override
        public native void onDisconnect(long p0, String p1);

    }

}
