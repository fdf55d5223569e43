/*
 * A ByteSequence that treats each byte as one character from 0 to 255, converting to and from
 * String one char per byte. The string form and the hash are both computed lazily and cached in
 * fields, and a String passed to the constructor is cached as it is. equals requires exactly the
 * same class and then compares contents.
 */
package org.alrotra.io;

public final class ByteString extends ByteSequence {

    private int hash;
    private String cachedString;

    public ByteString(ByteSequence other) {
        super(other);
    }

    public ByteString(byte[] data, int start, int length) {
        super(data, start, length);
    }

    public ByteString(byte[] data) {
        super(data);
    }

    public ByteString(String data) {
        super(stringToBytes(data));
        cachedString = data;
    }

    @Override
    public String toString() {
        if (cachedString == null) {
            cachedString = bytesToString(this);
        }
        return cachedString;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a ByteSequence of any other class
        // never equals a ByteString, even when its bytes match.
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        return contentEquals((ByteSequence) other);
    }

    @Override
    public int hashCode() {
        // A hash of 0 also means "not yet computed", so a sequence whose real hash is 0 recomputes
        // it on every call.
        if (hash == 0) {
            hash = super.hashCode();
        }
        return hash;
    }

    public static ByteString copyFrom(String s) {
        if (s == null) {
            return null;
        }
        return new ByteString(s);
    }

    public static ByteString convertFrom(ByteSequence data) {
        if (data == null) {
            return null;
        }
        // Only the exact class is returned as it is. Any other ByteSequence is passed through the
        // ByteSequence constructor into a new ByteString.
        if (data.getClass() == ByteString.class) {
            return (ByteString) data;
        }
        return new ByteString(data);
    }

    // Latin-1 style conversion: each char keeps only its low byte.
    public static byte[] stringToBytes(String val) {
        int len = val.length();
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = (byte) (val.charAt(i) & 0xff);
        }
        return result;
    }

    public static String bytesToString(ByteSequence data) {
        int len = data.length();
        char[] carr = new char[len];
        for (int i = 0; i < len; i++) {
            // Masking with 0xff turns a negative byte such as -84 back into char 172 instead of a
            // sign-extended value.
            carr[i] = (char) (data.byteAt(i) & 0xff);
        }
        return new String(carr);
    }
}
