/*
 * Defines a BaseKey subclass whose getKeyBytes override returns bytes converted from a fixed
 * string by ByteCodec.
 */
package com.google.android.gms.common;

final class ar$1 extends BaseKey {
    ar$1(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] getKeyBytes() {
        return ByteCodec.stringToLatin1Bytes("");
    }
}
