/*
 * Java handle to a native packet built from a byte buffer and a flag, with body, length,
 * serialization and buffer access all done by native calls. equals, hashCode and toString fetch
 * the buffer through getBuff on each call, so two distinct handles holding equal bytes compare
 * equal.
 */
package network;

import go.Seq;

public final class NetworkPacket implements Seq.Proxy {
    static {
        Network.ensureLoaded();
    }

    private final Seq.Ref ref;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(ref.refnum);
        return ref.refnum;
    }

    /**
     * Both the buffer and the dual8k flag go straight to the native constructor.
     */
    public NetworkPacket(byte[] buff, boolean dual8k) {
        this.ref = __NewNetworkPacket(buff, dual8k);
    }

    NetworkPacket(Seq.Ref ref) {
        this.ref = ref;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof NetworkPacket)) {
            return false;
        }
        NetworkPacket that = (NetworkPacket) o;
        byte[] buff = this.getBuff();
        byte[] thatBuff = that.getBuff();
        boolean eq = true;
        // Arrays.equals compares the contents element by element and treats two null buffers as
        // equal.
        eq = eq && java.util.Arrays.equals(buff, thatBuff);
        return eq;
    }

    @Override
    public int hashCode() {
        // deepHashCode hashes the array's contents rather than its identity, so the result agrees
        // with the content-based equals.
        return java.util.Arrays.deepHashCode(new Object[]{
            getBuff()
        });
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("NetworkPacket").append("{");
        b.append("Buff:").append(getBuff()).append(",");
        return b.append("}").toString();
    }

    private static native Seq.Ref __NewNetworkPacket(byte[] p0, boolean p1);

    public native byte[] getBody();

    public final native byte[] getBuff();

    public native long getLength();

    public native byte[] serialize();

    public final native void setBuff(byte[] v);

}
