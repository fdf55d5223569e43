/*
 * Wraps a slice of a byte array without copying it, so later writes to the array show through
 * every sequence over it. Bounds are checked once, in the constructor; byteAt then reads relative
 * to offset, and contentEquals and hashCode walk only the slice, so sequences over different
 * arrays or offsets compare by their bytes alone.
 */
package org.alrotra.io;

/**
 * A run of bytes inside an array (data[offset .. offset + length)). The constructors share the
 * array given; the ByteSequence copy constructor shares the other's array.
 */
public class ByteSequence {
    protected byte[] data;
    protected int offset;
    protected int length;

    public ByteSequence(ByteSequence other) {
        this(other.data, other.offset, other.length);
    }

    public ByteSequence(byte[] data) {
        this(data, 0, data.length);
    }

    public ByteSequence(byte[] data, int offset, int length) {
        // Rejects a slice that reaches past the array: for a 10-byte array, offset 4 with length 6
        // ends at 10 and passes, while length 7 throws.
        if (offset < 0 || length < 0 || offset + length > data.length) {
            throw new IndexOutOfBoundsException("offset " + offset + " length " + length + " of " + data.length);
        }
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    public int length() {
        return length;
    }

    public byte byteAt(int index) {
        if (index < 0 || index >= length) {
            throw new IndexOutOfBoundsException("index " + index + " of " + length);
        }
        return data[offset + index];
    }

    public boolean contentEquals(ByteSequence other) {
        if (other == null || other.length != length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (data[offset + i] != other.data[other.offset + i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same start of 1 and multiplier of 31 as Arrays.hashCode, over the slice's bytes
        // only, so equal contents give equal hashes.
        int h = 1;
        for (int i = 0; i < length; i++) {
            h = 31 * h + data[offset + i];
        }
        return h;
    }
}
