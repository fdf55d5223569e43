/*
 * Java handle to a native record that holds a protocol number and an address string, each read and
 * written through native getters and setters. equals, hashCode and toString fetch both fields on
 * every call, so their results follow later setter calls on either object.
 */
package network;

import go.Seq;

public final class SvrAddr implements Seq.Proxy {
    static {
        Network.ensureLoaded();
    }

    private final Seq.Ref ref;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(ref.refnum);
        return ref.refnum;
    }

    SvrAddr(Seq.Ref ref) {
        this.ref = ref;
    }

    public SvrAddr() {
        this.ref = __New();
    }

    private static native Seq.Ref __New();

    public final native String getAddress();

    public final native long getProtocol();

    public final native void setAddress(String v);

    public final native void setProtocol(long v);

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof SvrAddr)) {
            return false;
        }
        SvrAddr that = (SvrAddr) o;
        boolean eq = true;
        // The protocol is compared first, and the address is fetched only when the protocols
        // match, which saves a native call on a mismatch.
        eq = eq && (this.getProtocol() == that.getProtocol());
        if (eq) {
            String address = this.getAddress();
            String thatAddress = that.getAddress();
            // This check is null-safe: two null addresses are equal, and a null and a non-null
            // address are not.
            eq = (address == null ? thatAddress == null : address.equals(thatAddress));
        }
        return eq;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, with the long protocol boxed into the
        // array.
        return java.util.Arrays.hashCode(new Object[]{
            getProtocol(),
            getAddress()
        });
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("SvrAddr").append("{");
        b.append("Protocol:").append(getProtocol()).append(",");
        b.append("Address:").append(getAddress()).append(",");
        return b.append("}").toString();
    }
}
