/*
 * Java handle to a native-side object that exposes only creation and reference counting. The
 * public constructor creates the native object through __New, and the package-private one wraps an
 * existing handle.
 */
package network;

import go.Seq;

public final class NetworkProtocol implements Seq.Proxy {
    static {
        // Network's static initializer must run first so the native __New is available.
        Network.ensureLoaded();
    }

    private final Seq.Ref ref;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(ref.refnum);
        return ref.refnum;
    }

    NetworkProtocol(Seq.Ref ref) {
        // Adopts a handle already created elsewhere without allocating a new native object.
        this.ref = ref;
    }

    public NetworkProtocol() {
        this.ref = __New();
    }

    private static native Seq.Ref __New();

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof NetworkProtocol)) {
            return false;
        }
        NetworkProtocol that = (NetworkProtocol) o;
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
        b.append("NetworkProtocol").append("{");
        return b.append("}").toString();
    }
}
