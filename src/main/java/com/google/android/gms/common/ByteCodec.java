/*
 * Wraps certificate byte data as a comparable value: the constructor accepts exactly 25 bytes and
 * caches their array hash for hashCode, while equals compares the byte arrays each subclass
 * returns from getHashBytes.
 */
package com.google.android.gms.common;

import com.google.android.gms.common.internal.Preconditions;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

abstract class ByteCodec {

    // Hash of the 25-byte certificate data passed to the constructor.
    private int hash;

    protected ByteCodec(byte[] bytes) {
        Preconditions.checkArgument(bytes.length == 25, "cert hash data has incorrect length");
        this.hash = Arrays.hashCode(bytes);
    }

    protected static byte[] stringToLatin1Bytes(String s) {
        try {
            // ISO-8859-1 maps each char 0–255 to one byte, so "AB" becomes {65, 66}; Java requires
            // every runtime to support this charset, so the catch never runs.
            return s.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    abstract byte[] getHashBytes();

    public boolean equals(Object obj) {
        boolean equals;
        if (obj == null) {
            equals = false;
        } else if (obj instanceof ByteCodec) {
            ByteCodec other = (ByteCodec) obj;
            equals = Arrays.equals(getHashBytes(), other.getHashBytes());
        } else {
            equals = false;
        }
        return equals;
    }

    public int hashCode() {
        return this.hash;
    }
}
