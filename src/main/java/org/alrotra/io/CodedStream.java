/*
 * Encodes and decodes variable-length integers over a byte source and sink that subclasses supply
 * through readRawByte and writeRawByte. Values are written seven bits per byte, lowest group
 * first, with the high bit set on every byte except the last. The signed variants pass values
 * through zigzag first, so small negative numbers stay short. The size helpers predict how many
 * bytes a write would emit without writing anything.
 */
package org.alrotra.io;

import java.io.IOException;
import java.net.ProtocolException;

public abstract class CodedStream {

    protected abstract void writeRawByte(int p) throws IOException;

    protected abstract byte readRawByte() throws IOException;

    // Reads a base-128 varint; extra bytes of a 64-bit encoding are skipped.
    public int readInt32() throws IOException {

        // The byte is sign-extended, so v < 0 means its continuation bit is set. A non-negative
        // first byte is the whole value.
        int v = (int) readRawByte();

        if (v < 0) {
            int v0 = v & 0x7f;
            byte b = readRawByte();
            if (b >= 0) {
                // Here b is non-negative and needs no mask. For example, bytes 0xAC 0x02 give 0x2C
                // | (2 << 7) = 300.
                v = v0 | (b << 7);
            } else {
                v0 |= (b & 0x7f) << 7;
                b = readRawByte();
                if (b >= 0) {
                    v = v0 | (b << 14);
                } else {
                    v0 |= (b & 0x7f) << 14;
                    b = readRawByte();
                    if (b >= 0) {
                        v = v0 | (b << 21);
                    } else {
                        v0 |= (b & 0x7f) << 21;
                        b = readRawByte();
                        // Only the low four bits of the fifth byte survive the shift, landing in
                        // bits 28 to 31. Its sign-extended upper bits shift out of the int.
                        v = v0 | (b << 28);
                        // A continuation bit on the fifth byte means a 64-bit encoding, such as a
                        // negative int written with writeUInt64. Up to five more bytes are read
                        // and discarded, and the low 32 bits are kept.
                        if (b < 0) {
                            int i;
                            for (i = 0; i < 5; i++) {
                                b = readRawByte();
                                if (b >= 0) {
                                    break;
                                }
                            }
                            // If all ten bytes carry continuation bits, the input exceeds the
                            // ten-byte maximum and reading stops with an error.
                            if (i == 5) {
                                throw new ProtocolException("Encountered a malformed variable int");
                            }
                        }
                    }
                }
            }
        }
        return v;
    }

    public long readInt64() throws IOException {
        long lv = 0L;
        int shift = 0;
        // Each byte adds seven bits. At shift 63 only the lowest bit of the tenth byte still fits,
        // and if that byte also has its continuation bit set, the loop exits and throws.
        while (shift < 64) {
            // The byte is sign-extended into b, but the 0x7f and 0x80 masks make that harmless.
            int b = readRawByte();
            lv |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return lv;
            }
            shift += 7;
        }

        throw new ProtocolException("Encountered a malformed variable int");
    }

    public int readSInt32() throws IOException {
        return decodeZigZag32(readInt32());
    }

    public long readSInt64() throws IOException {
        return decodeZigZag64(readInt64());
    }

    public void writeInt32(int v) throws IOException {
        // For example, 300 is written as 0xAC then 0x02. Because the shift is unsigned, a negative
        // v takes five bytes rather than ten, and readInt32 reads those five back correctly.
        while ((v & ~0x7F) != 0) {
            writeRawByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        writeRawByte(v);
    }

    public void writeUInt64(long v) throws IOException {
        // Same loop over 64 bits: a negative long keeps its top bit until the last group and so
        // takes ten bytes.
        while ((v & ~0x7FL) != 0L) {
            writeRawByte(((int) v & 0x7F) | 0x80);
            v >>>= 7;
        }
        writeRawByte((int) v);
    }

    public void writeSInt32(int v) throws IOException {
        writeInt32(encodeZigZag32(v));
    }

    public void writeSInt64(long v) throws IOException {
        writeUInt64(encodeZigZag64(v));
    }

    private static int decodeZigZag32(int n) {
        // Reverses zigzag: 0→0, 1→-1, 2→1, 3→-2. For odd n, -(n & 1) is all ones, which flips
        // every bit of n >>> 1.
        return (n >>> 1) ^ -(n & 1);
    }

    private static long decodeZigZag64(long n) {
        return (n >>> 1) ^ -(n & 1);
    }

    private static int encodeZigZag32(final int n) {
        // Maps signed to unsigned so small magnitudes stay small: 0→0, -1→1, 1→2, -2→3. n >> 31 is
        // all ones for negatives, which inverts the shifted value.
        return (n << 1) ^ (n >> 31);
    }

    private static long encodeZigZag64(final long n) {
        // Same mapping as the 32-bit version, with the sign spread by n >> 63.
        return (n << 1) ^ (n >> 63);
    }

    // Number of bytes needed to encode the value as a varint.
    public static int computeUInt32Size(int v) {
        // Each test checks whether any bit above the lowest 7k bits is set. For example, 300 fails
        // the 7-bit test and passes the 14-bit one, giving 2. A negative int has bit 31 set and
        // gives 5, matching writeInt32.
        if ((v & (0xffffffff << 7)) == 0)
            return 1;
        if ((v & (0xffffffff << 14)) == 0)
            return 2;
        if ((v & (0xffffffff << 21)) == 0)
            return 3;
        if ((v & (0xffffffff << 28)) == 0)
            return 4;
        return 5;
    }

    public static int computeUInt64Size(long v) {
        if ((v & (0xffffffffffffffffL << 7)) == 0L)
            return 1;
        if ((v & (0xffffffffffffffffL << 14)) == 0L)
            return 2;
        if ((v & (0xffffffffffffffffL << 21)) == 0L)
            return 3;
        if ((v & (0xffffffffffffffffL << 28)) == 0L)
            return 4;
        if ((v & (0xffffffffffffffffL << 35)) == 0L)
            return 5;
        if ((v & (0xffffffffffffffffL << 42)) == 0L)
            return 6;
        if ((v & (0xffffffffffffffffL << 49)) == 0L)
            return 7;
        if ((v & (0xffffffffffffffffL << 56)) == 0L)
            return 8;
        // The mask shifted by 63 isolates the sign bit, so only negative longs reach 10, matching
        // writeUInt64.
        if ((v & (0xffffffffffffffffL << 63)) == 0L)
            return 9;
        return 10;
    }

    public static int computeSInt32Size(int v) {
        // Applies zigzag first, so -1 costs 1 byte here instead of 5.
        return computeUInt32Size(encodeZigZag32(v));
    }

    public static int computeSInt64Size(long v) {
        return computeUInt64Size(encodeZigZag64(v));
    }

}
