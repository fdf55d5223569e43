/*
 * Wraps a handle to a native-side object so it can be passed wherever a NetworkCallback is
 * expected; its three callback methods run in native code. The static block loads the library
 * through Network before any instance is built. The public constructor creates a new native
 * object, and the package-private one adopts an existing handle.
 */
package network;

import go.Seq;

public final class CallbackEventHandler implements Seq.Proxy, NetworkCallback {
    static {
        // Touching Network runs its static initializer, so the native library is ready before
        // __New or any native method runs.
        Network.ensureLoaded();
    }

    private final Seq.Ref ref;

    @Override
    public final int incRefnum() {
        // The native-side reference count is raised before the number is returned, which keeps the
        // object alive while native code holds it.
        Seq.incGoRef(ref.refnum);
        return ref.refnum;
    }

    CallbackEventHandler(Seq.Ref ref) {
        this.ref = ref;
    }

    public CallbackEventHandler() {
        this.ref = __New();
    }

    private static native Seq.Ref __New();

    @Override
    public native void onConnected();

    @Override
    public native void onDataRecv(NetworkPacket p0);

    @Override
    public native void onDisconnect(long p0, String p1);

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof CallbackEventHandler)) {
            return false;
        }
        CallbackEventHandler that = (CallbackEventHandler) o;
        return true;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[]{
        });
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("CallbackEventHandler").append("{");
        return b.append("}").toString();
    }
}
