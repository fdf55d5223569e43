/*
 * Java handle to a native-side object that offers only creation and reference counting. The
 * no-argument constructor creates the native object through __New, and the package-private
 * constructor adopts an existing handle.
 */
package network;

import go.Seq;

public final class NetworkManager implements Seq.Proxy {
    static {
        // Loading Network first makes sure the native library is present before __New is called.
        Network.ensureLoaded();
    }

    private final Seq.Ref ref;

    @Override
    public final int incRefnum() {
        // The reference count is raised before the number is handed out, so native code can keep
        // the object alive.
        Seq.incGoRef(ref.refnum);
        return ref.refnum;
    }

    NetworkManager(Seq.Ref ref) {
        this.ref = ref;
    }

    public NetworkManager() {
        this.ref = __New();
    }

    private static native Seq.Ref __New();

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof NetworkManager)) {
            return false;
        }
        NetworkManager that = (NetworkManager) o;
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
        b.append("NetworkManager").append("{");
        return b.append("}").toString();
    }
}
